// Part of the backend stand-in (stubs/server): skin themes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes: the skin themes offered to an organisation (GET organizations/{org}/skin-theme): the
 * system's themes (kept under "system") and the organisation's own (kept under its code), as
 * set in the store's "skin-themes" map. Each organisation asked for is noted in "skin-theme-asked".
 */
final class SkinArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.get("organizations/{org}/skin-theme", call -> {
            Store.User user = call.user();
            String org = call.param("org");
            if (!user.orgCodes.contains(org)) {
                throw new StubError(403, "not a member of the organization");
            }
            // which organisations' themes were asked for, with the time last asked
            call.store.<Long>area("skin-theme-asked").put(org, System.currentTimeMillis());
            Map<String, JsonArray> themes = call.store.area("skin-themes");
            JsonObject result = new JsonObject();
            result.add("system", themes.getOrDefault("system", new JsonArray()).deepCopy());
            result.add("org", themes.getOrDefault(org, new JsonArray()).deepCopy());
            return result;
        });
    }
}
