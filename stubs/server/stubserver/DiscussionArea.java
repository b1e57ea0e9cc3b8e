// Part of the backend stand-in (stubs/server): group discussions' admins and chat bans, kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes: a group with its members (GET discussions/{id}), its admins (POST
 * discussions/{id}/admins?ops=add|remove, owner only), member chat bans (POST
 * discussions/{id}/chat-ban?ops=add|remove) and the all-member ban (POST
 * discussions/{id}/chat-ban/all?ops=add|remove), the last two for the owner and admins. The owner
 * and admins can't be banned. Also the group's settings (GET / POST discussions/{id}/settings),
 * the owner's transfer (POST discussions/{id}/transfer) and dismissal (POST discussions/{id}/dismiss).
 */
public final class DiscussionArea implements StubServer.Area {

    public static final class Member {
        public String userId;
        public String name;
        public String avatar;
        public String role = "member";
        public boolean chatBanned;
        /** The ids of the template's member tags the member carries. */
        public final List<String> tags = new ArrayList<>();
        public long joinTime = System.currentTimeMillis();
    }

    public static final class Discussion {
        public String id;
        public String name;
        public String ownerId;
        public boolean allChatBanned;
        public boolean ownerControl;
        public boolean chatPrivatelyEnabled = true;
        /** The group's notice and when it was last changed (DiscussionModifyArea sets them). */
        public String notice = "";
        public long noticeTime;
        public long createTime = System.currentTimeMillis();
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** The template the group was made from: id, name, label, tags and features (their JSON as sent). */
        public JsonObject template = DiscussionTemplateArea.emptyTemplate();

        JsonObject settingsJson() {
            JsonObject json = new JsonObject();
            json.addProperty("owner_control", ownerControl);
            JsonObject more = new JsonObject();
            more.addProperty("chat_privately_enabled", chatPrivatelyEnabled);
            json.add("more_settings", more);
            return json;
        }

        JsonObject toJson(String domainId) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("domain_id", domainId);
            json.addProperty("name", name);
            json.addProperty("owner", ownerId);
            json.addProperty("type", "NORMAL");
            json.addProperty("create_time", createTime);
            json.addProperty("all_chat_banned", allChatBanned);
            json.addProperty("only_owner_add", ownerControl);
            json.addProperty("notice", notice);
            json.addProperty("notice_time", noticeTime);
            JsonArray array = new JsonArray();
            for (Member member : members.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("discussion_id", id);
                item.addProperty("user_id", member.userId);
                item.addProperty("domain_id", domainId);
                item.addProperty("name", member.name);
                item.addProperty("nickname", "");
                item.addProperty("avatar", member.avatar == null ? "" : member.avatar);
                item.addProperty("role", member.role);
                item.addProperty("chat_banned", member.chatBanned);
                item.addProperty("join_time", member.joinTime);
                JsonArray tags = new JsonArray();
                member.tags.forEach(tags::add);
                item.add("tags", tags);
                array.add(item);
            }
            json.add("members", array);
            json.add("template", template);
            return json;
        }
    }

    /** A new group of the store's users: the owner first, then the members. */
    public static Discussion create(Store store, String name, String ownerId, List<String> memberIds) {
        Discussion discussion = new Discussion();
        discussion.id = store.randomId();
        discussion.name = name;
        discussion.ownerId = ownerId;
        List<String> all = new ArrayList<>();
        all.add(ownerId);
        all.addAll(memberIds);
        for (String userId : all) {
            Store.User user = store.users.get(userId);
            if (user == null || discussion.members.containsKey(userId)) continue;
            Member member = new Member();
            member.userId = userId;
            member.name = user.name;
            member.avatar = user.avatar;
            member.role = userId.equals(ownerId) ? "owner" : "member";
            discussion.members.put(userId, member);
        }
        discussions(store).put(discussion.id, discussion);
        return discussion;
    }

    @Override
    public void register(StubServer server) {
        server.get("users/{userId}/discussions", call -> {
            Store.User user = call.self("userId");
            JsonArray array = new JsonArray();
            for (Discussion discussion : discussions(call.store).values()) {
                if (discussion.members.containsKey(user.id)) array.add(discussion.toJson(call.store.domainId));
            }
            return array;
        });

        server.get("discussions/{id}", call -> {
            Store.User user = call.user();
            Discussion discussion = discussion(call);
            if (!discussion.members.containsKey(user.id)) {
                throw new StubError(403, "not a member of the discussion");
            }
            return discussion.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/admins", call -> {
            Discussion discussion = discussion(call);
            if (!discussion.ownerId.equals(call.user().id)) {
                throw new StubError(403, "only the owner may set admins");
            }
            boolean add = ops(call);
            for (String memberId : memberIds(call.json())) {
                Member member = discussion.members.get(memberId);
                if (member == null || memberId.equals(discussion.ownerId)) continue;
                member.role = add ? "admin" : "member";
                if (add) member.chatBanned = false;
            }
            return discussion.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/chat-ban", call -> {
            Discussion discussion = managed(call);
            boolean ban = ops(call);
            List<String> ids = memberIds(call.json());
            if (ids.isEmpty()) {
                throw new StubError(400, "member_ids is required");
            }
            for (String memberId : ids) {
                Member member = discussion.members.get(memberId);
                if (member == null) continue;
                if (ban && !"member".equals(member.role)) {
                    throw new StubError(403, "the owner and admins can't be banned");
                }
                member.chatBanned = ban;
            }
            return discussion.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/chat-ban/all", call -> {
            Discussion discussion = managed(call);
            discussion.allChatBanned = ops(call);
            return discussion.toJson(call.store.domainId);
        });

        server.get("discussions/{id}/settings", call -> {
            Store.User user = call.user();
            Discussion discussion = discussion(call);
            if (!discussion.members.containsKey(user.id)) {
                throw new StubError(403, "not a member of the discussion");
            }
            return discussion.settingsJson();
        });

        server.post("discussions/{id}/settings", call -> {
            Discussion discussion = managed(call);
            JsonObject request = call.json();
            JsonElement ownerControl = request.get("owner_control");
            if (ownerControl != null && !ownerControl.isJsonNull()) {
                discussion.ownerControl = ownerControl.getAsBoolean();
            }
            JsonElement more = request.get("more_settings");
            if (more != null && more.isJsonObject()) {
                JsonElement enabled = more.getAsJsonObject().get("chat_privately_enabled");
                if (enabled != null && !enabled.isJsonNull()) {
                    discussion.chatPrivatelyEnabled = enabled.getAsBoolean();
                }
            }
            return discussion.settingsJson();
        });

        server.post("discussions/{id}/transfer", call -> {
            Discussion discussion = discussion(call);
            if (!discussion.ownerId.equals(call.user().id)) {
                throw new StubError(403, "only the owner may transfer the discussion");
            }
            List<String> ids = memberIds(call.json());
            Member target = ids.isEmpty() ? null : discussion.members.get(ids.get(0));
            if (target == null) {
                throw new StubError(404, "member unknown");
            }
            discussion.members.get(discussion.ownerId).role = "member";
            target.role = "owner";
            target.chatBanned = false;
            discussion.ownerId = target.userId;
            return discussion.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/dismiss", call -> {
            Discussion discussion = discussion(call);
            if (!discussion.ownerId.equals(call.user().id)) {
                throw new StubError(403, "only the owner may dismiss the discussion");
            }
            discussions(call.store).remove(discussion.id);
            return new JsonObject();
        });
    }

    public static Map<String, Discussion> discussions(Store store) {
        return store.area("discussions");
    }

    static Discussion discussion(Call call) {
        Discussion discussion = discussions(call.store).get(call.param("id"));
        if (discussion == null) {
            throw new StubError(404, "discussion unknown");
        }
        return discussion;
    }

    static Discussion managed(Call call) {
        Discussion discussion = discussion(call);
        Member self = discussion.members.get(call.user().id);
        if (self == null || "member".equals(self.role)) {
            throw new StubError(403, "only the owner or an admin may do this");
        }
        return discussion;
    }

    static boolean ops(Call call) {
        String ops = call.query("ops");
        if ("add".equals(ops)) return true;
        if ("remove".equals(ops)) return false;
        throw new StubError(400, "ops must be add or remove");
    }

    static List<String> memberIds(JsonObject request) {
        List<String> ids = new ArrayList<>();
        JsonElement array = request.get("member_ids");
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                ids.add(element.getAsString());
            }
        }
        return ids;
    }
}
