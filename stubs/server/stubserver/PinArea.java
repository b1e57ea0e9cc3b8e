// Part of the backend stand-in (stubs/server): pinned messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: list a chat's pins (GET pins), pin a message (POST pins), unpin (DELETE pins/{id}).
 * Pins are kept per owner (the chat) and type; a pin carries the pinned message as it was sent
 * (found in the messages of ChatArea). Unpinning keeps the pin, disabled, so that a later listing
 * tells the app to drop it. A pin and an unpin add a PIN / UNPIN notice to the message's
 * conversation, which the other side fetches with its messages.
 */
final class PinArea implements StubServer.Area {

    static final String AREA = "pins";

    @Override
    public void register(StubServer server) {
        server.get("pins", call -> {
            call.user();
            String ownerId = required(call.query("owner_id"), "owner_id");
            String type = required(call.query("type"), "type");
            long begin = Long.parseLong(call.query("begin") == null ? "0" : call.query("begin"));
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 100);
            JsonArray records = new JsonArray();
            int index = 0;
            for (JsonObject pin : pins(call.store, ownerId, type)) {
                if (pin.get("updated").getAsLong() < begin) {
                    continue;
                }
                if (index++ >= skip && records.size() < limit) {
                    records.add(pin);
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            return result;
        });

        server.post("pins", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            String ownerId = Call.string(request, "owner_id");
            String type = Call.string(request, "type");
            String msgId = Call.string(request, "msg_id");
            JsonObject message = findMessage(call.store, msgId);
            if (message == null) {
                throw new StubError(404, "message unknown");
            }
            List<JsonObject> pins = pins(call.store, ownerId, type);
            for (JsonObject pin : pins) {
                if (msgId.equals(pin.getAsJsonObject("message").get("id").getAsString()) && !pin.get("disabled").getAsBoolean()) {
                    throw new StubError(409, "message already pinned");
                }
            }
            long now = System.currentTimeMillis();
            JsonObject pin = new JsonObject();
            pin.addProperty("id", call.store.randomId());
            pin.addProperty("type", type);
            pin.add("message", message);
            pin.addProperty("operator_id", user.id);
            pin.addProperty("operator_domain", call.store.domainId);
            pin.addProperty("operator_name", user.name);
            pin.addProperty("pin_time", now);
            pin.addProperty("updated", now);
            pin.addProperty("disabled", false);
            pins.add(pin);
            notifyConversation(call.store, user, message, "PIN", pin);
            return pin;
        });

        server.delete("pins/{id}", call -> {
            call.user();
            String ownerId = required(call.query("owner_id"), "owner_id");
            String type = required(call.query("type"), "type");
            for (JsonObject pin : pins(call.store, ownerId, type)) {
                if (call.param("id").equals(pin.get("id").getAsString()) && !pin.get("disabled").getAsBoolean()) {
                    pin.addProperty("disabled", true);
                    pin.addProperty("updated", System.currentTimeMillis());
                    notifyConversation(call.store, call.user(), pin.getAsJsonObject("message"), "UNPIN", pin);
                    return new JsonObject();
                }
            }
            throw new StubError(404, "pin unknown");
        });
    }

    /** Tells the pinned message's conversation of the pin (or unpin): a PIN / UNPIN notice from the operator. */
    private static void notifyConversation(Store store, Store.User user, JsonObject message, String bodyType, JsonObject pin) {
        String toType = Call.optString(message, "to_type");
        String to = "USER".equals(toType) && !user.id.equals(Call.optString(message, "from"))
                ? Call.optString(message, "from") : Call.optString(message, "to");
        if (to == null || toType == null) {
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("id", store.randomId());
        notice.addProperty("type", "NOTIFY");
        notice.addProperty("body_type", bodyType);
        notice.addProperty("delivery_time", System.currentTimeMillis());
        notice.addProperty("from", user.id);
        notice.addProperty("from_type", "USER");
        notice.addProperty("from_domain", store.domainId);
        notice.addProperty("to", to);
        notice.addProperty("to_type", toType);
        notice.addProperty("to_domain", store.domainId);
        JsonObject body = new JsonObject();
        body.addProperty("pin_id", pin.get("id").getAsString());
        body.addProperty("pinned_msg_id", Call.optString(message, "id"));
        body.addProperty("pin_time", pin.get("pin_time").getAsLong());
        body.addProperty("operator_id", user.id);
        body.addProperty("operator_name", user.name);
        notice.add("body", body);
        ChatArea.conversation(store, ChatArea.conversationKey(user.id, to, toType)).add(notice);
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new StubError(400, name + " is required");
        }
        return value;
    }

    private static List<JsonObject> pins(Store store, String ownerId, String type) {
        Map<String, List<JsonObject>> pins = store.area(AREA);
        return pins.computeIfAbsent(ownerId + "/" + type, k -> new CopyOnWriteArrayList<>());
    }

    private static JsonObject findMessage(Store store, String msgId) {
        Map<String, List<JsonObject>> conversations = store.area(ChatArea.AREA);
        for (List<JsonObject> conversation : conversations.values()) {
            for (JsonObject message : conversation) {
                if (msgId.equals(Call.optString(message, "id"))) {
                    return message;
                }
            }
        }
        return null;
    }
}
