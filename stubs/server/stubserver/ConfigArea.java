// Part of the backend stand-in (stubs/server): the domain's configuration (main tabs, settings).
package stubserver;

import com.google.gson.JsonObject;

/**
 * Routes: the main screen's tabs of a domain (GET domains/{id}/client-nav-bars, hidden with the
 * device key; the device names itself in the X-WP-DEVICE-ID header) and the domain's settings
 * (GET domains/{id}/settings; the meetings' API address is this server's meet area unless set).
 */
final class ConfigArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.get("domains/{id}/client-nav-bars", call -> {
            domain(call);
            String deviceId = call.header("X-WP-DEVICE-ID");
            if (deviceId == null || deviceId.isEmpty()) {
                throw new StubError(400, "device id is required");
            }
            return call.store.deviceSecret.aesEncrypt(call.store.navBarsJson().toString());
        });
        server.get("domains/{id}/settings", call -> {
            domain(call);
            JsonObject settings = call.store.domainSettings.deepCopy();
            if (!settings.has("wp_meet_api_url")) {
                // the meetings are this server's own meet area
                settings.addProperty("wp_meet_api_url", "http://" + call.header("Host") + StubServer.BASE_PATH + "meet/");
            }
            // the AI assistants: the domain's bot apps
            if (!settings.has("bot_settings")) {
                settings.add("bot_settings", BotArea.assistants(call.store));
            }
            if (!settings.has("wp_meet_domain_url")) {
                // the meetings' conference host: this server's meet area too (the conference screen's stand-in joins no media server)
                settings.addProperty("wp_meet_domain_url", "http://" + call.header("Host") + StubServer.BASE_PATH + "meet/");
            }
            return settings;
        });
    }

    private static void domain(Call call) {
        if (!call.store.domainId.equals(call.param("id"))) {
            throw new StubError(404, "domain unknown: " + call.param("id"));
        }
    }
}
