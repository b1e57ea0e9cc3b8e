// Part of the backend stand-in (stubs/server): organisations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Routes: the organisations a user belongs to (GET users/{id}/organizations), a user's
 * employee record in one of them (GET organizations/{org}/employees/{user}), the employees of
 * one (GET v2/organizations/{org}/nodes/{node}/employees), a node with a page of its rows
 * (GET organizations/{org}/nodes/{node}/view) and an employee search by name, account or phone
 * (POST employees/search).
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
        // The organisation is one node (no departments): the root, whose id is its code.
        server.get("organizations/{org}/nodes/{node}/view", call -> {
            Store.Org org = memberOrg(call, call.param("org"));
            if (!org.code.equals(call.param("node"))) {
                throw new StubError(404, "node unknown");
            }
            int skip = call.queryInt("employee_skip", 0);
            int limit = call.queryInt("limit", 100);
            java.util.List<Store.User> members = members(call.store, org);
            JsonArray employees = new JsonArray();
            members.stream().skip(skip).limit(limit).forEach(user -> employees.add(employee(call.store, org, user)));
            JsonObject node = new JsonObject();
            node.addProperty("id", org.code);
            node.addProperty("name", org.name);
            node.addProperty("org_code", org.code);
            node.addProperty("path", "/" + org.code + "/");
            node.addProperty("employee_count", members.size());
            node.add("children", new JsonArray());
            node.add("employees", employees);
            JsonArray nodes = new JsonArray();
            nodes.add(node);
            return nodes;
        });
        server.post("employees/search", call -> {
            JsonObject request = call.json();
            String query = Call.string(request, "query").toLowerCase(java.util.Locale.ROOT);
            JsonArray found = new JsonArray();
            for (com.google.gson.JsonElement code : request.getAsJsonArray("org_codes")) {
                Store.Org org = memberOrg(call, code.getAsString());
                for (Store.User user : members(call.store, org)) {
                    if (user.name.toLowerCase(java.util.Locale.ROOT).contains(query) || user.username.toLowerCase(java.util.Locale.ROOT).contains(query)
                            || (user.phone != null && user.phone.contains(query))) {
                        found.add(employee(call.store, org, user));
                    }
                }
            }
            return found;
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

    private static Store.Org memberOrg(Call call, String code) {
        Store.Org org = call.store.orgs.get(code);
        if (org == null || !call.user().orgCodes.contains(org.code)) {
            throw new StubError(404, "organization unknown");
        }
        return org;
    }

    /** The organisation's employees, ordered by user id. */
    private static java.util.List<Store.User> members(Store store, Store.Org org) {
        java.util.List<Store.User> members = new java.util.ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user.orgCodes.contains(org.code)) {
                members.add(user);
            }
        }
        members.sort(java.util.Comparator.comparing(user -> user.id));
        return members;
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
        json.addProperty("classified_level", user.classifiedLevel);
        JsonObject orgInfo = new JsonObject();
        orgInfo.addProperty("org_code", org.code);
        orgInfo.addProperty("org_name", org.name);
        json.add("org_info", orgInfo);
        return json;
    }
}
