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
    /** The secure code is needed (or was wrong). */
    static final int SECURE_CODE_REQUIRED = 201009;
    /** Wrong passwords of one account after which its logins need the secure code. */
    static final int FAILURES_BEFORE_SECURE_CODE = 3;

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
        server.get("secure-codes", AuthArea::secureCode);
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
        java.util.Map<String, Integer> failures = call.store.area("login-failures");
        java.util.Map<String, String> codes = call.store.area("secure-codes");
        String failureKey = loginName.toLowerCase();
        if (failures.getOrDefault(failureKey, 0) >= FAILURES_BEFORE_SECURE_CODE) {
            String deviceId = Call.optString(request, "device_id");
            String expected = deviceId == null ? null : codes.remove(deviceId);
            String given = Call.optString(request, "secure_code");
            if (expected == null || given == null || !expected.equalsIgnoreCase(given)) {
                throw new StubError(SECURE_CODE_REQUIRED, "请输入正确的验证码");
            }
        }
        Store.User user = call.store.userByLoginName(loginName);
        String password = call.store.deviceSecret.passwordOf(secret);
        if (user == null || !user.password.equals(password)) {
            failures.merge(failureKey, 1, Integer::sum);
            throw new StubError(WRONG_PASSWORD, "用户名或密码错误");
        }
        failures.remove(failureKey);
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

    /** A new secure code for the device, drawn as a PNG: {"image": Base64 PNG}. */
    private static Object secureCode(Call call) {
        String deviceId = call.query("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new StubError(400, "device_id is required");
        }
        int length = Math.max(4, Math.min(8, call.queryInt("length", 4)));
        String alphabet = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder code = new StringBuilder();
        for (byte b : call.store.randomBytes(length)) {
            code.append(alphabet.charAt((b & 0xFF) % alphabet.length()));
        }
        call.store.<String>area("secure-codes").put(deviceId, code.toString());
        JsonObject result = new JsonObject();
        result.addProperty("image", SecureCodeImage.png(code.toString()));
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
