// Part of the backend stand-in (stubs/server): the licence check, which always refuses, and the
// vendor's domain check.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The licence (advanced environment) check: every request under "advanced-env" is refused with
 * the "host not licensed" status, so nothing behind the app's licence gate opens. The domain check
 * (POST boss/verify-domain) answers that the stand-in's domain is valid, with no agreement to sign
 * and no upgrade advised; each request is kept (area "boss-verify-domain") with its host name.
 */
final class LicenceArea implements StubServer.Area {

    static final int NOT_LICENSED = 900005;

    @Override
    public void register(StubServer server) {
        StubServer.Handler refuse = call -> {
            throw new StubError(NOT_LICENSED, "no licence for this host");
        };
        for (String method : new String[]{"GET", "POST", "PUT", "DELETE"}) {
            server.route(method, "advanced-env/*", refuse);
            server.route(method, "advanced-env", refuse);
        }
        server.post("boss/verify-domain", call -> {
            JsonObject body = call.json();
            Map<String, JsonObject> asked = call.store.area("boss-verify-domain");
            asked.put(call.store.randomId(), body);
            JsonObject result = new JsonObject();
            result.addProperty("validity", true);
            result.addProperty("domain_id", call.store.domainId);
            result.addProperty("domain_name", call.store.domainName);
            result.addProperty("agreement_enabled", false);
            result.addProperty("dangerous", false);
            return result;
        });
    }
}
