package setup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubs.cloud.AccountRoutes;
import stubs.cloud.CloudStub;

/** A signed-up user with a log-in session in the cloud stand-in, as sign-up and log-in leave them. */
public final class Users {
    private Users() {
    }

    /** Returns the session's auth token (the api_key the app sends). */
    public static String signedIn(CloudStub cloud, String name) {
        AccountRoutes.addUser(cloud, name, name + "@example.com", "secret123");
        // The token is a UUID without dashes, 32 hex characters. The session is stored directly,
        // with no log-in request made.
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", token);
        session.put("user", name);
        cloud.table("sessions").put(token, session);
        return token;
    }
}
