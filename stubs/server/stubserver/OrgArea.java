// Part of the backend stand-in (stubs/server): organisations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Routes: the organisations a user belongs to (GET users/{id}/organizations), a user's
 * employee record in one of them (GET organizations/{org}/employees/{user}) and the employees of
 * one (GET v2/organizations/{org}/nodes/{node}/employees).
 */
final class OrgArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.get("users/{id}/organizations", call -> {
            Store.User user = call.self("id");
            JsonArray orgs = new JsonArray();
            for (String code : user.orgCodes) {
                Store.Org org = call.store.orgs.get(code);
                if (org != null) {
                    orgs.add(org.toJson());
                }
            }
            return orgs;
        });
        server.get("organizations/{org}/employees/{user}", call -> {
            Store.User caller = call.user();
            Store.Org org = call.store.orgs.get(call.param("org"));
            if (org == null || !caller.orgCodes.contains(org.code)) {
                throw new StubError(404, "organization unknown");
            }
            Store.User user = call.store.users.get(call.param("user"));
            if (user == null || !user.orgCodes.contains(org.code)) {
                throw new StubError(404, "employee unknown");
            }
            return employee(call.store, org, user);
        });
        // The organisation is one node: its code is the root node's id.
        server.get("v2/organizations/{org}/nodes/{node}/employees", call -> {
            Store.User caller = call.user();
            Store.Org org = call.store.orgs.get(call.param("org"));
            if (org == null || !caller.orgCodes.contains(org.code)) {
                throw new StubError(404, "organization unknown");
            }
            if (!org.code.equals(call.param("node"))) {
                throw new StubError(404, "node unknown");
            }
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 100);
            JsonArray employees = new JsonArray();
            call.store.users.values().stream()
                    .filter(user -> user.orgCodes.contains(org.code))
                    .sorted(java.util.Comparator.comparing(user -> user.id))
                    .skip(skip).limit(limit)
                    .forEach(user -> employees.add(employee(call.store, org, user)));
            return employees;
        });
    }

    /** The user as an employee of the organisation; the id joins both. */
    static JsonObject employee(Store store, Store.Org org, Store.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", org.code + "_" + user.id);
        json.addProperty("user_id", user.id);
        json.addProperty("domain_id", store.domainId);
        json.addProperty("org_code", org.code);
        json.addProperty("name", user.name);
        json.addProperty("username", user.username);
        json.addProperty("avatar", user.avatar);
        json.addProperty("status", user.status);
        json.addProperty("mobile", user.phone);
        json.addProperty("email", user.email);
        JsonObject orgInfo = new JsonObject();
        orgInfo.addProperty("org_code", org.code);
        orgInfo.addProperty("org_name", org.name);
        json.add("org_info", orgInfo);
        return json;
    }
}
