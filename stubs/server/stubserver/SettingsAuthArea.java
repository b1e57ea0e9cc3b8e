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
        server.post("v2/feedbacks", SettingsAuthArea::feedback);
        server.post("medias", SettingsAuthArea::uploadMedia);
        server.get("medias/{id}", SettingsAuthArea::downloadMedia);
        server.post("domain-auth", call -> domainAuth(call, null));
        server.get("domains/{id}/app-upgrade", SettingsAuthArea::newestAppVersion);
        server.post("users/{id}/behavior-logs", SettingsAuthArea::behaviorLogs);
        server.post("client-release-logs", SettingsAuthArea::installLog);
        server.put("users/{id}/face-bio", SettingsAuthArea::toggleFaceBio);
        server.post("users/{id}/face-bio/film", SettingsAuthArea::setFaceFilm);
        server.post("users/{id}/domain-auth", call -> domainAuth(call, call.self("id")));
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

    /** Keeps a user's feedback (its text, picture and video media ids, the app it is about). */
    private static Object feedback(Call call) {
        Store.User user = call.user();
        JsonObject request = call.json();
        if (Call.optString(request, "feedback") == null || Call.optString(request, "feedback").trim().isEmpty()) {
            throw new StubError(400, "feedback text required");
        }
        request.addProperty("user_id", user.id);
        call.store.<JsonObject>area("feedbacks").put(call.store.randomId(), request);
        return new JsonObject();
    }

    /** Keeps a problem report of a client (its "box", the log as JSON text). */
    private static Object bossLog(Call call) {
        JsonObject request = call.json();
        String box = Call.string(request, "box");
        call.store.<String>area("boss-logs").put(call.store.randomId(), box);
        return new JsonObject();
    }

    /**
     * Keeps an uploaded file under a new media id, the answer's result: the file part of a
     * multipart/form-data body, else the body as sent.
     */
    private static Object uploadMedia(Call call) {
        call.user();
        byte[] bytes = call.bodyBytes();
        if (bytes == null || bytes.length == 0) {
            throw new StubError(400, "file is required");
        }
        String type = call.header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
            int head = text.indexOf("\r\n\r\n");
            int end = text.lastIndexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
            if (head >= 0 && end >= head + 4) {
                bytes = java.util.Arrays.copyOfRange(bytes, head + 4, end);
            }
        }
        String mediaId = call.store.randomId();
        call.store.<byte[]>area("medias").put(mediaId, bytes);
        return new com.google.gson.JsonPrimitive(mediaId);
    }

    /** A kept file's bytes as they were stored; HTTP 404 when no file has the id. */
    private static Object downloadMedia(Call call) {
        call.user();
        byte[] bytes = call.store.<byte[]>area("medias").get(call.param("id"));
        return bytes == null ? new StubServer.Binary(404, new byte[0], null) : new StubServer.Binary(200, bytes, null);
    }

    /** A web app's access key is unknown, or its signature does not match. */
    static final int DOMAIN_AUTH_REFUSED = 201201;

    /**
     * The web apps allowed to use the app's plug-ins: access key to access secret (an app's
     * registration with the server; the store area "app-access-keys").
     */
    static java.util.Map<String, String> appAccessKeys(Store store) {
        return store.area("app-access-keys");
    }

    /**
     * Checks a web app's signature: the device sends the HMAC-SHA1 (keyed with the user id, if
     * any, the device id and the domain id) of the SHA-1 of the sorted access secret, nonce and
     * time, hidden with the public key. The answer is the server's own HMAC of the sorted device
     * HMAC, a new nonce and time, hidden with the private key.
     */
    private static Object domainAuth(Call call, Store.User user) {
        String deviceId = call.header("X-WP-DEVICE-ID");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new StubError(400, "device id is required");
        }
        JsonObject request = call.json();
        String accessSecret = appAccessKeys(call.store).get(Call.string(request, "access_key"));
        if (accessSecret == null) {
            throw new StubError(DOMAIN_AUTH_REFUSED, "access key unknown");
        }
        String nonce = Call.string(request, "nonce");
        String timestamp = Call.string(request, "timestamp");
        String key = (user == null ? "" : user.id) + deviceId + call.store.domainId;
        String deviceHmac = new String(call.store.deviceSecret.decryptFromDevice(fromHex(Call.string(request, "h5_signature"))),
                java.nio.charset.StandardCharsets.UTF_8);
        String expected = hex(hmacSha1(key, hex(sha1(sortedJoin(accessSecret, nonce, timestamp)))));
        if (!expected.equals(deviceHmac)) {
            throw new StubError(DOMAIN_AUTH_REFUSED, "signature wrong");
        }
        String serverNonce = call.store.randomId();
        long serverTime = System.currentTimeMillis();
        byte[] signature = hmacSha1(key, sortedJoin(deviceHmac, serverNonce, String.valueOf(serverTime)));
        JsonObject result = new JsonObject();
        result.addProperty("signature", hex(call.store.deviceSecret.signForDevice(signature)));
        result.addProperty("timestamp", serverTime);
        result.addProperty("nonce", serverNonce);
        return result;
    }

    private static String sortedJoin(String... parts) {
        String[] sorted = parts.clone();
        java.util.Arrays.sort(sorted);
        return String.join("", sorted);
    }

    private static byte[] sha1(String text) {
        try {
            return java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmacSha1(String key, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new StubError(400, "bad hex");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * The versions of the app published on the server (store area "app-versions", by
     * "platform/build_no"): JSON with build_no, version, forced_update, intro, download_url.
     */
    static java.util.Map<String, JsonObject> appVersions(Store store) {
        return store.area("app-versions");
    }

    /** The newest published version for the platform asked; an empty result when there is none. */
    private static Object newestAppVersion(Call call) {
        call.user();
        if (!call.store.domainId.equals(call.param("id"))) {
            throw new StubError(404, "domain unknown: " + call.param("id"));
        }
        String platform = call.query("platform") == null ? "android" : call.query("platform");
        JsonObject newest = null;
        for (java.util.Map.Entry<String, JsonObject> entry : appVersions(call.store).entrySet()) {
            if (!entry.getKey().startsWith(platform + "/")) {
                continue;
            }
            if (newest == null || entry.getValue().get("build_no").getAsInt() > newest.get("build_no").getAsInt()) {
                newest = entry.getValue();
            }
        }
        return newest == null ? new JsonObject() : newest;
    }

    /**
     * Keeps the behaviour log records a user uploads (store area "behavior-logs", by record id,
     * with the user's id added); a record sent again replaces the one kept.
     */
    private static Object behaviorLogs(Call call) {
        Store.User user = call.self("id");
        com.google.gson.JsonElement logs = call.json().get("logs");
        if (logs == null || !logs.isJsonArray()) {
            throw new StubError(400, "logs is required");
        }
        for (com.google.gson.JsonElement element : logs.getAsJsonArray()) {
            JsonObject log = element.getAsJsonObject();
            log.addProperty("user_id", user.id);
            call.store.<JsonObject>area("behavior-logs").put(Call.string(log, "id"), log);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", logs.getAsJsonArray().size());
        return result;
    }

    /** Records an installation of the app on a device (store area "install-logs", by device id). */
    private static Object installLog(Call call) {
        JsonObject request = call.json();
        if (!call.store.domainId.equals(Call.string(request, "domain_id"))) {
            throw new StubError(404, "domain unknown: " + request.get("domain_id"));
        }
        call.store.<JsonObject>area("install-logs").put(Call.string(request, "device_id"), request);
        return new JsonObject();
    }

    /** No face film is registered, so face login can't be turned on. */
    static final int FACE_FILM_MISSING = 214430;

    /** Turns face login on (a face film must be registered) or off for the caller. */
    private static Object toggleFaceBio(Call call) {
        Store.User user = call.self("id");
        JsonObject request = call.json();
        boolean enable = request.has("enable") && request.get("enable").getAsBoolean();
        String avatar = Call.optString(request, "avatar");
        if (avatar != null && !avatar.isEmpty()) {
            if (!call.store.<byte[]>area("face-films").containsKey(avatar)) {
                throw new StubError(FACE_FILM_MISSING, "face film unknown");
            }
            user.cloudAuthAvatar = avatar;
        }
        if (enable && (user.cloudAuthAvatar == null || user.cloudAuthAvatar.isEmpty())) {
            throw new StubError(FACE_FILM_MISSING, "no face film");
        }
        user.cloudAuthEnabled = enable;
        return user.toJson();
    }

    /** Keeps the caller's new face film (the photo, Base64) under a new id; face login is on. */
    private static Object setFaceFilm(Call call) {
        Store.User user = call.self("id");
        byte[] photo;
        try {
            photo = java.util.Base64.getDecoder().decode(Call.string(call.json(), "photo"));
        } catch (IllegalArgumentException e) {
            throw new StubError(400, "photo is not Base64");
        }
        String faceId = call.store.randomId();
        call.store.<byte[]>area("face-films").put(faceId, photo);
        user.cloudAuthAvatar = faceId;
        user.cloudAuthEnabled = true;
        JsonObject result = new JsonObject();
        result.addProperty("face_id", faceId);
        return result;
    }
}
