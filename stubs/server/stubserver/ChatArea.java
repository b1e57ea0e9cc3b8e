// Part of the backend stand-in (stubs/server): chat messages.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: send a chat message (POST messages). Messages are kept per conversation: a user chat
 * under both users' ids joined in order, any other chat under its target id.
 */
final class ChatArea implements StubServer.Area {

    static final String AREA = "chat.messages";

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
