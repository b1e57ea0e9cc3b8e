// Part of the backend stand-in (stubs/server): device secret, login (token), logout, password check.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Routes: the device secret (two steps: a ticket, then the secret), the logged-in user's device
 * secret, login by password (POST token), logout (DELETE token) and the check of the logged-in
 * user's password (POST users/{id}/auth).
 */
final class AuthArea implements StubServer.Area {

    /** Account unknown or password wrong. */
    static final int WRONG_PASSWORD = 201004;

    @Override
    public void register(StubServer server) {
        server.post("device-secret/key", AuthArea::deviceSecret);
        server.get("users/{id}/device-secret", call -> {
            call.self("id");
            return call.store.deviceSecret.toJson();
        });
        server.post("token", AuthArea::login);
        server.delete("token", AuthArea::logout);
        server.post("users/{id}/auth", AuthArea::checkPassword);
    }

    private static Object deviceSecret(Call call) {
        JsonObject request = call.json();
        Call.string(request, "nonce");
        Call.string(request, "signature");
        if (!request.has("timestamp")) {
            throw new StubError(400, "timestamp is required");
        }
        String ticket = Call.optString(request, "ticket");
        if (ticket == null) {
            String newTicket = call.store.randomId();
            String nonce = call.store.randomId();
            call.store.deviceTickets.put(newTicket, nonce);
            JsonObject result = new JsonObject();
            result.addProperty("ticket", newTicket);
            result.addProperty("nonce", nonce);
            return result;
        }
        if (call.store.deviceTickets.remove(ticket) == null) {
            throw new StubError(207104, "device ticket unknown");
        }
        return call.store.deviceSecret.toJson();
    }

    private static Object login(Call call) {
        JsonObject request = call.json();
        String loginName = Call.string(request, "client_id").trim();
        String secret = Call.string(request, "client_secret");
        String domainId = Call.optString(request, "domain_id");
        if (domainId != null && !domainId.isEmpty() && !domainId.equals(call.store.domainId)) {
            throw new StubError(201001, "domain unknown: " + domainId);
        }
        Store.User user = call.store.userByLoginName(loginName);
        String password = call.store.deviceSecret.passwordOf(secret);
        if (user == null || !user.password.equals(password)) {
            throw new StubError(WRONG_PASSWORD, "用户名或密码错误");
        }
        if (!"activated".equals(user.status)) {
            throw new StubError(201005, "account disabled");
        }
        Store.Token token = call.store.issueToken(user, Call.optString(request, "device_id"));
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token.accessToken);
        result.addProperty("refresh_token", token.refreshToken);
        result.addProperty("client_id", user.id);
        result.addProperty("domain_id", call.store.domainId);
        result.addProperty("issued_time", token.issuedTime);
        result.addProperty("expire_time", token.expireTime);
        return result;
    }

    private static Object logout(Call call) {
        call.user();
        call.store.tokens.remove(call.query("access_token"));
        return new JsonObject();
    }

    private static Object checkPassword(Call call) {
        Store.User user = call.self("id");
        String password = call.store.deviceSecret.passwordOf(Call.string(call.json(), "password"));
        if (!user.password.equals(password)) {
            throw new StubError(WRONG_PASSWORD, "密码错误");
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.id);
        return result;
    }
}
