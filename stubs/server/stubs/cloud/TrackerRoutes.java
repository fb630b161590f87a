/*
 * Serves the tracker GraphQL endpoint and the profile, preference and content routes from
 * CloudStub's in-memory tables, choosing each GraphQL behaviour from the operation name's verb and
 * tracker noun; records are keyed as "owner|value", where value is the epoch or sleep date. Add,
 * Update and Delete all require owner and key in the input variable. Get without a suffix looks up
 * one record, and other Gets list a page.
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Baby tracker endpoints of the cloud stand-in:
 * - the AppSync GraphQL service of the five trackers (POST /appsync/{api}/graphql), which keeps
 *   tracker records per owner (profile, or user for pumping) and answers each operation, found by
 *   its operation name in the query text, from them;
 * - baby profiles (/v1/baby_tracker/profile, /v1/baby_tracker/{id}/profile) and the unit
 *   preferences (/v1/user_preferences), both kept per user;
 * - parenting content: the feed list and RSS feeds (/content/...) and baby facts, served from
 *   the "content" table a test fills.
 */
public final class TrackerRoutes {
    private static final Pattern OPERATION = Pattern.compile("^\\s*(query|mutation|subscription)\\s+(\\w+)");
    private static final Pattern TOP_FIELD = Pattern.compile("\\{\\s*(\\w+)");
    private static final Pattern NAME = Pattern.compile("^(Add|Update|Delete|Get)(Feeding|Growth|Nappy|Nappies|Pumping|SleepData)(ForProfile|ByProfile|ForUser)?(ByDate|AndDate)?$");

    private TrackerRoutes() {
    }

    /** One tracker: its table, owner field, key field and GraphQL type. */
    private static final class Kind {
        final String table;
        final String owner;
        final String key;
        final String type;

        Kind(String table, String owner, String key, String type) {
            this.table = table;
            this.owner = owner;
            this.key = key;
            this.type = type;
        }
    }

    private static Kind kind(String noun) {
        switch (noun) {
            case "Feeding":
                return new Kind("tracker_feeding", "profileId", "epochValue", "NorleRaFeeding");
            case "Growth":
                return new Kind("tracker_growth", "profileId", "epochValue", "NorleRaGrowth");
            case "Nappy":
            case "Nappies":
                return new Kind("tracker_nappy", "profileId", "epochValue", "NorleRaNappy");
            case "Pumping":
                return new Kind("tracker_pumping", "userId", "epochValue", "NorleRaPumping");
            default:
                return new Kind("tracker_sleep", "profileId", "sleepDate", "NorleRaSleepData");
        }
    }

    /** The owner of the caller's baby profiles: the uuid of the user whose log-in token is the api_key. */
    private static String owner(CloudStub s, CloudStub.Request r) {
        Map<String, Object> user = AccountRoutes.userOfToken(s, r.param("api_key"));
        return user == null ? "" : (String) user.get("uuid");
    }

    public static void install(CloudStub s) {
        s.route("POST", "/appsync/[^/]+/graphql", r -> graphql(s, r));

        s.route("GET", "/v1/baby_tracker/profile", r -> {
            String owner = owner(s, r);
            List<Object> mine = new ArrayList<>();
            for (Object p : s.table("baby_profiles").values()) {
                if (owner.equals(((JsonObject) p).get("user_id").getAsString())) {
                    mine.add(p);
                }
            }
            return new CloudStub.Response(200, mine);
        });
        s.route("POST", "/v1/baby_tracker/profile", r -> {
            JsonObject profile = r.json();
            if (!profile.has("name") || profile.get("name").isJsonNull() || profile.get("name").getAsString().trim().isEmpty()) {
                return new CloudStub.Response(422, "{\"status\":422,\"message\":\"name is required\"}");
            }
            if (!profile.has("id") || profile.get("id").isJsonNull()) {
                profile.addProperty("id", UUID.randomUUID().toString());
            }
            // what the server fills in: the owner (the user of the API key), the settings and the time
            profile.addProperty("user_id", owner(s, r));
            JsonObject settings = new JsonObject();
            settings.addProperty("country", profile.has("countryCode") && !profile.get("countryCode").isJsonNull() ? profile.get("countryCode").getAsString() : "");
            profile.add("profile_settings", settings);
            profile.addProperty("updatedAt", java.time.Instant.now().toString());
            s.table("baby_profiles").put(profile.get("id").getAsString(), profile);
            return new CloudStub.Response(200, profile);
        });
        s.route("GET", "/v1/baby_tracker/([^/]+)/profile", r -> {
            Object p = s.table("baby_profiles").get(r.group(1));
            return p == null ? new CloudStub.Response(404, "{\"status\":404,\"message\":\"no such profile\"}") : new CloudStub.Response(200, p);
        });
        s.route("PUT", "/v1/baby_tracker/([^/]+)/profile", r -> {
            JsonObject old = (JsonObject) s.table("baby_profiles").get(r.group(1));
            if (old == null) {
                return new CloudStub.Response(404, "{\"status\":404,\"message\":\"no such profile\"}");
            }
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                old.add(e.getKey(), e.getValue());
            }
            old.addProperty("id", r.group(1));
            return new CloudStub.Response(200, old);
        });
        s.route("DELETE", "/v1/baby_tracker/([^/]+)/profile", r -> {
            Object p = s.table("baby_profiles").remove(r.group(1));
            return p == null ? new CloudStub.Response(404, "{\"status\":404,\"message\":\"no such profile\"}") : new CloudStub.Response(200, "{\"status\":200}");
        });

        s.route("GET", "/v1/user_preferences", r -> {
            JsonObject answer = new JsonObject();
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Object> e : s.table("user_preferences/" + owner(s, r)).entrySet()) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", e.getKey());
                kv.addProperty("value", String.valueOf(e.getValue()));
                data.add(kv);
            }
            answer.add("data", data);
            return new CloudStub.Response(200, answer);
        });
        s.route("POST", "/v1/user_preferences", r -> {
            // each user's own: the table "user_preferences/" and the uuid of the user of the API key
            Map<String, Object> mine = s.table("user_preferences/" + owner(s, r));
            JsonElement data = r.json().get("data");
            if (data != null && data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        mine.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            JsonArray saved = new JsonArray();
            for (Map.Entry<String, Object> e : mine.entrySet()) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", e.getKey());
                kv.addProperty("value", String.valueOf(e.getValue()));
                saved.add(kv);
            }
            answer.add("data", saved);
            return new CloudStub.Response(200, answer);
        });

        // Parenting content: whatever a test put in the "content" table under the path.
        s.route("GET", "/content/(.+)", r -> {
            Object body = s.table("content").get(r.group(1));
            return body == null ? new CloudStub.Response(404, "") : new CloudStub.Response(200, body);
        });
    }

    private static CloudStub.Response graphql(CloudStub s, CloudStub.Request r) {
        JsonObject body = r.json();
        String query = body.has("query") ? body.get("query").getAsString() : "";
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject() ? body.getAsJsonObject("variables") : new JsonObject();
        Matcher op = OPERATION.matcher(query);
        Matcher field = TOP_FIELD.matcher(query);
        if (!op.find() || !field.find()) {
            return error("Unable to parse GraphQL query.");
        }
        // The behaviour is picked from the operation name alone, and values come only from the
        // variables object. Literal arguments written in the query text are not read, unlike a
        // GraphQL server, which resolves the selected fields and honours inline arguments.
        Matcher name = NAME.matcher(op.group(2));
        if (!name.matches()) {
            return error("Unknown operation " + op.group(2));
        }
        Kind kind = kind(name.group(2));
        Map<String, Object> table = s.table(kind.table);
        String verb = name.group(1);
        JsonElement result;
        synchronized (table) {
            if ("Get".equals(verb) && name.group(3) == null && name.group(4) == null) {
                result = orNull(table.get(key(variables, kind)));
            } else if ("Get".equals(verb)) {
                result = list(table, kind, variables, name.group(4) != null);
            } else {
                JsonObject input = variables.has("input") && variables.get("input").isJsonObject() ? variables.getAsJsonObject("input") : null;
                if (input == null || !input.has(kind.owner) || !input.has(kind.key)) {
                    return error("Variable 'input' has an invalid value: " + kind.owner + " and " + kind.key + " are required");
                }
                String key = key(input, kind);
                JsonObject old = (JsonObject) table.get(key);
                if ("Add".equals(verb)) {
                    if (old != null) {
                        return error("The conditional request failed");
                    }
                    JsonObject record = input.deepCopy();
                    record.addProperty("__typename", kind.type);
                    table.put(key, record);
                    result = record;
                } else if (old == null) {
                    return error("The conditional request failed");
                } else if ("Update".equals(verb)) {
                    for (Map.Entry<String, JsonElement> e : input.entrySet()) {
                        old.add(e.getKey(), e.getValue());
                    }
                    result = old;
                } else {
                    table.remove(key);
                    result = old;
                }
            }
        }
        JsonObject data = new JsonObject();
        // The whole stored record, or the page of records, goes out under the first field name
        // with every stored property. A GraphQL server would return only the fields the query
        // selects.
        data.add(field.group(1), result);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return new CloudStub.Response(200, answer);
    }

    private static String key(JsonObject values, Kind kind) {
        return values.get(kind.owner).getAsString() + "|" + values.get(kind.key).getAsLong();
    }

    private static JsonElement orNull(Object o) {
        return o == null ? JsonNull.INSTANCE : (JsonElement) o;
    }

    /** One page of an owner's records, in key order (descending when scanIndexForward is false). */
    private static JsonObject list(Map<String, Object> table, Kind kind, JsonObject variables, boolean byDate) {
        JsonObject criteria = byDate && variables.has("input") ? variables.getAsJsonObject("input") : variables;
        String owner = criteria.get(kind.owner).getAsString();
        String fromName = "sleepDate".equals(kind.key) ? "fromSleepDate" : "fromEpochValue";
        String toName = "sleepDate".equals(kind.key) ? "toSleepDate" : "toEpochValue";
        long from = byDate && criteria.has(fromName) ? criteria.get(fromName).getAsLong() : Long.MIN_VALUE;
        long to = byDate && criteria.has(toName) ? criteria.get(toName).getAsLong() : Long.MAX_VALUE;
        boolean forward = !criteria.has("scanIndexForward") || criteria.get("scanIndexForward").isJsonNull() || criteria.get("scanIndexForward").getAsBoolean();
        List<JsonObject> records = new ArrayList<>();
        for (Object o : table.values()) {
            JsonObject record = (JsonObject) o;
            long key = record.get(kind.key).getAsLong();
            if (owner.equals(record.get(kind.owner).getAsString()) && key >= from && key <= to) {
                records.add(record);
            }
        }
        Comparator<JsonObject> byKey = Comparator.comparingLong(o -> o.get(kind.key).getAsLong());
        records.sort(forward ? byKey : byKey.reversed());
        int start = variables.has("nextToken") && !variables.get("nextToken").isJsonNull() ? Integer.parseInt(variables.get("nextToken").getAsString()) : 0;
        int limit = variables.has("limit") && !variables.get("limit").isJsonNull() ? variables.get("limit").getAsInt() : 100;
        int end = Math.min(records.size(), start + limit);
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            items.add(records.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("__typename", kind.type + "Connection");
        page.add("items", items);
        if (end < records.size()) {
            page.addProperty("nextToken", String.valueOf(end));
        } else {
            page.add("nextToken", JsonNull.INSTANCE);
        }
        return page;
    }

    private static CloudStub.Response error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject answer = new JsonObject();
        answer.add("data", JsonNull.INSTANCE);
        answer.add("errors", errors);
        return new CloudStub.Response(200, answer);
    }
}
