// Part of the backend stand-in (stubs/server): the user's favorites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: list the favorites changed since a time (GET favorites), add one (POST favorites),
 * delete some (POST favorites/delete), set a favorite's tags (PUT favorites/{id}/tags) and the
 * space they take (GET favorites/usage), and whether the user's favorites are
 * unlimited (GET users/customization: no user is). Favorites are kept per user; a deleted one stays, marked,
 * so that a later listing tells the app to drop it. A favorite's size is that of its message.
 */
final class FavoriteArea implements StubServer.Area {

    static final String AREA = "favorites";

    @Override
    public void register(StubServer server) {
        server.get("favorites", call -> {
            List<JsonObject> favorites = favorites(call.store, call.user());
            long since = Long.parseLong(call.query("refresh_time") == null ? "0" : call.query("refresh_time"));
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 100);
            JsonArray records = new JsonArray();
            int index = 0;
            for (JsonObject favorite : favorites) {
                if (favorite.get("update_time").getAsLong() > since && index++ >= skip && records.size() < limit) {
                    records.add(favorite);
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            return result;
        });

        server.post("favorites", call -> {
            List<JsonObject> favorites = favorites(call.store, call.user());
            JsonObject request = call.json();
            if (!request.has("message") || !request.get("message").isJsonObject()) {
                throw new StubError(400, "message is required");
            }
            long now = System.currentTimeMillis();
            JsonObject favorite = new JsonObject();
            favorite.addProperty("id", call.store.randomId());
            favorite.addProperty("type", Call.string(request, "type"));
            favorite.add("tags", request.has("tags") ? request.get("tags") : new JsonArray());
            favorite.addProperty("source_id", Call.optString(request, "source_id"));
            favorite.addProperty("source_type", Call.optString(request, "source_type"));
            favorite.add("message", request.get("message"));
            favorite.addProperty("size", request.get("message").toString().getBytes(StandardCharsets.UTF_8).length);
            favorite.addProperty("create_time", now);
            favorite.addProperty("update_time", now);
            favorite.addProperty("deleted", false);
            favorites.add(favorite);
            return favorite;
        });

        server.post("favorites/delete", call -> {
            List<JsonObject> favorites = favorites(call.store, call.user());
            JsonObject request = call.json();
            if (!request.has("ids") || request.getAsJsonArray("ids").size() == 0) {
                throw new StubError(400, "ids are required");
            }
            long now = System.currentTimeMillis();
            for (JsonElement id : request.getAsJsonArray("ids")) {
                JsonObject favorite = find(favorites, id.getAsString());
                favorite.addProperty("deleted", true);
                favorite.addProperty("update_time", now);
            }
            return new JsonObject();
        });

        server.put("favorites/{id}/tags", call -> {
            JsonObject favorite = find(favorites(call.store, call.user()), call.param("id"));
            JsonObject request = call.json();
            favorite.add("tags", request.has("tags") ? request.get("tags") : new JsonArray());
            favorite.addProperty("update_time", System.currentTimeMillis());
            return favorite;
        });

        server.get("favorites/usage", call -> {
            long cost = 0;
            for (JsonObject favorite : favorites(call.store, call.user())) {
                if (!favorite.get("deleted").getAsBoolean()) {
                    cost += favorite.get("size").getAsLong();
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_cost", cost);
            return result;
        });

        server.get("users/customization", call -> {
            call.user();
            JsonObject result = new JsonObject();
            result.addProperty("favorite_white_list", false);
            return result;
        });
    }

    private static JsonObject find(List<JsonObject> favorites, String id) {
        for (JsonObject favorite : favorites) {
            if (id.equals(favorite.get("id").getAsString()) && !favorite.get("deleted").getAsBoolean()) {
                return favorite;
            }
        }
        throw new StubError(404, "favorite unknown");
    }

    private static List<JsonObject> favorites(Store store, Store.User user) {
        Map<String, List<JsonObject>> favorites = store.area(AREA);
        return favorites.computeIfAbsent(user.id, k -> new CopyOnWriteArrayList<>());
    }
}
