// Part of the backend stand-in (stubs/server): VoIP calls (create, join, leave, reject, cancel, invite).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Routes below "voip/": a call is created by its originator (POST meetings, with the members it
 * calls), who is in it at once; each invited member joins (POST meetings/{id}/join: the call's
 * type and a join link back) or rejects it; a joined member leaves; the originator cancels a call
 * nobody answered; a member in the call invites more (POST meetings/{id}/invite). A call is over
 * once nobody is still invited and fewer than two are in it. GET meetings/{id} shows a call and each
 * member's state. Join links are the domain's "zoom_meeting_url" (else this server's
 * "voip/conferences") plus the conference id: the originator's carries a host token, the others'
 * the conference password.
 */
final class VoipArea implements StubServer.Area {

    static final String AREA = "voip";

    static final int CALL_NOT_FOUND = 40401;
    static final int CALL_OVER = 40402;
    static final int NOT_INVITED = 40403;

    static final String INVITED = "invited";
    static final String JOINED = "joined";
    static final String REJECTED = "rejected";
    static final String LEFT = "left";

    @Override
    public void register(StubServer server) {
        server.post("voip/meetings", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            JsonElement info = body.get("meeting_info");
            if (info == null || !info.isJsonObject() || Call.optString(info.getAsJsonObject(), "id") == null) {
                throw new StubError(400, "meeting_info is required");
            }
            JsonArray members = members(body);
            Record record = new Record();
            record.meetingId = UUID.randomUUID().toString();
            record.conferenceId = String.valueOf(100_000_000L + Math.abs(record.meetingId.hashCode() % 900_000_000L));
            record.password = call.store.randomId();
            record.originatorId = user.id;
            record.voipType = voipType(body);
            record.meetingInfo = info.getAsJsonObject();
            record.states.put(user.id, JOINED);
            for (JsonElement member : members) {
                String id = Call.optString(member.getAsJsonObject(), "user_id");
                if (id != null && !id.equals(user.id)) {
                    record.states.put(id, INVITED);
                }
            }
            if (record.states.size() < 2) {
                throw new StubError(400, "members to call are required");
            }
            calls(call).put(record.meetingId, record);
            JsonObject result = new JsonObject();
            result.addProperty("meeting_id", record.meetingId);
            result.addProperty("voip_type", record.voipType);
            JsonObject conference = new JsonObject();
            conference.addProperty("conference_id", record.conferenceId);
            result.add("qsy_conference_info", conference);
            result.addProperty("join_token", link(call, record) + "?token=" + UUID.randomUUID());
            return result;
        });
        server.get("voip/meetings/{id}", call -> {
            call.user();
            return find(call).toJson();
        });
        server.post("voip/meetings/{id}/join", call -> {
            Store.User user = call.user();
            Record record = open(call);
            String state = record.states.get(user.id);
            if (state == null || REJECTED.equals(state)) {
                throw new StubError(NOT_INVITED, "not invited to this call");
            }
            record.states.put(user.id, JOINED);
            JsonObject result = new JsonObject();
            result.addProperty("meeting_id", record.meetingId);
            result.addProperty("voip_type", record.voipType);
            result.addProperty("conference_id", record.conferenceId);
            result.addProperty("token", link(call, record) + "?pwd=" + record.password);
            return result;
        });
        server.post("voip/meetings/{id}/leave", call -> {
            Store.User user = call.user();
            Record record = open(call);
            if (!JOINED.equals(record.states.get(user.id))) {
                throw new StubError(NOT_INVITED, "not in this call");
            }
            record.states.put(user.id, LEFT);
            record.checkOver();
            return record.toJson();
        });
        server.post("voip/meetings/{id}/reject", call -> {
            Store.User user = call.user();
            Record record = open(call);
            if (user.id.equals(record.originatorId)) {
                // An originator whose call went unanswered gives it up.
                record.states.replaceAll((id, state) -> INVITED.equals(state) ? REJECTED : state);
                record.states.put(user.id, LEFT);
            } else if (INVITED.equals(record.states.get(user.id))) {
                record.states.put(user.id, REJECTED);
            } else {
                throw new StubError(NOT_INVITED, "not invited to this call");
            }
            record.checkOver();
            return record.toJson();
        });
        server.post("voip/meetings/{id}/cancel", call -> {
            Store.User user = call.user();
            Record record = open(call);
            if (!user.id.equals(record.originatorId)) {
                throw new StubError(403, "only the originator cancels the call");
            }
            record.states.replaceAll((id, state) -> INVITED.equals(state) ? REJECTED : state);
            record.states.put(user.id, LEFT);
            record.checkOver();
            return record.toJson();
        });
        server.post("voip/meetings/{id}/invite", call -> {
            Store.User user = call.user();
            Record record = open(call);
            if (!JOINED.equals(record.states.get(user.id))) {
                throw new StubError(NOT_INVITED, "not in this call");
            }
            JsonArray members = members(call.json());
            JsonArray invited = new JsonArray();
            for (JsonElement member : members) {
                String id = Call.optString(member.getAsJsonObject(), "user_id");
                if (id != null && !JOINED.equals(record.states.get(id))) {
                    record.states.put(id, INVITED);
                    invited.add(member);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("meeting_id", record.meetingId);
            result.add("members", invited);
            return result;
        });
    }

    private static JsonArray members(JsonObject body) {
        JsonElement members = body.get("members");
        if (members == null || !members.isJsonArray() || members.getAsJsonArray().size() == 0) {
            throw new StubError(400, "members are required");
        }
        return members.getAsJsonArray();
    }

    private static String voipType(JsonObject body) {
        String type = Call.optString(body, "voip_type");
        return "VIDEO".equalsIgnoreCase(type) ? "VIDEO" : "VOICE";
    }

    private static String link(Call call, Record record) {
        String base = Call.optString(call.store.domainSettings, "zoom_meeting_url");
        if (base == null) {
            base = "http://" + call.header("Host") + StubServer.BASE_PATH + "voip/conferences";
        }
        return (base.endsWith("/") ? base : base + "/") + record.conferenceId;
    }

    private static Map<String, Record> calls(Call call) {
        return call.store.area(AREA);
    }

    private static Record find(Call call) {
        Record record = calls(call).get(call.param("id"));
        if (record == null) {
            throw new StubError(CALL_NOT_FOUND, "no call " + call.param("id"));
        }
        return record;
    }

    private static Record open(Call call) {
        Record record = find(call);
        if (record.over) {
            throw new StubError(CALL_OVER, "the call is over");
        }
        return record;
    }

    static final class Record {
        String meetingId;
        String conferenceId;
        String password;
        String originatorId;
        String voipType;
        JsonObject meetingInfo;
        boolean over;
        /** Each member's state, by user id. */
        final Map<String, String> states = new LinkedHashMap<>();

        synchronized void checkOver() {
            over = !states.containsValue(INVITED) && count(JOINED) < 2;
        }

        private long count(String state) {
            return states.values().stream().filter(state::equals).count();
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("meeting_id", meetingId);
            json.addProperty("voip_type", voipType);
            json.addProperty("conference_id", conferenceId);
            json.addProperty("originator_id", originatorId);
            json.add("meeting_info", meetingInfo);
            json.addProperty("over", over);
            JsonObject members = new JsonObject();
            states.forEach(members::addProperty);
            json.add("members", members);
            return json;
        }
    }
}
