// Part of the backend stand-in (stubs/server): a service account's (app's) message tags and message history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: the message tags of an app (GET apps/{app}/message-tags, POST to add one) and the
 * messages the app has published (POST apps/{app}/messages, a message with optional "tag_ids";
 * GET apps/{app}/messages?tag_id=&skip=&limit=, newest first, only those carrying tag_id when
 * given).
 */
final class ServiceAccountArea implements StubServer.Area {

    static final String TAGS = "service.tags";
    static final String MESSAGES = "service.messages";

    @Override
    public void register(StubServer server) {
        server.get("apps/{app}/message-tags", call -> {
            call.user();
            return tags(call.store, call.param("app"));
        });

        server.post("apps/{app}/message-tags", call -> {
            call.user();
            JsonObject tag = call.json();
            String name = Call.optString(tag, "name");
            if (name == null || name.trim().isEmpty()) {
                throw new StubError(400, "name is required");
            }
            tag.addProperty("id", call.store.randomId());
            tags(call.store, call.param("app")).add(tag);
            return tag;
        });

        server.post("apps/{app}/messages", call -> {
            call.user();
            JsonObject message = call.json();
            if (Call.optString(message, "id") == null) {
                message.addProperty("id", call.store.randomId());
            }
            message.addProperty("from", call.param("app"));
            message.addProperty("from_type", "APP");
            if (!message.has("delivery_time")) {
                message.addProperty("delivery_time", System.currentTimeMillis());
            }
            messages(call.store, call.param("app")).add(message);
            return message;
        });

        server.get("apps/{app}/messages", call -> {
            call.user();
            String tagId = call.query("tag_id");
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            List<JsonObject> all = messages(call.store, call.param("app"));
            JsonArray page = new JsonArray();
            int matched = 0;
            for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
                JsonObject message = all.get(i);
                if (tagId != null && !tagId.isEmpty() && !hasTag(message, tagId)) {
                    continue;
                }
                if (matched++ >= skip) {
                    page.add(message);
                }
            }
            return page;
        });
    }

    private static boolean hasTag(JsonObject message, String tagId) {
        JsonElement tags = message.get("tag_ids");
        if (tags == null || !tags.isJsonArray()) {
            return false;
        }
        for (JsonElement tag : tags.getAsJsonArray()) {
            if (tagId.equals(tag.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray tags(Store store, String appId) {
        Map<String, JsonArray> all = store.area(TAGS);
        return all.computeIfAbsent(appId, k -> new JsonArray());
    }

    private static List<JsonObject> messages(Store store, String appId) {
        Map<String, List<JsonObject>> all = store.area(MESSAGES);
        return all.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>());
    }
}
