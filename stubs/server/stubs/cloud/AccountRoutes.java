package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import static stubs.cloud.CloudStub.error;
import static stubs.cloud.CloudStub.ok;

/**
 * The cloud stand-in's account endpoints: sign-up (with or without email confirmation), the
 * "account exists" check, log-in tokens and v6 sessions, forgot password, account
 * deletion, the user's consents, the AWS OpenId token for the trackers and the caller's country.
 * Tables: "users" (user name -> record with id, uuid, name, email, password, verified,
 * unique_registration_id, verification_token: the confirmation link's, verification_emails: how many
 * were sent), "sessions" (auth token -> session with "user" and "refresh_token"),
 * "password_resets" (email -> the login that asked), "consents" (user name -> feature -> consent),
 * "openid_tokens" (auth token -> the token and identity id handed out), "countries" (caller IP ->
 * countryCode and locale, filled by a test).
 */
public final class AccountRoutes {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private AccountRoutes() {
    }

    /** The user record a log-in token belongs to, or null. */
    public static Map<String, Object> userOfToken(CloudStub s, String token) {
        if (token == null) {
            return null;
        }
        Map<String, Object> session = cast(s.table("sessions").get(token));
        return session == null ? null : cast(s.table("users").get(session.get("user")));
    }

    /** The user whose name or email is the given login, or null. */
    public static Map<String, Object> findUser(CloudStub s, String login) {
        if (login == null) {
            return null;
        }
        for (Object o : s.table("users").values()) {
            Map<String, Object> user = cast(o);
            if (login.equalsIgnoreCase((String) user.get("name")) || login.equalsIgnoreCase((String) user.get("email"))) {
                return user;
            }
        }
        return null;
    }

    /** Keeps a user with a confirmed email, as a finished sign-up leaves it; returns its record. */
    public static Map<String, Object> addUser(CloudStub s, String name, String email, String password) {
        Map<String, Object> user = new ConcurrentHashMap<>();
        user.put("id", NEXT_ID.getAndIncrement());
        user.put("uuid", UUID.randomUUID().toString());
        user.put("name", name);
        user.put("email", email);
        user.put("password", password);
        user.put("verified", true);
        s.table("users").put(name, user);
        return user;
    }

    /** The link in the confirmation email the stand-in would have sent to the address last, or null. */
    public static String verificationLink(CloudStub s, String email) {
        Map<String, Object> user = findUser(s, email);
        return user == null || user.get("verification_token") == null ? null
                : s.url() + "/v4/users/confirm_email/" + user.get("verification_token");
    }

    public static void install(CloudStub s) {
        s.route("POST", "/v1/users/register\\.json", r -> register(s, r, false));
        s.route("POST", "/v4/users/register", r -> register(s, r, true));

        s.route("GET", "/v4/users/exist", r -> {
            String login = r.param("login");
            if (login == null || login.isEmpty()) {
                return error(400, "login is missing");
            }
            return ok(findUser(s, login) != null);
        });

        // the link in the confirmation email: opening it confirms the address
        s.route("GET", "/v4/users/confirm_email/([^/]+)", r -> {
            for (Object o : s.table("users").values()) {
                Map<String, Object> user = cast(o);
                if (r.group(1).equals(user.get("verification_token"))) {
                    user.put("verified", true);
                    return new CloudStub.Response(200, "Your email is confirmed.");
                }
            }
            return error(404, "no such link");
        });

        s.route("GET", "/v4/users/is_user_account_activated", r -> {
            Map<String, Object> user = userOfRegistrationId(s, r.param("unique_registration_id"));
            if (user == null) {
                return error(404, "no such registration");
            }
            // 200 once the email is confirmed; 202 while it is still pending
            return new CloudStub.Response(Boolean.TRUE.equals(user.get("verified")) ? 200 : 202, "");
        });

        s.route("PUT", "/v4/users/resend_registration_verification_email", r -> {
            JsonObject body = r.json();
            Map<String, Object> user = userOfRegistrationId(s, string(body, "unique_registration_id"));
            if (user == null) {
                user = findUser(s, string(body, "email"));
            }
            if (user == null || Boolean.TRUE.equals(user.get("verified"))) {
                return error(422, "no registration waiting for confirmation");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("unique_registration_id", user.get("unique_registration_id"));
            user.put("verification_emails", ((Number) user.getOrDefault("verification_emails", 1)).intValue() + 1);
            return ok(data);
        });

        s.route("POST", "/v1/users/authentication_token\\.json", r -> login(s, r, false, false));
        s.route("POST", "/v4/users/authentication_token", r -> login(s, r, true, false));
        s.route("POST", "/v6/user_sessions/login", r -> login(s, r, false, true));

        s.route("GET", "/v6/user_sessions", r -> {
            Map<String, Object> user = userOfToken(s, r.headers.get("x-auth-token"));
            if (user == null) {
                return error(401, "invalid token");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Object> e : s.table("sessions").entrySet()) {
                Map<String, Object> session = cast(e.getValue());
                if (user.get("name").equals(session.get("user"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", session.get("id"));
                    item.put("userAgent", session.get("user_agent"));
                    item.put("lastLoggedInIP", "127.0.0.1");
                    item.put("lastLoggedin", session.get("created_at"));
                    list.add(item);
                }
            }
            return ok(list);
        });
        s.route("DELETE", "/v6/user_sessions/logout", r -> {
            String token = r.headers.get("x-auth-token");
            if (token == null || s.table("sessions").remove(token) == null) {
                return error(401, "invalid token");
            }
            return ok("logged out");
        });
        s.route("DELETE", "/v6/user_sessions/([^/]+)", r -> {
            Map<String, Object> user = userOfToken(s, r.headers.get("x-auth-token"));
            if (user == null) {
                return error(401, "invalid token");
            }
            for (Map.Entry<String, Object> e : s.table("sessions").entrySet()) {
                Map<String, Object> session = cast(e.getValue());
                if (r.group(1).equals(session.get("id")) && user.get("name").equals(session.get("user"))) {
                    s.table("sessions").remove(e.getKey());
                    return ok("session deleted");
                }
            }
            return error(404, "no such session");
        });
        s.route("POST", "/v6/user_sessions/renew", r -> {
            String refresh = r.headers.get("x-refresh-token");
            for (Map.Entry<String, Object> e : s.table("sessions").entrySet()) {
                Map<String, Object> session = cast(e.getValue());
                if (refresh != null && refresh.equals(session.get("refresh_token"))) {
                    s.table("sessions").remove(e.getKey());
                    Map<String, Object> user = cast(s.table("users").get(session.get("user")));
                    Map<String, Object> renewed = newSession(s, user, (String) session.get("user_agent"));
                    return new CloudStub.Response(200, sessionBody(renewed));
                }
            }
            return error(401, "invalid refresh token");
        });

        s.route("POST", "/v1/users/forgot_password\\.json", r -> {
            Map<String, Object> user = findUser(s, string(r.json(), "login"));
            if (user == null) {
                return error(404, "no user with this login");
            }
            // No email is sent here; the login is only recorded in password_resets under the
            // account's email, even though the reply says a reset link was sent.
            s.table("password_resets").put((String) user.get("email"), string(r.json(), "login"));
            return ok("reset link sent to " + user.get("email"));
        });

        s.route("POST", "/v9/users/confirm_delete_instant", r -> {
            Map<String, Object> user = userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "invalid api_key");
            }
            String name = (String) user.get("name");
            s.table("users").remove(name);
            s.table("sessions").values().removeIf(o -> name.equals(cast(o).get("user")));
            s.table("consents").remove(name);
            return ok("account deleted");
        });

        s.route("GET", "/v6/user_consents", r -> {
            Map<String, Object> user = userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "invalid api_key");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> consents = cast(s.table("consents").get(user.get("name")));
            if (consents != null) {
                for (Map.Entry<String, Object> e : consents.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("feature", e.getKey());
                    item.put("consent", e.getValue());
                    list.add(item);
                }
            }
            return new CloudStub.Response(200, list);
        });
        s.route("POST", "/v6/user_consents", r -> {
            Map<String, Object> user = userOfToken(s, r.param("api_key"));
            if (user == null) {
                return error(401, "invalid api_key");
            }
            JsonElement body = JsonParser.parseString(r.body == null || r.body.isEmpty() ? "[]" : r.body);
            if (!body.isJsonArray()) {
                return error(400, "a list of consents is expected");
            }
            Map<String, Object> consents = cast(s.table("consents").computeIfAbsent((String) user.get("name"),
                    k -> new ConcurrentHashMap<String, Object>()));
            for (JsonElement e : (JsonArray) body) {
                JsonObject item = e.getAsJsonObject();
                if (!item.has("feature") || !item.has("consent")) {
                    return error(400, "feature and consent are required");
                }
                consents.put(item.get("feature").getAsString(), item.get("consent").getAsBoolean());
            }
            return ok("consents saved");
        });

        s.route("POST", "/v1/amazon_sts/appsync/getOpenIdToken\\.json", r -> {
            String apiKey = r.param("api_key");
            Map<String, Object> user = userOfToken(s, apiKey);
            if (user == null) {
                return error(401, "invalid api_key");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            // The token is a random string made up here, not one issued by AWS, so it cannot be
            // used against any AWS service.
            token.put("token", "openid-" + UUID.randomUUID());
            token.put("identity_id", "us-east-1:" + user.get("uuid"));
            s.table("openid_tokens").put(apiKey, token);
            return new CloudStub.Response(200, token);
        });

        s.route("GET", "/currency/me", r -> {
            String ip = r.headers.getOrDefault("x-forwarded-for", "127.0.0.1");
            Map<String, Object> country = cast(s.table("countries").get(ip));
            if (country == null) {
                return error(404, "no country known for " + ip);
            }
            Map<String, Object> body = new LinkedHashMap<>(country);
            body.put("query", ip);
            return new CloudStub.Response(200, body);
        });
    }

    private static CloudStub.Response register(CloudStub s, CloudStub.Request r, boolean emailVerification) {
        JsonObject body = r.json();
        String name = string(body, "name");
        String email = string(body, "email");
        String password = string(body, "password");
        if (name == null || name.length() < 3) {
            return error(400, "Validation failed: Name is too short");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(400, "Validation failed: Email is invalid");
        }
        if (password == null || password.length() < 8 || !password.equals(string(body, "password_confirmation"))) {
            return error(400, "Validation failed: password does not match its confirmation");
        }
        synchronized (s.table("users")) {
            if (findUser(s, name) != null) {
                return error(409, "username already exists");
            }
            if (findUser(s, email) != null) {
                return error(409, "email already exists");
            }
            Map<String, Object> user = addUser(s, name, email, password);
            user.put("verified", !emailVerification);
            if (emailVerification) {
                user.put("unique_registration_id", UUID.randomUUID().toString());
                user.put("verification_emails", 1);
                user.put("verification_token", UUID.randomUUID().toString().replace("-", ""));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("unique_registration_id", user.get("unique_registration_id"));
                data.put("email", email);
                data.put("name", name);
                return ok(data);
            }
            Map<String, Object> session = newSession(s, user, r.headers.get("user-agent"));
            Map<String, Object> data = userData(user);
            data.put("authentication_token", session.get("token"));
            return ok(data);
        }
    }

    private static CloudStub.Response login(CloudStub s, CloudStub.Request r, boolean emailVerification, boolean v6) {
        JsonObject body = r.json();
        String login = v6 ? r.headers.getOrDefault("x-auth-username", string(body, "login")) : string(body, "login");
        String password = v6 ? r.headers.getOrDefault("x-auth-password", string(body, "password")) : string(body, "password");
        Map<String, Object> user = findUser(s, login);
        if (user == null || password == null || !password.equals(user.get("password"))) {
            return error(401, "Invalid login or password");
        }
        if (!Boolean.TRUE.equals(user.get("verified"))) {
            if (!emailVerification) {
                return error(403, "email is not confirmed");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("unique_registration_id", user.get("unique_registration_id"));
            data.put("email", user.get("email"));
            data.put("name", user.get("name"));
            Map<String, Object> pending = new LinkedHashMap<>();
            pending.put("status", 202);
            pending.put("data", data);
            return new CloudStub.Response(202, pending);
        }
        Map<String, Object> session = newSession(s, user, r.headers.get("user-agent"));
        if (v6) {
            return new CloudStub.Response(200, sessionBody(session));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authentication_token", session.get("token"));
        data.put("email", user.get("email"));
        data.put("name", user.get("name"));
        data.put("uuid", user.get("uuid"));
        return ok(data);
    }

    private static Map<String, Object> newSession(CloudStub s, Map<String, Object> user, String userAgent) {
        Map<String, Object> session = new ConcurrentHashMap<>();
        String token = UUID.randomUUID().toString().replace("-", "");
        session.put("token", token);
        session.put("id", UUID.randomUUID().toString());
        session.put("user", user.get("name"));
        session.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        session.put("user_agent", userAgent == null ? "" : userAgent);
        session.put("created_at", String.valueOf(System.currentTimeMillis()));
        s.table("sessions").put(token, session);
        return session;
    }

    private static Map<String, Object> sessionBody(Map<String, Object> session) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", session.get("id"));
        body.put("authToken", session.get("token"));
        body.put("refreshToken", session.get("refresh_token"));
        Map<String, Object> data = new LinkedHashMap<>(body);
        data.put("authentication_token", session.get("token"));
        body.put("status", 200);
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> userOfRegistrationId(CloudStub s, String registrationId) {
        if (registrationId == null) {
            return null;
        }
        for (Object o : s.table("users").values()) {
            Map<String, Object> user = cast(o);
            if (registrationId.equals(user.get("unique_registration_id"))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> userData(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.get("id"));
        data.put("uuid", user.get("uuid"));
        data.put("name", user.get("name"));
        data.put("email", user.get("email"));
        return data;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
