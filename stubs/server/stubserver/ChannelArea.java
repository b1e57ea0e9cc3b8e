// Part of the backend stand-in (stubs/server): channels (v2 API), kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes under v2/channels: list, create, detail (joined or not), join, leave, trace, modify,
 * members by state, admins, mute / unmute, kick, invite, transfer, dismiss, permission, settings
 * and share links. A member's state is "joined", "leaved" or "kicked"; "muted" as a states filter
 * means members whose ban has not ended; mute_until -1 means no ban (as the app reads it).
 * The messages posted in a channel (ChatArea keeps them under the channel's id): the caller's
 * channels whose last message came after a time (conversations), and a channel's messages at or
 * before an end time, newest first (messages).
 */
final class ChannelArea implements StubServer.Area {

    static final class Member {
        String userId;
        String name;
        String nickname;
        String avatar;
        String role = "member";
        String state = "joined";
        long joinTime = System.currentTimeMillis();
        long muteUntil = -1;

        boolean active() {
            return "joined".equals(state);
        }

        boolean muted(long now) {
            return muteUntil > now;
        }

        JsonObject toJson(String domainId) {
            JsonObject json = new JsonObject();
            JsonObject id = new JsonObject();
            id.addProperty("domain_id", domainId);
            id.addProperty("id", userId);
            json.add("member_id", id);
            json.addProperty("role", role);
            json.addProperty("state", state);
            json.addProperty("status", "activated");
            json.addProperty("name", name == null ? "" : name);
            json.addProperty("pinyin", name == null ? "" : name);
            json.addProperty("nickname", nickname);
            json.addProperty("avatar", avatar);
            json.addProperty("disabled", false);
            json.addProperty("join_time", joinTime);
            json.addProperty("modify_time", joinTime);
            json.addProperty("trace_time", 0);
            json.addProperty("mute_until", muteUntil);
            return json;
        }
    }

    static final class Channel {
        String id;
        String name;
        String avatar;
        String intro;
        String ownerId;
        String creatorName;
        boolean openness = true;
        long muteUntil = -1;
        boolean ownerControl = false;
        boolean privateChat = true;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, JsonObject> shares = new LinkedHashMap<>();

        int activeCount() {
            int count = 0;
            for (Member member : members.values()) {
                if (member.active()) count++;
            }
            return count;
        }

        JsonObject toJson(String domainId) {
            JsonObject json = new JsonObject();
            JsonObject channelId = new JsonObject();
            channelId.addProperty("domain_id", domainId);
            channelId.addProperty("id", id);
            json.add("channel_id", channelId);
            json.addProperty("name", name);
            json.addProperty("avatar", avatar);
            JsonObject introJson = new JsonObject();
            introJson.addProperty("intro", intro);
            json.add("intro", introJson);
            JsonObject creator = new JsonObject();
            creator.addProperty("id", ownerId);
            creator.addProperty("name", creatorName);
            json.add("creator", creator);
            JsonObject owner = new JsonObject();
            owner.addProperty("owner_domain", domainId);
            owner.addProperty("owner_id", ownerId);
            json.add("owner", owner);
            JsonArray memberArray = new JsonArray();
            for (Member member : members.values()) {
                memberArray.add(member.toJson(domainId));
            }
            json.add("members", memberArray);
            json.addProperty("member_size", activeCount());
            json.addProperty("openness", openness);
            json.addProperty("mute_until", muteUntil);
            JsonObject settings = new JsonObject();
            settings.addProperty("owner_control", ownerControl);
            settings.addProperty("private_chat", privateChat);
            json.add("settings", settings);
            return json;
        }
    }

    @Override
    public void register(StubServer server) {
        server.get("v2/channels", call -> {
            Store.User user = call.user();
            String kw = call.query("kw");
            String joined = call.query("joined");
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            List<Channel> matched = new ArrayList<>();
            for (Channel channel : channels(call).values()) {
                if (kw != null && !kw.isEmpty() && !channel.name.contains(kw)) continue;
                Member self = channel.members.get(user.id);
                boolean isMember = self != null && self.active();
                if (joined != null && Boolean.parseBoolean(joined) != isMember) continue;
                if (!isMember && !channel.openness) continue;
                matched.add(channel);
            }
            JsonArray records = new JsonArray();
            for (int i = skip; i < matched.size() && i < skip + limit; i++) {
                records.add(matched.get(i).toJson(call.store.domainId));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_count", matched.size());
            result.add("records", records);
            return result;
        });

        server.post("v2/channels", call -> {
            Store.User user = call.user();
            JsonObject request = HiddenBody.json(call);
            String name = Call.optString(request, "name");
            if (name == null || name.trim().isEmpty()) {
                throw new StubError(400, "name is required");
            }
            Channel channel = new Channel();
            channel.id = call.store.randomId();
            channel.name = name.trim();
            channel.avatar = Call.optString(request, "avatar");
            JsonElement intro = request.get("intro");
            if (intro != null && intro.isJsonObject()) {
                channel.intro = Call.optString(intro.getAsJsonObject(), "intro");
            }
            if (request.has("openness")) {
                channel.openness = request.get("openness").getAsBoolean();
            }
            channel.ownerId = user.id;
            channel.creatorName = user.name;
            Member owner = member(user.id, user.name, user.avatar);
            owner.role = "owner";
            channel.members.put(user.id, owner);
            JsonElement members = request.get("members");
            if (members != null && members.isJsonArray()) {
                for (JsonElement element : members.getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    String memberId = Call.optString(item, "member_id");
                    if (memberId == null || channel.members.containsKey(memberId)) continue;
                    channel.members.put(memberId, member(memberId, Call.optString(item, "name"), Call.optString(item, "avatar")));
                }
            }
            channels(call).put(channel.id, channel);
            return channel.toJson(call.store.domainId);
        });

        server.get("v2/channels/permission", call -> {
            call.user();
            JsonObject result = new JsonObject();
            result.addProperty("private_channel", true);
            result.addProperty("public_channel", true);
            result.addProperty("has_scope", false);
            return result;
        });

        server.get("v2/channels/conversations", call -> {
            Store.User user = call.user();
            long refreshTime = Long.parseLong(call.query("refresh_time") == null ? "0" : call.query("refresh_time"));
            JsonArray result = new JsonArray();
            for (Channel channel : channels(call).values()) {
                Member self = channel.members.get(user.id);
                List<JsonObject> messages = ChatArea.conversation(call.store, channel.id);
                if (self == null || !self.active() || messages.isEmpty()) continue;
                JsonObject last = messages.get(messages.size() - 1);
                long lastTime = timeOf(last);
                if (lastTime <= refreshTime) continue;
                JsonObject conversation = new JsonObject();
                conversation.addProperty("conversation_id", channel.id);
                conversation.addProperty("last_delivery_id", Call.optString(last, "id"));
                conversation.addProperty("last_delivery_time", lastTime);
                conversation.add("channel", channel.toJson(call.store.domainId));
                conversation.add("last_message", last);
                result.add(conversation);
            }
            return result;
        });

        server.get("v2/channels/{id}/messages", call -> {
            activeMember(call);
            long end = Long.parseLong(call.query("end") == null ? "0" : call.query("end"));
            int limit = call.queryInt("limit", 20);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : ChatArea.conversation(call.store, channel(call).id)) {
                if (timeOf(message) <= end) found.add(message);
            }
            found.sort(java.util.Comparator.comparingLong(ChannelArea::timeOf).reversed());
            JsonArray result = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) {
                result.add(found.get(i));
            }
            return result;
        });

        server.get("v2/channels/{id}", call -> {
            call.user();
            return channel(call).toJson(call.store.domainId);
        });

        server.get("v2/channels/{id}/joined", call -> {
            Store.User user = call.user();
            Channel channel = channel(call);
            if (!channel.members.containsKey(user.id)) {
                throw new StubError(403, "not a member of the channel");
            }
            JsonObject result = new JsonObject();
            result.add("channel", channel.toJson(call.store.domainId));
            return result;
        });

        server.post("v2/channels/{id}/join", call -> {
            Store.User user = call.user();
            Channel channel = channel(call);
            Member existing = channel.members.get(user.id);
            if (existing != null && "kicked".equals(existing.state)) {
                throw new StubError(403, "kicked from the channel");
            }
            JsonObject request = HiddenBody.json(call);
            Member member = existing != null ? existing : member(user.id, user.name, user.avatar);
            member.state = "joined";
            String nickname = Call.optString(request, "nickname");
            if (nickname != null) member.nickname = nickname;
            channel.members.put(user.id, member);
            return new JsonObject();
        });

        server.post("v2/channels/{id}/trace", call -> {
            activeMember(call);
            return new JsonObject();
        });

        server.post("v2/channels/{id}/leave", call -> {
            Member self = activeMember(call);
            if ("owner".equals(self.role)) {
                throw new StubError(403, "the owner cannot leave the channel");
            }
            self.state = "leaved";
            return new JsonObject();
        });

        server.post("v2/channels/{id}/modify", call -> {
            Channel channel = managed(call);
            JsonObject request = HiddenBody.json(call);
            String name = Call.optString(request, "name");
            if (name != null) {
                if (name.trim().isEmpty()) throw new StubError(400, "name is empty");
                channel.name = name.trim();
            }
            String avatar = Call.optString(request, "avatar");
            if (avatar != null) channel.avatar = avatar;
            JsonElement intro = request.get("intro");
            if (intro != null && intro.isJsonObject()) {
                channel.intro = Call.optString(intro.getAsJsonObject(), "intro");
            }
            return new JsonObject();
        });

        server.post("v2/channels/{id}/settings", call -> {
            Channel channel = managed(call);
            JsonElement settings = HiddenBody.json(call).get("settings");
            if (settings != null && settings.isJsonObject()) {
                JsonObject json = settings.getAsJsonObject();
                if (json.has("owner_control")) channel.ownerControl = json.get("owner_control").getAsBoolean();
                if (json.has("private_chat")) channel.privateChat = json.get("private_chat").getAsBoolean();
            }
            return new JsonObject();
        });

        server.get("v2/channels/{id}/members", call -> {
            call.user();
            Channel channel = channel(call);
            String states = call.query("states");
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            long now = System.currentTimeMillis();
            List<Member> matched = new ArrayList<>();
            for (Member member : channel.members.values()) {
                if (states == null || states.isEmpty()) {
                    if (!member.active()) continue;
                } else if ("muted".equals(states)) {
                    if (!member.active() || !member.muted(now)) continue;
                } else if (!states.contains(member.state)) {
                    continue;
                }
                matched.add(member);
            }
            JsonArray records = new JsonArray();
            for (int i = skip; i < matched.size() && i < skip + limit; i++) {
                records.add(matched.get(i).toJson(call.store.domainId));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_count", matched.size());
            result.add("records", records);
            return result;
        });

        server.post("v2/channels/{id}/admins", call -> {
            Channel channel = owned(call);
            boolean add = !"remove".equals(call.query("ops"));
            JsonArray result = new JsonArray();
            // answers the admins among the members named (the ones added; none after removing)
            for (String memberId : memberIds(HiddenBody.json(call))) {
                Member member = channel.members.get(memberId);
                if (member == null || !member.active() || "owner".equals(member.role)) continue;
                member.role = add ? "admin" : "member";
                if (add) result.add(member.toJson(call.store.domainId));
            }
            return result;
        });

        server.post("v2/channels/{id}/mute", call -> {
            Channel channel = managed(call);
            JsonObject request = HiddenBody.json(call);
            List<String> ids = memberIds(request);
            long durations = request.has("durations") ? request.get("durations").getAsLong() : -1;
            long until = durations <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + durations;
            if (ids.isEmpty()) {
                channel.muteUntil = until;
            }
            for (String memberId : ids) {
                Member member = channel.members.get(memberId);
                if (member == null || !member.active()) continue;
                if ("owner".equals(member.role) || "admin".equals(member.role)) {
                    throw new StubError(403, "owner and admins cannot be banned");
                }
                member.muteUntil = until;
            }
            return new JsonObject();
        });

        server.post("v2/channels/{id}/unmute", call -> {
            Channel channel = managed(call);
            List<String> ids = memberIds(HiddenBody.json(call));
            if (ids.isEmpty()) {
                channel.muteUntil = -1;
            }
            for (String memberId : ids) {
                Member member = channel.members.get(memberId);
                if (member != null) member.muteUntil = -1;
            }
            return new JsonObject();
        });

        server.post("v2/channels/{id}/kick", call -> {
            Channel channel = managed(call);
            for (String memberId : memberIds(HiddenBody.json(call))) {
                Member member = channel.members.get(memberId);
                if (member == null || "owner".equals(member.role)) continue;
                member.state = "kicked";
            }
            return new JsonObject();
        });

        server.post("v2/channels/{id}/invite", call -> {
            Channel channel = managed(call);
            JsonElement members = HiddenBody.json(call).get("members");
            if (members != null && members.isJsonArray()) {
                for (JsonElement element : members.getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    String memberId = Call.string(item, "member_id");
                    Member member = channel.members.get(memberId);
                    if (member == null) {
                        member = member(memberId, Call.optString(item, "name"), Call.optString(item, "avatar"));
                        channel.members.put(memberId, member);
                    }
                    member.state = "joined";
                }
            }
            JsonObject result = new JsonObject();
            result.add("channel", channel.toJson(call.store.domainId));
            return result;
        });

        server.post("v2/channels/{id}/transfer", call -> {
            Channel channel = owned(call);
            String memberId = Call.string(HiddenBody.json(call), "member_id");
            Member target = channel.members.get(memberId);
            if (target == null || !target.active()) {
                throw new StubError(404, "member unknown");
            }
            channel.members.get(channel.ownerId).role = "member";
            target.role = "owner";
            channel.ownerId = memberId;
            return new JsonObject();
        });

        server.post("v2/channels/{id}/dismiss", call -> {
            Channel channel = owned(call);
            channels(call).remove(channel.id);
            return new JsonObject();
        });

        server.get("v2/channels/{id}/shares", call -> {
            activeMember(call);
            JsonArray result = new JsonArray();
            for (JsonObject share : channel(call).shares.values()) {
                result.add(share);
            }
            return result;
        });

        server.post("v2/channels/{id}/shares/create", call -> {
            Store.User user = call.user();
            activeMember(call);
            Channel channel = channel(call);
            JsonObject request = HiddenBody.json(call);
            long expire = request.has("expire_time") ? request.get("expire_time").getAsLong() : 0;
            String shareIdValue = call.store.randomId();
            JsonObject share = new JsonObject();
            JsonObject shareId = new JsonObject();
            shareId.addProperty("domain_id", call.store.domainId);
            shareId.addProperty("channel_id", channel.id);
            shareId.addProperty("id", shareIdValue);
            share.add("share_id", shareId);
            JsonObject sharer = new JsonObject();
            sharer.addProperty("id", user.id);
            sharer.addProperty("name", user.name);
            sharer.addProperty("avatar", user.avatar == null ? "" : user.avatar);
            share.add("sharer", sharer);
            String name = Call.optString(request, "name");
            share.addProperty("name", name == null ? channel.name : name);
            share.addProperty("limit", 0);
            long now = System.currentTimeMillis();
            share.addProperty("create_time", now);
            share.addProperty("expire_time", expire);
            share.addProperty("link", "channel-share:" + shareIdValue);
            channel.shares.put(shareIdValue, share);
            return share;
        });

        server.post("v2/channels/{id}/shares/{shareId}/delete", call -> {
            managed(call);
            if (channel(call).shares.remove(call.param("shareId")) == null) {
                throw new StubError(404, "share unknown");
            }
            return new JsonObject();
        });

        server.get("v2/channels/shares/{shareId}", call -> {
            call.user();
            for (Channel channel : channels(call).values()) {
                JsonObject share = channel.shares.get(call.param("shareId"));
                if (share != null) {
                    JsonObject result = new JsonObject();
                    result.add("channel", channel.toJson(call.store.domainId));
                    result.add("members", new JsonArray());
                    result.add("link", share);
                    return result;
                }
            }
            throw new StubError(404, "share unknown");
        });
    }

    private static long timeOf(JsonObject message) {
        return message.has("delivery_time") ? message.get("delivery_time").getAsLong() : 0;
    }

    private static Map<String, Channel> channels(Call call) {
        return call.store.area("channels");
    }

    private static Channel channel(Call call) {
        Channel channel = channels(call).get(call.param("id"));
        if (channel == null) {
            // the app reads this code as "the channel has been dismissed"
            throw new StubError(225003, "channel dismissed");
        }
        return channel;
    }

    private static Member activeMember(Call call) {
        Store.User user = call.user();
        Member self = channel(call).members.get(user.id);
        if (self == null || !self.active()) {
            throw new StubError(403, "not a member of the channel");
        }
        return self;
    }

    /** The channel, when the caller is its owner or an admin. */
    private static Channel managed(Call call) {
        Member self = activeMember(call);
        if (!"owner".equals(self.role) && !"admin".equals(self.role)) {
            throw new StubError(403, "only the owner or an admin may do this");
        }
        return channel(call);
    }

    private static Channel owned(Call call) {
        Member self = activeMember(call);
        if (!"owner".equals(self.role)) {
            throw new StubError(403, "only the owner may do this");
        }
        return channel(call);
    }

    private static Member member(String userId, String name, String avatar) {
        Member member = new Member();
        member.userId = userId;
        member.name = name;
        member.avatar = avatar;
        return member;
    }

    private static List<String> memberIds(JsonObject request) {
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
