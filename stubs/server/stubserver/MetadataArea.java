// Part of the backend stand-in (stubs/server): the login user's metadata records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes: list the caller's records of a category and property (GET metadata), store one record
 * (POST metadata: the answer is the record as kept, with its refresh time), and take a change
 * notice for the caller's other devices (POST metadata/notices). Records are the caller's own
 * (a user's remarks on others, the user's tab order, ...), kept in {@link Store#metadata} by
 * "user id&amp;category&amp;property&amp;record id".
 */
final class MetadataArea implements StubServer.Area {

    static final String AREA = "metadata";

    @Override
    public void register(StubServer server) {
        server.get("metadata", call -> {
            Store.User user = call.user();
            String category = required(call.query("category"), "category");
            String property = required(call.query("property"), "property");
            String prefix = user.id + "&" + category + "&" + property + "&";
            JsonArray records = new JsonArray();
            for (Map.Entry<String, JsonObject> entry : call.store.metadata.entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    records.add(entry.getValue());
                }
            }
            return records;
        });

        server.post("metadata", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            String id = Call.string(request, "category_id");
            String category = Call.string(request, "category");
            String property = Call.string(request, "property");
            JsonObject record = new JsonObject();
            record.addProperty("category_id", id);
            record.addProperty("category", category);
            record.addProperty("property", property);
            record.addProperty("refresh_time", System.currentTimeMillis());
            if (request.has("metadata") && request.get("metadata").isJsonObject()) {
                record.add("metadata", request.getAsJsonObject("metadata"));
            } else {
                record.add("metadata", new JsonObject());
            }
            call.store.metadata.put(user.id + "&" + category + "&" + property + "&" + id, record);
            return record;
        });

        server.post("metadata/notices", call -> {
            call.user();
            JsonObject request = call.json();
            Call.string(request, "operation");
            if (!request.has("attributes") || !request.get("attributes").isJsonArray()) {
                throw new StubError(400, "attributes is required");
            }
            return null;
        });
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new StubError(400, name + " is required");
        }
        return value;
    }
}
