// Part of the backend stand-in (stubs/server): the domain's widgets (web packages shown in the app).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes: the domain's widgets with their releases (GET domains/{domain}/widgets), and publishing a
 * release of a widget (POST domains/{domain}/widgets/{widget}/releases: version, entries, media_id),
 * which becomes the widget's newest release.
 */
final class WidgetArea implements StubServer.Area {

    /** widget property -> widget (property, name, releases) */
    private static final String WIDGETS = "widget.widgets";

    @Override
    public void register(StubServer server) {
        server.get("domains/{domain}/widgets", call -> {
            call.user();
            domain(call);
            Map<String, JsonObject> widgets = call.store.area(WIDGETS);
            JsonArray records = new JsonArray();
            widgets.values().forEach(records::add);
            JsonObject result = new JsonObject();
            result.add("records", records);
            return result;
        });

        server.post("domains/{domain}/widgets/{widget}/releases", call -> {
            call.user();
            domain(call);
            JsonObject body = call.json();
            JsonObject entries = body.has("entries") && body.get("entries").isJsonObject() ? body.getAsJsonObject("entries") : null;
            if (entries == null || !entries.has("index")) {
                throw new StubError(400, "entries with an index page required");
            }
            Map<String, JsonObject> widgets = call.store.area(WIDGETS);
            JsonObject widget = widgets.computeIfAbsent(call.param("widget"), property -> {
                JsonObject created = new JsonObject();
                created.addProperty("property", property);
                created.addProperty("name", property);
                created.add("releases", new JsonArray());
                return created;
            });
            JsonObject release = new JsonObject();
            release.addProperty("id", call.store.randomId());
            release.addProperty("version", Call.string(body, "version"));
            release.addProperty("media_id", Call.optString(body, "media_id"));
            release.add("entries", entries.deepCopy());
            release.addProperty("disabled", false);
            long newest = 0;
            for (JsonElement known : widget.getAsJsonArray("releases")) {
                newest = Math.max(newest, known.getAsJsonObject().get("create_time").getAsLong());
            }
            release.addProperty("create_time", Math.max(System.currentTimeMillis(), newest + 1));
            widget.getAsJsonArray("releases").add(release);
            return release;
        });
    }

    private static void domain(Call call) {
        if (!call.store.domainId.equals(call.param("domain"))) {
            throw new StubError(404, "domain unknown");
        }
    }
}
