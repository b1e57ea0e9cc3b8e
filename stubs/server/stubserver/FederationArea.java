// Part of the backend stand-in (stubs/server): federations (other organisations' servers the users chat across), kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The own server's side: the federations the domain takes part in (GET federations) and the
 * signature that shows a federation who the caller is (POST federations/signature). Each
 * federation's own api is served below "federation/{serialNo}/" and takes that signature as a
 * Bearer token (status 10001 when it is missing or not one it knows): the caller's profile there
 * (users/me), users, stars, discussions, conversations and messages. The own server also tells who
 * has read a federation discussion message (GET messages/{id}/receipts?type=Read|Unread).
 */
public final class FederationArea implements StubServer.Area {

    /** A rejected federation signature (the app then fetches a new one). */
    public static final int SIGNATURE_INVALID = 10001;

    public static final class FederationUser {
        public String id;
        /** The user's id on the own server. */
        public String sourceUserId;
        public String name;
        public String avatar;
        public JsonArray companies = new JsonArray();
    }

    public static final class Discussion {
        public String id;
        public String name;
        public String avatar;
        public String ownerId;
        public final Set<String> memberIds = new LinkedHashSet<>();
    }

    public static final class Message {
        public String id;
        public String discussionId;
        public String from;
        /** federation user id -> when it was read */
        public final Map<String, Long> readTimes = new LinkedHashMap<>();
    }

    public static final class Federation {
        public String serialNo;
        public String name;
        public final Map<String, FederationUser> users = new LinkedHashMap<>();
        public final Map<String, Set<String>> stars = new LinkedHashMap<>();
        public final Map<String, Discussion> discussions = new LinkedHashMap<>();
        public final Map<String, Message> messages = new LinkedHashMap<>();

        FederationUser profileOf(String sourceUserId) {
            for (FederationUser user : users.values()) {
                if (user.sourceUserId.equals(sourceUserId)) return user;
            }
            return null;
        }

        JsonObject userJson(FederationUser user) {
            JsonObject json = new JsonObject();
            json.addProperty("federation_id", serialNo);
            json.addProperty("user_id", user.id);
            json.addProperty("name", user.name);
            json.addProperty("avatar", user.avatar);
            json.addProperty("pinyin", "");
            json.add("companies", user.companies);
            return json;
        }

        JsonObject discussionJson(Discussion discussion) {
            JsonObject json = new JsonObject();
            json.addProperty("federation_id", serialNo);
            json.addProperty("discussion_id", discussion.id);
            json.addProperty("name", discussion.name);
            json.addProperty("avatar", discussion.avatar);
            json.addProperty("owner_id", discussion.ownerId);
            JsonArray members = new JsonArray();
            for (String memberId : discussion.memberIds) {
                FederationUser user = users.get(memberId);
                if (user == null) continue;
                JsonObject member = new JsonObject();
                member.add("user", userJson(user));
                member.addProperty("source_user_id", user.sourceUserId);
                member.addProperty("role", memberId.equals(discussion.ownerId) ? "owner" : "member");
                members.add(member);
            }
            json.add("members", members);
            return json;
        }
    }

    /** A federation the domain takes part in. */
    public static Federation addFederation(Store store, String serialNo, String name) {
        Federation federation = new Federation();
        federation.serialNo = serialNo;
        federation.name = name;
        federations(store).put(serialNo, federation);
        return federation;
    }

    /** The own server's user gets a profile in the federation (as the user's app does with users/me). */
    public static FederationUser addProfile(Store store, Federation federation, Store.User owner) {
        FederationUser user = new FederationUser();
        user.id = store.randomId();
        user.sourceUserId = owner.id;
        user.name = owner.name;
        user.avatar = owner.avatar;
        federation.users.put(user.id, user);
        return user;
    }

    /** The member reads the message at the given time (as the member's own app reports it). */
    public static void read(Federation federation, String messageId, String federationUserId, long time) {
        Message message = federation.messages.get(messageId);
        if (message == null) throw new StubError(404, "message unknown");
        Discussion discussion = federation.discussions.get(message.discussionId);
        if (discussion == null || !discussion.memberIds.contains(federationUserId)) {
            throw new StubError(403, "not a member of the discussion");
        }
        message.readTimes.put(federationUserId, time);
    }

    public static Map<String, Federation> federations(Store store) {
        return store.area("federations");
    }

    private static Map<String, String[]> signatures(Store store) {
        return store.area("federation-signatures");
    }

    @Override
    public void register(StubServer server) {
        server.get("federations", call -> {
            call.user();
            String base = "http://" + call.header("Host") + StubServer.BASE_PATH + "federation/";
            JsonArray array = new JsonArray();
            for (Federation federation : federations(call.store).values()) {
                JsonObject json = new JsonObject();
                json.addProperty("serial_no", federation.serialNo);
                json.addProperty("name", federation.name);
                json.addProperty("endpoint", base + federation.serialNo + "/");
                array.add(json);
            }
            return array;
        });

        server.post("federations/signature", call -> {
            Store.User user = call.user();
            String serialNo = Call.string(call.json(), "serial_no");
            if (!federations(call.store).containsKey(serialNo)) {
                throw new StubError(404, "federation unknown");
            }
            String signature = call.store.randomId();
            signatures(call.store).put(signature, new String[]{user.id, serialNo});
            JsonObject json = new JsonObject();
            json.addProperty("signature", signature);
            return json;
        });

        server.get("messages/{id}/receipts", call -> {
            Store.User user = call.user();
            String type = call.query("type");
            boolean read = "Read".equals(type);
            if (!read && !"Unread".equals(type)) {
                throw new StubError(400, "type must be Read or Unread");
            }
            for (Federation federation : federations(call.store).values()) {
                Message message = federation.messages.get(call.param("id"));
                if (message == null) continue;
                Discussion discussion = federation.discussions.get(message.discussionId);
                FederationUser self = federation.profileOf(user.id);
                if (discussion == null || self == null || !discussion.memberIds.contains(self.id)) {
                    throw new StubError(403, "not a member of the discussion");
                }
                JsonArray array = new JsonArray();
                for (String memberId : discussion.memberIds) {
                    if (memberId.equals(message.from)) continue;
                    Long time = message.readTimes.get(memberId);
                    if (read != (time != null)) continue;
                    JsonObject receipt = new JsonObject();
                    receipt.addProperty("to", federation.users.get(memberId).sourceUserId);
                    receipt.addProperty("receipt_time", time);
                    array.add(receipt);
                }
                return array;
            }
            throw new StubError(404, "message unknown");
        });

        // the caller's profile: empty while there is none
        server.get("federation/{serial}/users/me", call -> {
            Federation federation = federation(call);
            FederationUser self = federation.profileOf(caller(call, federation));
            return self == null ? new JsonObject() : federation.userJson(self);
        });

        server.post("federation/{serial}/users/me", call -> {
            Federation federation = federation(call);
            String sourceUserId = caller(call, federation);
            FederationUser self = federation.profileOf(sourceUserId);
            if (self == null) {
                self = addProfile(call.store, federation, call.store.users.get(sourceUserId));
            }
            JsonObject request = call.json();
            applyProfile(self, request.get("profile"));
            applyCompanies(self, request.get("companies"));
            return federation.userJson(self);
        });

        server.post("federation/{serial}/users/{userId}/profile", call -> {
            Federation federation = federation(call);
            FederationUser self = selfProfile(call, federation);
            applyProfile(self, call.json());
            return federation.userJson(self);
        });

        server.post("federation/{serial}/users/{userId}/companies", call -> {
            Federation federation = federation(call);
            FederationUser self = selfProfile(call, federation);
            applyCompanies(self, call.json().get("companies"));
            return federation.userJson(self);
        });

        server.get("federation/{serial}/users", call -> {
            Federation federation = federation(call);
            caller(call, federation);
            String query = call.query("query");
            if (query == null || query.trim().isEmpty()) {
                throw new StubError(400, "query is required");
            }
            JsonArray array = new JsonArray();
            for (FederationUser user : federation.users.values()) {
                if (user.name != null && user.name.contains(query.trim())) array.add(federation.userJson(user));
            }
            return array;
        });

        server.get("federation/{serial}/users/{userId}", call -> {
            Federation federation = federation(call);
            caller(call, federation);
            FederationUser user = federation.users.get(call.param("userId"));
            if (user == null) throw new StubError(404, "user unknown");
            return federation.userJson(user);
        });

        server.get("federation/{serial}/users/{userId}/stars", call -> {
            Federation federation = federation(call);
            FederationUser self = selfProfile(call, federation);
            JsonArray array = new JsonArray();
            for (String id : federation.stars.getOrDefault(self.id, Set.of())) {
                FederationUser user = federation.users.get(id);
                if (user != null) array.add(federation.userJson(user));
            }
            return array;
        });

        server.post("federation/{serial}/users/{userId}/stars", call -> {
            Federation federation = federation(call);
            FederationUser self = selfProfile(call, federation);
            String target = Call.string(call.json(), "user_id");
            if (!federation.users.containsKey(target)) throw new StubError(404, "user unknown");
            Set<String> stars = federation.stars.computeIfAbsent(self.id, k -> new LinkedHashSet<>());
            if (DiscussionArea.ops(call)) stars.add(target); else stars.remove(target);
            return new JsonObject();
        });

        server.get("federation/{serial}/users/{userId}/discussions", call -> {
            Federation federation = federation(call);
            FederationUser self = selfProfile(call, federation);
            JsonArray array = new JsonArray();
            for (Discussion discussion : federation.discussions.values()) {
                if (discussion.memberIds.contains(self.id)) array.add(federation.discussionJson(discussion));
            }
            return array;
        });

        server.post("federation/{serial}/discussions", call -> {
            Federation federation = federation(call);
            FederationUser self = profile(call, federation);
            JsonObject request = call.json();
            Discussion discussion = new Discussion();
            discussion.id = call.store.randomId();
            discussion.name = Call.optString(request, "name");
            discussion.ownerId = self.id;
            discussion.memberIds.add(self.id);
            discussion.memberIds.addAll(knownUsers(federation, request));
            if (discussion.memberIds.size() < 2) {
                throw new StubError(400, "a discussion needs another member");
            }
            federation.discussions.put(discussion.id, discussion);
            return federation.discussionJson(discussion);
        });

        server.get("federation/{serial}/discussions/{id}", call -> {
            Federation federation = federation(call);
            FederationUser self = profile(call, federation);
            return federation.discussionJson(memberOf(federation, call.param("id"), self));
        });

        server.post("federation/{serial}/discussions/{id}/invite", call -> {
            Federation federation = federation(call);
            Discussion discussion = memberOf(federation, call.param("id"), profile(call, federation));
            discussion.memberIds.addAll(knownUsers(federation, call.json()));
            return federation.discussionJson(discussion);
        });

        server.post("federation/{serial}/discussions/{id}/kick", call -> {
            Federation federation = federation(call);
            Discussion discussion = owned(federation, call.param("id"), profile(call, federation));
            for (String id : knownUsers(federation, call.json())) {
                if (!id.equals(discussion.ownerId)) discussion.memberIds.remove(id);
            }
            return federation.discussionJson(discussion);
        });

        server.post("federation/{serial}/discussions/{id}/profile", call -> {
            Federation federation = federation(call);
            Discussion discussion = memberOf(federation, call.param("id"), profile(call, federation));
            JsonObject request = call.json();
            String name = Call.optString(request, "name");
            if (name != null && !name.trim().isEmpty()) discussion.name = name;
            String avatar = Call.optString(request, "avatar");
            if (avatar != null) discussion.avatar = avatar;
            return federation.discussionJson(discussion);
        });

        server.post("federation/{serial}/discussions/{id}/quit", call -> {
            Federation federation = federation(call);
            FederationUser self = profile(call, federation);
            Discussion discussion = memberOf(federation, call.param("id"), self);
            discussion.memberIds.remove(self.id);
            if (self.id.equals(discussion.ownerId) && !discussion.memberIds.isEmpty()) {
                discussion.ownerId = discussion.memberIds.iterator().next();
            }
            return new JsonObject();
        });

        server.post("federation/{serial}/discussions/{id}/dismiss", call -> {
            Federation federation = federation(call);
            Discussion discussion = owned(federation, call.param("id"), profile(call, federation));
            federation.discussions.remove(discussion.id);
            return new JsonObject();
        });

        server.get("federation/{serial}/conversations", call -> {
            Federation federation = federation(call);
            FederationUser self = profile(call, federation);
            String targetId = call.query("target_id");
            String id;
            if ("DISCUSSION".equals(call.query("target_type"))) {
                id = memberOf(federation, targetId, self).id;
            } else {
                if (!federation.users.containsKey(targetId)) throw new StubError(404, "user unknown");
                id = self.id.compareTo(targetId) < 0 ? self.id + "_" + targetId : targetId + "_" + self.id;
            }
            JsonObject json = new JsonObject();
            json.addProperty("conversation_id", id);
            return json;
        });

        server.post("federation/{serial}/messages", call -> {
            Federation federation = federation(call);
            FederationUser self = profile(call, federation);
            JsonObject request = call.json();
            String to = Call.string(request, "to");
            JsonElement body = request.get("message");
            String id = body != null && body.isJsonObject() && body.getAsJsonObject().has("id")
                    ? body.getAsJsonObject().get("id").getAsString() : call.store.randomId();
            if ("DISCUSSION".equals(Call.optString(request, "to_type"))) {
                memberOf(federation, to, self);
                Message message = new Message();
                message.id = id;
                message.discussionId = to;
                message.from = self.id;
                federation.messages.put(id, message);
            } else if (!federation.users.containsKey(to)) {
                throw new StubError(404, "user unknown");
            }
            JsonObject json = new JsonObject();
            json.addProperty("delivery_id", id);
            json.addProperty("delivery_time", System.currentTimeMillis());
            return json;
        });
    }

    private static Federation federation(Call call) {
        Federation federation = federations(call.store).get(call.param("serial"));
        if (federation == null) throw new StubError(404, "federation unknown");
        return federation;
    }

    /** The own server's user the call's signature stands for. */
    private static String caller(Call call, Federation federation) {
        String authorization = call.header("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        String[] owner = token == null ? null : signatures(call.store).get(token);
        if (owner == null || !owner[1].equals(federation.serialNo)) {
            throw new StubError(SIGNATURE_INVALID, "signature invalid");
        }
        return owner[0];
    }

    /** The caller's profile; 403 while the caller has none. */
    private static FederationUser profile(Call call, Federation federation) {
        FederationUser self = federation.profileOf(caller(call, federation));
        if (self == null) throw new StubError(403, "no profile in the federation");
        return self;
    }

    private static FederationUser selfProfile(Call call, Federation federation) {
        FederationUser self = profile(call, federation);
        if (!self.id.equals(call.param("userId"))) throw new StubError(403, "not allowed for another user");
        return self;
    }

    private static Discussion memberOf(Federation federation, String discussionId, FederationUser self) {
        Discussion discussion = federation.discussions.get(discussionId);
        if (discussion == null) throw new StubError(404, "discussion unknown");
        if (!discussion.memberIds.contains(self.id)) throw new StubError(403, "not a member of the discussion");
        return discussion;
    }

    private static Discussion owned(Federation federation, String discussionId, FederationUser self) {
        Discussion discussion = memberOf(federation, discussionId, self);
        if (!self.id.equals(discussion.ownerId)) throw new StubError(403, "only the owner may do this");
        return discussion;
    }

    private static List<String> knownUsers(Federation federation, JsonObject request) {
        List<String> ids = new ArrayList<>();
        for (String id : DiscussionArea.memberIds(request)) {
            if (federation.users.containsKey(id)) ids.add(id);
        }
        return ids;
    }

    private static void applyProfile(FederationUser user, JsonElement profile) {
        if (profile == null || !profile.isJsonObject()) return;
        String name = Call.optString(profile.getAsJsonObject(), "name");
        if (name != null && !name.trim().isEmpty()) user.name = name;
        String avatar = Call.optString(profile.getAsJsonObject(), "avatar");
        if (avatar != null) user.avatar = avatar;
    }

    private static void applyCompanies(FederationUser user, JsonElement companies) {
        if (companies != null && companies.isJsonArray()) user.companies = companies.getAsJsonArray();
    }
}
