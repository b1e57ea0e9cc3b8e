// Part of the backend stand-in (stubs/server): chat messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: send a chat message (POST messages), undo one (POST messages/undo), react to one
 * (POST messages/{id}/actions) and list its reactions (GET messages/{id}/reactions). Messages are
 * kept per conversation: a user chat under both users' ids joined in order, any other chat under
 * its target id.
 */
final class ChatArea implements StubServer.Area {

    static final String AREA = "chat.messages";

    /** message id -> sticker -> the users who reacted with it (user id -> client JSON). */
    static final String REACTIONS = "chat.reactions";

    @Override
    public void register(StubServer server) {
        server.post("messages", call -> {
            Store.User user = call.user();
            JsonObject message = call.json();
            String id = Call.string(message, "id");
            String to = Call.string(message, "to");
            String toType = Call.string(message, "to_type");
            String from = Call.optString(message, "from");
            if (from != null && !from.isEmpty() && !from.equals(user.id)) {
                throw new StubError(403, "a message is sent as the caller only");
            }
            message.addProperty("from", user.id);
            if ("USER".equals(toType) && !call.store.users.containsKey(to)) {
                throw new StubError(404, "user unknown");
            }
            List<JsonObject> conversation = conversation(call.store, conversationKey(user.id, to, toType));
            for (JsonObject stored : conversation) {
                if (id.equals(Call.optString(stored, "id"))) {
                    return stored;
                }
            }
            conversation.add(message);
            return message;
        });

        server.post("messages/undo", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            String deliveryId = Call.string(request, "delivery_id");
            String key = conversationKey(user.id, Call.string(request, "recipient_id"), Call.string(request, "recipient_type"));
            for (JsonObject stored : conversation(call.store, key)) {
                if (deliveryId.equals(Call.optString(stored, "id"))) {
                    if (!user.id.equals(Call.optString(stored, "from"))) {
                        throw new StubError(403, "only the sender may undo a message");
                    }
                    stored.addProperty("undone", true);
                    return stored;
                }
            }
            throw new StubError(404, "message unknown");
        });

        server.post("messages/{id}/actions", call -> {
            Store.User user = call.user();
            JsonObject action = call.json();
            String sticker = Call.string(action, "content");
            String verb = Call.string(action, "action");
            Map<String, Map<String, Map<String, JsonObject>>> reactions = call.store.area(REACTIONS);
            Map<String, Map<String, JsonObject>> stickers = reactions.computeIfAbsent(call.param("id"), k -> new java.util.concurrent.ConcurrentHashMap<>());
            if ("add".equals(verb)) {
                JsonObject client = new JsonObject();
                client.addProperty("id", user.id);
                client.addProperty("name", user.name);
                client.addProperty("avatar", user.avatar);
                client.addProperty("sticker_id", call.store.randomId());
                client.addProperty("sticker_time", System.currentTimeMillis());
                stickers.computeIfAbsent(sticker, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(user.id, client);
            } else if ("remove".equals(verb)) {
                Map<String, JsonObject> clients = stickers.get(sticker);
                if (clients != null) {
                    clients.remove(user.id);
                }
            } else {
                throw new StubError(400, "action must be add or remove");
            }
            return reactionsOf(call.param("id"), stickers);
        });

        server.get("messages/{id}/reactions", call -> {
            call.user();
            Map<String, Map<String, Map<String, JsonObject>>> reactions = call.store.area(REACTIONS);
            Map<String, Map<String, JsonObject>> stickers = reactions.get(call.param("id"));
            return reactionsOf(call.param("id"), stickers == null ? java.util.Collections.emptyMap() : stickers);
        });
    }

    private static JsonObject reactionsOf(String messageId, Map<String, Map<String, JsonObject>> stickers) {
        JsonObject result = new JsonObject();
        JsonObject reactionMessage = new JsonObject();
        reactionMessage.addProperty("id", messageId);
        result.add("reaction_message", reactionMessage);
        JsonArray list = new JsonArray();
        stickers.forEach((sticker, clients) -> {
            if (clients.isEmpty()) {
                return;
            }
            JsonObject item = new JsonObject();
            item.addProperty("sticker", sticker);
            JsonArray clientList = new JsonArray();
            clients.values().forEach(clientList::add);
            item.add("clients", clientList);
            list.add(item);
        });
        result.add("stickers", list);
        return result;
    }

    static String conversationKey(String from, String to, String toType) {
        if (!"USER".equals(toType)) {
            return to;
        }
        return from.compareTo(to) <= 0 ? from + ":" + to : to + ":" + from;
    }

    /** The messages of one conversation, oldest first. */
    static List<JsonObject> conversation(Store store, String key) {
        Map<String, List<JsonObject>> conversations = store.area(AREA);
        return conversations.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }
}
