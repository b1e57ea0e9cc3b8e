// Part of the backend stand-in (stubs/server): register, join or create an organisation.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Routes of the register and organisation screens: a new account (POST users/register), the
 * caller joining an organisation (POST organizations/{code}/members) and creating one
 * (POST organizations).
 */
final class SettingsAuthArea implements StubServer.Area {

    /** The phone number or account name is taken. */
    static final int ACCOUNT_EXISTS = 201011;
    /** The SMS code is wrong, or its pin unknown. */
    static final int SMS_CODE_WRONG = 201013;
    /** No organisation has that code. */
    static final int ORG_UNKNOWN = 202001;

    @Override
    public void register(StubServer server) {
        server.post("users/register", SettingsAuthArea::registerUser);
        server.post("organizations/{code}/members", SettingsAuthArea::joinOrg);
        server.post("organizations", SettingsAuthArea::createOrg);
        server.post("users/{id}/phone/pre-bind", SettingsAuthArea::preBindPhone);
        server.post("users/{id}/phone/bind", SettingsAuthArea::bindPhone);
        server.get("users/{id}/auth-ticket", SettingsAuthArea::authTicket);
        server.post("users/{id}/security-codes", SettingsAuthArea::sendSecurityCode);
        server.post("users/{id}/security-codes/verify", SettingsAuthArea::verifySecurityCode);
        server.get("domains", SettingsAuthArea::domains);
        server.post("users/{id}/client-logs", SettingsAuthArea::clientLog);
        server.post("boss/logs", SettingsAuthArea::bossLog);
        server.post("medias", SettingsAuthArea::uploadMedia);
    }

    private static Object registerUser(Call call) {
        JsonObject request = call.json();
        String username = Call.string(request, "username").trim();
        String phone = Call.string(request, "phone").trim();
        String name = Call.string(request, "name").trim();
        String password = call.store.deviceSecret.passwordOf(Call.string(request, "password"));
        if (password == null || password.length() < 6) {
            throw new StubError(400, "password too short");
        }
        synchronized (call.store) {
            if (call.store.userByLoginName(username) != null || call.store.userByLoginName(phone) != null) {
                throw new StubError(ACCOUNT_EXISTS, "account exists");
            }
            return call.store.addUser(username, password, name, phone).toJson();
        }
    }

    private static Object joinOrg(Call call) {
        Store.User user = call.user();
        Store.Org org = call.store.orgs.get(call.param("code"));
        if (org == null) {
            throw new StubError(ORG_UNKNOWN, "组织不存在");
        }
        if (!user.orgCodes.contains(org.code)) {
            user.orgCodes.add(org.code);
        }
        return org.toJson();
    }

    private static Object createOrg(Call call) {
        Store.User user = call.user();
        JsonObject request = call.json();
        String name = Call.string(request, "name").trim();
        String memberName = Call.optString(request, "member_name");
        Store.Org org = call.store.addOrg("org_" + call.store.randomId().substring(0, 8), name);
        user.orgCodes.add(org.code);
        if (memberName != null && !memberName.trim().isEmpty()) {
            user.name = memberName.trim();
        }
        call.store.<String>area("org-job-titles").put(org.code + "/" + user.id, String.valueOf(Call.optString(request, "job_title")));
        return org.toJson();
    }

    /**
     * The SMS codes sent, by pin: "phone|code". The stand-in sends no SMS; a test reads the code
     * here, as a user reads it on the phone.
     */
    static java.util.Map<String, String> smsCodes(Store store) {
        return store.area("sms-codes");
    }

    private static String sendSms(Call call, String phone) {
        StringBuilder code = new StringBuilder();
        for (byte b : call.store.randomBytes(6)) {
            code.append((b & 0xFF) % 10);
        }
        String pin = call.store.randomId();
        smsCodes(call.store).put(pin, phone + "|" + code);
        return pin;
    }

    /** Checks the code sent under the pin (each pin once); gives the phone it went to. */
    private static String checkSms(Call call, String pin, String code) {
        String sent = pin == null ? null : smsCodes(call.store).remove(pin);
        if (sent == null || code == null || !sent.endsWith("|" + code)) {
            throw new StubError(SMS_CODE_WRONG, "验证码错误");
        }
        return sent.substring(0, sent.indexOf('|'));
    }

    private static JsonObject pinResult(String pin) {
        JsonObject result = new JsonObject();
        result.addProperty("pin", pin);
        return result;
    }

    private static Object preBindPhone(Call call) {
        call.self("id");
        String phone = Call.string(call.json(), "phone").trim();
        return pinResult(sendSms(call, phone));
    }

    private static Object bindPhone(Call call) {
        Store.User user = call.self("id");
        JsonObject request = call.json();
        String phone = Call.string(request, "phone").trim();
        String pin = Call.optString(request, "pin");
        if (pin != null && !pin.isEmpty()) {
            String sentTo = checkSms(call, pin, Call.optString(request, "code"));
            if (!sentTo.equals(phone)) {
                throw new StubError(SMS_CODE_WRONG, "验证码错误");
            }
        }
        Store.User other = call.store.userByLoginName(phone);
        if (other != null && other != user) {
            throw new StubError(ACCOUNT_EXISTS, "该手机号已被绑定");
        }
        user.phone = phone;
        return user.toJson();
    }

    private static Object authTicket(Call call) {
        Store.User user = call.self("id");
        String ticket = call.store.randomId();
        String nonce = call.store.randomId();
        call.store.<String>area("auth-tickets").put(ticket, user.id + "|" + nonce);
        JsonObject result = new JsonObject();
        result.addProperty("ticket", ticket);
        result.addProperty("nonce", nonce);
        return result;
    }

    private static Object sendSecurityCode(Call call) {
        Store.User user = call.self("id");
        JsonObject request = call.json();
        String ticket = Call.string(request, "ticket");
        String issued = call.store.<String>area("auth-tickets").remove(ticket);
        if (issued == null || !issued.equals(user.id + "|" + Call.string(request, "nonce"))) {
            throw new StubError(400, "ticket unknown");
        }
        if (user.phone == null || user.phone.isEmpty()) {
            throw new StubError(400, "no phone bound");
        }
        return pinResult(sendSms(call, user.phone));
    }

    private static Object verifySecurityCode(Call call) {
        Store.User user = call.self("id");
        JsonObject request = call.json();
        String sentTo = checkSms(call, Call.string(request, "pin"), Call.string(request, "code"));
        if (!sentTo.equals(user.phone)) {
            throw new StubError(SMS_CODE_WRONG, "验证码错误");
        }
        JsonObject result = new JsonObject();
        result.addProperty("verified", true);
        return result;
    }

    /** The domains this server holds (one here); with domain_id, only that one, or an error. */
    private static Object domains(Call call) {
        String domainId = call.query("domain_id");
        if (domainId != null && !domainId.isEmpty() && !domainId.equals(call.store.domainId)) {
            throw new StubError(201001, "domain unknown: " + domainId);
        }
        com.google.gson.JsonArray domains = new com.google.gson.JsonArray();
        JsonObject domain = new JsonObject();
        domain.addProperty("domain_id", call.store.domainId);
        domain.addProperty("name", call.store.domainName);
        domains.add(domain);
        return domains;
    }

    /** Records an uploaded client log (its media id and time span) of the caller. */
    private static Object clientLog(Call call) {
        Store.User user = call.self("id");
        JsonObject request = call.json();
        String mediaId = Call.string(request, "media_id");
        if (!call.store.<byte[]>area("medias").containsKey(mediaId)) {
            throw new StubError(404, "media unknown: " + mediaId);
        }
        request.addProperty("user_id", user.id);
        call.store.<JsonObject>area("client-logs").put(call.store.randomId(), request);
        return new JsonObject();
    }

    /** Keeps a problem report of a client (its "box", the log as JSON text). */
    private static Object bossLog(Call call) {
        JsonObject request = call.json();
        String box = Call.string(request, "box");
        call.store.<String>area("boss-logs").put(call.store.randomId(), box);
        return new JsonObject();
    }

    /** Keeps an uploaded file (the request body as sent) under a new media id, the answer's result. */
    private static Object uploadMedia(Call call) {
        call.user();
        String body = call.body();
        if (body == null || body.isEmpty()) {
            throw new StubError(400, "file is required");
        }
        String mediaId = call.store.randomId();
        call.store.<byte[]>area("medias").put(mediaId, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new com.google.gson.JsonPrimitive(mediaId);
    }
}
