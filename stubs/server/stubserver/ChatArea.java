// Part of the backend stand-in (stubs/server): chat messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: send a chat message (POST messages), undo one (POST messages/undo), react to one
 * (POST messages/{id}/actions) and list its reactions (GET messages/{id}/reactions); fetch what
 * others sent a user since a time (GET users/{id}/messages, oldest first, with the schedule
 * reminders that fell due) and a conversation's history before a time (GET messages/history,
 * newest first). Messages are kept per conversation: a user chat under both users' ids joined in
 * order, any other chat under its target id. An undo adds an UNDO event to the conversation; an
 * undo or a reaction names the conversation of its message.
 */
final class ChatArea implements StubServer.Area {

    static final String AREA = "chat.messages";

    /** message id -> sticker -> the users who reacted with it (user id -> client JSON). */
    static final String REACTIONS = "chat.reactions";

    @Override
    public void register(StubServer server) {
        registerFetches(server);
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
                    conversation(call.store, key).add(undoEvent(call.store, user, stored));
                    return stored;
                }
            }
            throw new StubError(404, "message unknown");
        });

        server.post("messages/{id}/actions", call -> {
            Store.User user = call.user();
            JsonObject action = call.json();
            List<JsonObject> conversation = call.store.<List<JsonObject>>area(AREA)
                    .get(conversationKey(user.id, Call.string(action, "recipient_id"), Call.string(action, "recipient_type")));
            if (conversation == null || conversation.stream().noneMatch(m -> call.param("id").equals(Call.optString(m, "id")))) {
                throw new StubError(404, "message unknown in the conversation the reaction names");
            }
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

    private static void registerFetches(StubServer server) {
        server.get("users/{id}/messages", call -> {
            Store.User user = call.self("id");
            WalletArea.refundExpired(call.store);
            long since = Long.parseLong(call.query("since") == null ? "0" : call.query("since"));
            int limit = call.queryInt("limit", 100);
            List<JsonObject> found = new ArrayList<>();
            Map<String, List<JsonObject>> conversations = call.store.area(AREA);
            conversations.forEach((key, messages) -> {
                if (!isMember(call.store, user, key)) {
                    return;
                }
                for (JsonObject message : messages) {
                    if (!user.id.equals(Call.optString(message, "from")) && timeOf(message) > since) {
                        found.add(message);
                    }
                }
            });
            found.addAll(dueReminders(call.store, user, since));
            found.addAll(AppStoreArea.applyNotices(call.store, user, since));
            found.sort(Comparator.comparingLong(ChatArea::timeOf));
            JsonArray result = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) {
                result.add(found.get(i));
            }
            return result;
        });

        server.get("messages/history", call -> {
            Store.User user = call.user();
            WalletArea.refundExpired(call.store);
            String key = conversationKey(user.id, required(call.query("participant_id")), required(call.query("participant_type")));
            if (!isMember(call.store, user, key)) {
                throw new StubError(403, "not a member of this conversation");
            }
            long before = Long.parseLong(call.query("before") == null ? "0" : call.query("before"));
            int limit = call.queryInt("limit", 20);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : conversation(call.store, key)) {
                if (before <= 0 || timeOf(message) < before) {
                    found.add(message);
                }
            }
            found.sort(Comparator.comparingLong(ChatArea::timeOf).reversed());
            JsonArray result = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) {
                result.add(found.get(i));
            }
            return result;
        });
    }

    private static String required(String value) {
        if (value == null || value.isEmpty()) {
            throw new StubError(400, "participant_id and participant_type are required");
        }
        return value;
    }

    private static long timeOf(JsonObject message) {
        return message.has("delivery_time") ? message.get("delivery_time").getAsLong() : 0;
    }

    /** A user chat the user is one side of, or a group the user is a member of. */
    private static boolean isMember(Store store, Store.User user, String key) {
        if (key.contains(":")) {
            String[] users = key.split(":");
            return user.id.equals(users[0]) || user.id.equals(users[1]);
        }
        DiscussionArea.Discussion discussion = DiscussionArea.discussions(store).get(key);
        return discussion != null && discussion.members.containsKey(user.id);
    }

    private static JsonObject undoEvent(Store store, Store.User user, JsonObject undone) {
        JsonObject event = new JsonObject();
        event.addProperty("id", store.randomId());
        event.addProperty("type", "EVENT");
        event.addProperty("body_type", "UNDO");
        event.addProperty("delivery_time", System.currentTimeMillis());
        event.addProperty("from", user.id);
        event.addProperty("from_type", "USER");
        event.addProperty("from_domain", store.domainId);
        for (String field : new String[]{"to", "to_type", "to_domain"}) {
            if (undone.has(field)) {
                event.add(field, undone.get(field));
            }
        }
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(Call.string(undone, "id"));
        body.add("envelope_ids", ids);
        body.addProperty("operator", user.id);
        event.add("body", body);
        return event;
    }

    /**
     * The schedule reminders of the user's own items whose time (the start less the reminder's
     * lead) came after since and is not in the future, as SCHEDULE_NOTICE messages from the
     * calendar helper.
     */
    private static List<JsonObject> dueReminders(Store store, Store.User user, long since) {
        List<JsonObject> notices = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject item : CalendarArea.schedules(store).values()) {
            boolean own = "owner".equals(Call.optString(item, "schedule_role"))
                    ? user.id.equals(item.getAsJsonObject("owner").get("user_id").getAsString())
                    : user.id.equals(Call.optString(item, "calendar_id"));
            if (!own || item.get("disabled").getAsBoolean() || !item.has("reminder") || !item.get("reminder").isJsonObject()) {
                continue;
            }
            JsonObject reminder = item.getAsJsonObject("reminder");
            if (!reminder.has("remind") || !reminder.get("remind").getAsBoolean()) {
                continue;
            }
            long begin = LocalDateTime.parse(String.format("%08d%04d", item.get("begin_date").getAsLong(), item.get("begin_time").getAsLong()),
                    DateTimeFormatter.ofPattern("yyyyMMddHHmm")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long remindAt = begin - reminder.get("remind_before_seconds").getAsLong() * 1000;
            if (remindAt <= since || remindAt > now) {
                continue;
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("id", "remind-" + item.get("id").getAsString() + "-" + remindAt);
            notice.addProperty("type", "NOTIFY");
            notice.addProperty("body_type", "SCHEDULE_NOTICE");
            notice.addProperty("delivery_time", remindAt);
            notice.addProperty("from", "CALENDAR_HELPER");
            notice.addProperty("from_type", "SYSTEM");
            notice.addProperty("to", user.id);
            notice.addProperty("to_type", "USER");
            notice.addProperty("to_domain", store.domainId);
            JsonObject body = new JsonObject();
            body.addProperty("operation", "schedule_remind");
            body.addProperty("schedule_id", item.get("id").getAsString());
            body.addProperty("notice_date", remindAt);
            for (String field : new String[]{"summary", "location", "description", "begin_date", "begin_time", "end_date", "end_time",
                    "full_time", "span_days", "repeat_type", "reminder", "owner", "creator"}) {
                if (item.has(field)) {
                    body.add(field, item.get(field).deepCopy());
                }
            }
            notice.add("body", body);
            notices.add(notice);
        }
        return notices;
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

    /**
     * A message of this domain as the message fetch answers it (id, type, body_type, delivery_time,
     * its sender and recipient), holding [body].
     */
    static JsonObject message(Store store, String id, String type, String bodyType, long time,
                              String from, String fromType, String to, String toType, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("type", type);
        message.addProperty("body_type", bodyType);
        message.addProperty("delivery_time", time);
        message.addProperty("from", from);
        message.addProperty("from_type", fromType);
        message.addProperty("from_domain", store.domainId);
        message.addProperty("to", to);
        message.addProperty("to_type", toType);
        message.addProperty("to_domain", store.domainId);
        message.add("body", body);
        return message;
    }

    /** The messages of one conversation, oldest first. */
    static List<JsonObject> conversation(Store store, String key) {
        Map<String, List<JsonObject>> conversations = store.area(AREA);
        return conversations.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }
}
