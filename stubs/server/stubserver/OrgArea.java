// Part of the backend stand-in (stubs/server): organisations.
package stubserver;

import com.google.gson.JsonArray;

/** Routes: the organisations a user belongs to (GET users/{id}/organizations). */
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
    }
}
