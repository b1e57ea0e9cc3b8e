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
    /** No organisation has that code. */
    static final int ORG_UNKNOWN = 202001;

    @Override
    public void register(StubServer server) {
        server.post("users/register", SettingsAuthArea::registerUser);
        server.post("organizations/{code}/members", SettingsAuthArea::joinOrg);
        server.post("organizations", SettingsAuthArea::createOrg);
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
}
