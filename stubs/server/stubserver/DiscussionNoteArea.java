// Part of the backend stand-in (stubs/server): group discussions' notes (sign-up lists), kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes: create a note (POST discussions/{id}/notes: topic, format, remark, items; the group
 * gets a DISCUSSION_NOTE message from its creator, the note's card), read a note (GET
 * discussions/{id}/notes/{noteId}), set the caller's entries of a note (POST
 * discussions/{id}/notes/{noteId}/items: they replace the caller's earlier ones) and export a note
 * (POST discussions/{id}/notes/{noteId}/export: its rows as tab-separated text with a media id).
 * Only members of the discussion may; a note needs a topic or at least one entry.
 */
public final class DiscussionNoteArea implements StubServer.Area {

    public static final class Item {
        public String content;
        public String userId;
        public String userName;
        public long createTime;
    }

    public static final class Note {
        public String id;
        public String discussionId;
        public String topic = "";
        public String format = "";
        public String remark = "";
        public String creatorId;
        public String creatorName;
        public String creatorAvatar;
        public long createTime;
        public final List<Item> items = new ArrayList<>();

        long participants() {
            return items.stream().map(item -> item.userId).distinct().count();
        }

        JsonObject toJson(String domainId) {
            JsonObject json = new JsonObject();
            JsonObject noteId = new JsonObject();
            noteId.addProperty("id", id);
            noteId.addProperty("domain_id", domainId);
            json.add("note_id", noteId);
            json.addProperty("discussion_id", discussionId);
            json.addProperty("topic", topic);
            json.addProperty("format", format);
            json.addProperty("remark", remark);
            JsonObject creator = new JsonObject();
            creator.addProperty("user_id", creatorId);
            creator.addProperty("domain_id", domainId);
            creator.addProperty("name", creatorName);
            creator.addProperty("avatar", creatorAvatar);
            json.add("creator", creator);
            json.addProperty("participant", String.valueOf(participants()));
            json.addProperty("create_time", createTime);
            JsonArray array = new JsonArray();
            if (!format.isEmpty()) {
                JsonObject example = new JsonObject();
                example.addProperty("content", format);
                example.addProperty("type", "Example");
                array.add(example);
            }
            for (Item item : items) {
                JsonObject entry = new JsonObject();
                entry.addProperty("content", item.content);
                entry.addProperty("type", "");
                JsonObject participant = new JsonObject();
                participant.addProperty("user_id", item.userId);
                participant.addProperty("domain_id", domainId);
                participant.addProperty("name", item.userName);
                entry.add("participant", participant);
                entry.addProperty("create_time", item.createTime);
                array.add(entry);
            }
            json.add("items", array);
            return json;
        }
    }

    @Override
    public void register(StubServer server) {
        server.post("discussions/{id}/notes", call -> {
            Store.User user = member(call);
            JsonObject request = call.json();
            Note note = new Note();
            note.id = call.store.randomId();
            note.discussionId = call.param("id");
            note.topic = text(request, "topic");
            note.format = text(request, "format");
            note.remark = text(request, "remark");
            note.creatorId = user.id;
            note.creatorName = user.name;
            note.creatorAvatar = user.avatar;
            note.createTime = System.currentTimeMillis();
            note.items.addAll(items(request, user));
            if (note.topic.trim().isEmpty() && note.items.isEmpty()) {
                throw new StubError(400, "a note needs a topic or an entry");
            }
            notes(call.store).put(note.id, note);
            postCard(call.store, note);
            return note.toJson(call.store.domainId);
        });

        server.get("discussions/{id}/notes/{noteId}", call -> {
            member(call);
            return note(call).toJson(call.store.domainId);
        });

        server.post("discussions/{id}/notes/{noteId}/items", call -> {
            Store.User user = member(call);
            Note note = note(call);
            List<Item> items = items(call.json(), user);
            note.items.removeIf(item -> item.userId.equals(user.id));
            note.items.addAll(items);
            return note.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/notes/{noteId}/export", call -> {
            member(call);
            Note note = note(call);
            StringBuilder rows = new StringBuilder();
            rows.append(note.topic.trim()).append('\n');
            int number = 1;
            for (Item item : note.items) {
                rows.append(number++).append('\t').append(item.userName).append('\t').append(item.content).append('\n');
            }
            if (!note.remark.isEmpty()) rows.append(note.remark).append('\n');
            JsonObject json = new JsonObject();
            json.addProperty("media_id", call.store.randomId());
            json.addProperty("content", rows.toString());
            return json;
        });
    }

    /** The note's card in the group's conversation, sent as its creator. */
    private static void postCard(Store store, Note note) {
        JsonObject body = new JsonObject();
        body.addProperty("note_id", note.id);
        body.addProperty("title", note.topic);
        body.addProperty("content", note.remark);
        body.addProperty("creator_name", note.creatorName);
        JsonObject message = ChatArea.message(store, store.randomId(), "CHAT", "DISCUSSION_NOTE", note.createTime, note.creatorId, "USER",
                note.discussionId, "DISCUSSION", body);
        message.addProperty("my_name", note.creatorName);
        ChatArea.conversation(store, note.discussionId).add(message);
    }

    public static Map<String, Note> notes(Store store) {
        return store.area("discussion-notes");
    }

    private static Store.User member(Call call) {
        Store.User user = call.user();
        DiscussionArea.Discussion discussion = DiscussionArea.discussion(call);
        if (!discussion.members.containsKey(user.id)) {
            throw new StubError(403, "not a member of the discussion");
        }
        return user;
    }

    private static Note note(Call call) {
        Note note = notes(call.store).get(call.param("noteId"));
        if (note == null || !note.discussionId.equals(call.param("id"))) {
            throw new StubError(404, "note unknown");
        }
        return note;
    }

    private static String text(JsonObject request, String name) {
        JsonElement element = request.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static List<Item> items(JsonObject request, Store.User user) {
        List<Item> items = new ArrayList<>();
        JsonElement array = request.get("items");
        if (array == null || !array.isJsonArray()) return items;
        for (JsonElement element : array.getAsJsonArray()) {
            JsonObject json = element.getAsJsonObject();
            String content = text(json, "content");
            if (content.trim().isEmpty()) continue;
            Item item = new Item();
            item.content = content;
            item.userId = user.id;
            item.userName = user.name;
            JsonElement time = json.get("create_time");
            item.createTime = time == null || time.isJsonNull() ? System.currentTimeMillis() : time.getAsLong();
            items.add(item);
        }
        return items;
    }
}
