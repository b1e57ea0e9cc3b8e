// Part of the backend stand-in (stubs/server): urgent messages ("bing").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Routes: sending a bing (POST bings: content, the text or a voice's media_id and duration, members,
 * attachments, hyperlinks, channel app/sms/tel, delay_trigger: members see it only from that time), the caller's bings (sent or received)
 * of a list type whose text holds kw (GET bings: type, kw, before, skip, limit), newest first, one bing (GET bings/{id}), reading
 * it (POST bings/{id}/read) and confirming a received bing (POST bings/{id}/confirm). Answers carry the caller's own
 * "confirmed" and "read". Replies: GET bings/{id}/replies (oldest first: the members' replies and
 * "opsRead" entries for each first read by a receiver), POST bings/{id}/replies (the body is the
 * reply, kept as its raw JSON). The owner's operations: editing the text (PUT bings/{id}),
 * recalling it (POST bings/{id}/recall: gone for everyone) and urging the members who have not
 * confirmed (POST bings/{id}/urge: type app, sms or tel, members).
 */
final class BingArea implements StubServer.Area {

    /** bing id -> bing (id, owner, content, members, confirm_list, un_confirm_list, create_time...) */
    static final String BINGS = "bing.bings";

    @Override
    public void register(StubServer server) {
        registerReplies(server);
        server.post("bings", call -> {
            Store.User owner = call.user();
            JsonObject body = call.json();
            JsonObject content = body.has("content") && body.get("content").isJsonObject() ? body.getAsJsonObject("content") : null;
            boolean voice = content != null && Call.optString(content, "media_id") != null && !Call.optString(content, "media_id").isEmpty();
            if (content == null || !voice && (Call.optString(content, "content") == null || Call.optString(content, "content").trim().isEmpty())) {
                throw new StubError(400, "content required");
            }
            JsonArray memberIds = body.has("members") ? body.getAsJsonArray("members") : new JsonArray();
            JsonArray members = new JsonArray();
            JsonArray unConfirmed = new JsonArray();
            members.add(member(owner));
            for (JsonElement id : memberIds) {
                Store.User user = call.store.users.get(id.getAsString());
                if (user == null) {
                    throw new StubError(404, "user unknown: " + id.getAsString());
                }
                if (!user.id.equals(owner.id)) {
                    members.add(member(user));
                    unConfirmed.add(user.id);
                }
            }
            if (unConfirmed.size() == 0) {
                throw new StubError(400, "members required");
            }
            long now = System.currentTimeMillis();
            JsonObject bing = new JsonObject();
            bing.addProperty("id", call.store.randomId());
            JsonObject ownerJson = new JsonObject();
            ownerJson.addProperty("id", owner.id);
            ownerJson.addProperty("domain_id", call.store.domainId);
            ownerJson.addProperty("name", owner.name);
            bing.add("owner", ownerJson);
            JsonObject conversation = new JsonObject();
            conversation.addProperty("id", owner.id);
            conversation.addProperty("type", "USER");
            bing.add("conversation", conversation);
            bing.add("content", content.deepCopy());
            bing.add("members", members);
            bing.add("confirm_list", new JsonArray());
            bing.add("un_confirm_list", unConfirmed);
            bing.add("attachments", body.has("attachments") && body.get("attachments").isJsonArray() ? body.getAsJsonArray("attachments").deepCopy() : new JsonArray());
            bing.add("hyperlinks", body.has("hyperlinks") && body.get("hyperlinks").isJsonArray() ? body.getAsJsonArray("hyperlinks").deepCopy() : new JsonArray());
            bing.addProperty("channel", body.has("channel") ? body.get("channel").getAsString() : "app");
            long delay = body.has("delay_trigger") ? body.get("delay_trigger").getAsLong() : -1L;
            bing.addProperty("delay_trigger", delay);
            // A bing sent at a time reaches its members then: it is created at that time.
            bing.addProperty("create_time", Math.max(now, delay));
            bing.addProperty("modify_time", now);
            Map<String, JsonObject> bings = call.store.area(BINGS);
            bings.put(bing.get("id").getAsString(), bing);
            return forUser(bing, owner);
        });

        server.get("bings", call -> {
            Store.User user = call.user();
            String kw = call.query("kw") == null ? "" : call.query("kw");
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            int type = call.queryInt("type", 0);
            String beforeText = call.query("before");
            long before = beforeText == null || beforeText.isEmpty() ? -1L : Long.parseLong(beforeText);
            Map<String, JsonObject> bings = call.store.area(BINGS);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject bing : bings.values()) {
                String text = bing.getAsJsonObject("content").has("content") ? bing.getAsJsonObject("content").get("content").getAsString() : "";
                boolean older = before == -1L || bing.get("create_time").getAsLong() < before;
                if (involves(bing, user) && text.contains(kw) && older && ofType(bing, user, type)) {
                    found.add(bing);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject b) -> b.get("create_time").getAsLong()).reversed());
            JsonArray records = new JsonArray();
            for (int i = skip; i < found.size() && i < skip + limit; i++) {
                records.add(forUser(found.get(i), user));
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total_count", found.size());
            return result;
        });

        server.get("bings/{id}", call -> {
            Store.User user = call.user();
            return forUser(bing(call, user), user);
        });

        server.post("bings/{id}/read", call -> {
            Store.User user = call.user();
            JsonObject bing = bing(call, user);
            if (!bing.has("read_by")) {
                bing.add("read_by", new JsonArray());
            }
            if (!contains(bing.getAsJsonArray("read_by"), user.id)) {
                bing.getAsJsonArray("read_by").add(user.id);
                if (!bing.getAsJsonObject("owner").get("id").getAsString().equals(user.id)) {
                    JsonObject opt = new JsonObject();
                    opt.addProperty("opt_user_id", user.id);
                    addReply(call, bing, "opsRead", opt.toString());
                }
            }
            return forUser(bing, user);
        });

        server.post("bings/{id}/confirm", call -> {
            Store.User user = call.user();
            JsonObject bing = bing(call, user);
            JsonArray unConfirmed = bing.getAsJsonArray("un_confirm_list");
            JsonArray confirmed = bing.getAsJsonArray("confirm_list");
            if (!contains(unConfirmed, user.id) && !contains(confirmed, user.id)) {
                throw new StubError(403, "only a receiver confirms a bing");
            }
            if (contains(unConfirmed, user.id)) {
                JsonArray rest = new JsonArray();
                for (JsonElement id : unConfirmed) {
                    if (!id.getAsString().equals(user.id)) {
                        rest.add(id);
                    }
                }
                bing.add("un_confirm_list", rest);
                confirmed.add(user.id);
                bing.addProperty("modify_time", System.currentTimeMillis());
            }
            return forUser(bing, user);
        });
    }

    private void registerReplies(StubServer server) {
        server.get("bings/{id}/replies", call -> {
            Store.User user = call.user();
            JsonObject bing = bing(call, user);
            JsonObject result = new JsonObject();
            result.add("records", replies(bing).deepCopy());
            return result;
        });

        server.post("bings/{id}/replies", call -> {
            Store.User user = call.user();
            JsonObject bing = bing(call, user);
            JsonObject body = call.json();
            String type = Call.optString(body, "type");
            if (type == null || !(type.equals("text") || type.equals("file") || type.equals("image") || type.equals("voice"))) {
                throw new StubError(400, "reply type unknown");
            }
            if (type.equals("text")) {
                String text = Call.optString(body, "content");
                if (text == null || text.trim().isEmpty()) {
                    throw new StubError(400, "content required");
                }
            } else {
                String mediaId = Call.optString(body, "media_id");
                if (mediaId == null || mediaId.isEmpty()) {
                    throw new StubError(400, "media_id required");
                }
            }
            JsonObject reply = addReply(call, bing, type, body.toString());
            return reply.deepCopy();
        });

        server.put("bings/{id}", call -> {
            Store.User user = call.user();
            JsonObject bing = ownBing(call, user);
            JsonObject body = call.json();
            JsonObject content = body.has("content") && body.get("content").isJsonObject() ? body.getAsJsonObject("content") : null;
            String text = content == null ? null : Call.optString(content, "content");
            if (text == null || text.trim().isEmpty()) {
                throw new StubError(400, "content required");
            }
            bing.getAsJsonObject("content").addProperty("content", text);
            bing.addProperty("modify_time", System.currentTimeMillis());
            return forUser(bing, user);
        });

        server.post("bings/{id}/recall", call -> {
            Store.User user = call.user();
            JsonObject bing = ownBing(call, user);
            Map<String, JsonObject> bings = call.store.area(BINGS);
            bings.remove(bing.get("id").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("id", bing.get("id").getAsString());
            return result;
        });

        server.post("bings/{id}/urge", call -> {
            Store.User user = call.user();
            JsonObject bing = ownBing(call, user);
            JsonObject body = call.json();
            String type = Call.optString(body, "type");
            if (type == null || !(type.equals("app") || type.equals("sms") || type.equals("tel"))) {
                throw new StubError(400, "urge type unknown");
            }
            JsonArray wanted = body.has("members") ? body.getAsJsonArray("members") : new JsonArray();
            JsonArray urged = new JsonArray();
            for (JsonElement id : wanted) {
                if (contains(bing.getAsJsonArray("un_confirm_list"), id.getAsString())) {
                    urged.add(id.getAsString());
                }
            }
            if (urged.size() == 0) {
                throw new StubError(400, "no member left to urge");
            }
            if (!bing.has("urges")) {
                bing.add("urges", new JsonArray());
            }
            JsonObject urge = new JsonObject();
            urge.addProperty("type", type);
            urge.add("members", urged);
            urge.addProperty("time", System.currentTimeMillis());
            bing.getAsJsonArray("urges").add(urge);
            JsonObject result = new JsonObject();
            result.add("members", urged.deepCopy());
            result.addProperty("type", type);
            return result;
        });
    }

    private static JsonArray replies(JsonObject bing) {
        if (!bing.has("replies")) {
            bing.add("replies", new JsonArray());
        }
        return bing.getAsJsonArray("replies");
    }

    private static JsonObject addReply(Call call, JsonObject bing, String type, String raw) {
        long now = System.currentTimeMillis();
        JsonObject reply = new JsonObject();
        reply.addProperty("id", call.store.randomId());
        reply.addProperty("bing_id", bing.get("id").getAsString());
        reply.addProperty("type", type);
        reply.addProperty("raw", raw);
        reply.addProperty("timestamp", now);
        replies(bing).add(reply);
        bing.addProperty("reply_count", replies(bing).size());
        bing.addProperty("last_reply_time", now);
        return reply;
    }

    private static JsonObject ownBing(Call call, Store.User user) {
        JsonObject bing = bing(call, user);
        if (!bing.getAsJsonObject("owner").get("id").getAsString().equals(user.id)) {
            throw new StubError(403, "only the sender may do this");
        }
        return bing;
    }

    private static JsonObject member(Store.User user) {
        JsonObject member = new JsonObject();
        member.addProperty("id", user.id);
        member.addProperty("type", "USER");
        member.addProperty("name", user.name);
        return member;
    }

    private static JsonObject bing(Call call, Store.User user) {
        Map<String, JsonObject> bings = call.store.area(BINGS);
        JsonObject bing = bings.get(call.param("id"));
        if (bing == null || !involves(bing, user)) {
            throw new StubError(404, "bing unknown");
        }
        return bing;
    }

    private static boolean involves(JsonObject bing, Store.User user) {
        boolean owner = bing.getAsJsonObject("owner").get("id").getAsString().equals(user.id);
        if (!owner && bing.has("delay_trigger") && bing.get("delay_trigger").getAsLong() > System.currentTimeMillis()) {
            return false;
        }
        for (JsonElement member : bing.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("id").getAsString().equals(user.id)) {
                return true;
            }
        }
        return false;
    }

    /** The list types: 0 all, 1 not yet confirmed by the user, 2 sent by the user, 3 with replies, 4 starred by the user. */
    private static boolean ofType(JsonObject bing, Store.User user, int type) {
        switch (type) {
            case 0:
                return true;
            case 1:
                return contains(bing.getAsJsonArray("un_confirm_list"), user.id);
            case 2:
                return bing.getAsJsonObject("owner").get("id").getAsString().equals(user.id);
            case 3:
                return bing.has("reply_count") && bing.get("reply_count").getAsInt() > 0;
            default:
                return bing.has("starred_by") && contains(bing.getAsJsonArray("starred_by"), user.id);
        }
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement known : ids) {
            if (known.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject forUser(JsonObject bing, Store.User user) {
        JsonObject copy = bing.deepCopy();
        copy.remove("replies");
        copy.remove("urges");
        boolean owner = bing.getAsJsonObject("owner").get("id").getAsString().equals(user.id);
        boolean confirmed = owner || contains(bing.getAsJsonArray("confirm_list"), user.id);
        copy.addProperty("confirmed", confirmed);
        copy.addProperty("read", confirmed || (bing.has("read_by") && contains(bing.getAsJsonArray("read_by"), user.id)));
        return copy;
    }
}
