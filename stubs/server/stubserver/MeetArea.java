// Part of the backend stand-in (stubs/server): the meeting server (meetings, participants, conference tokens).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Routes below "meet/" (the app's meeting API url): create a meeting (POST meetings; its
 * organizer is the caller), read one or several (GET meetings/{no}, POST meetings/query), start
 * one (POST meetings/{no}/start, organizer only), join (POST meetings/{no}/join: a started
 * meeting, or the organizer's own), invite (POST meetings/{no}/invite), list who joined
 * (GET meetings/{no}/participants) and get a conference token (POST meetings/{no}/token: only
 * for a participant who joined). Meetings are kept by number.
 */
final class MeetArea implements StubServer.Area {

    static final String AREA = "meetings";

    /** No meeting with that number. */
    static final int MEETING_NOT_FOUND = 20001;
    /** A reserved meeting that its organizer has not started yet. */
    static final int MEETING_NOT_STARTED = 30003;
    static final int MEETING_ENDED = 30004;
    /** A token asked for by someone who has not joined. */
    static final int NOT_A_PARTICIPANT = 30005;

    private static final AtomicLong NEXT_NO = new AtomicLong(100_200_300L);

    @Override
    public void register(StubServer server) {
        server.post("meet/meetings", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            String name = Call.optString(body, "meetingName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubError(400, "meetingName is required");
            }
            String type = Call.optString(body, "meetingType");
            JsonObject meeting = new JsonObject();
            String no = String.valueOf(NEXT_NO.getAndIncrement());
            meeting.addProperty("meetingId", UUID.randomUUID().toString());
            meeting.addProperty("meetingNo", no);
            meeting.addProperty("meetingName", name.trim());
            meeting.addProperty("meetingType", type == null ? "Instant" : type);
            meeting.addProperty("status", "Waiting");
            meeting.addProperty("organizerId", user.id);
            meeting.addProperty("organizerName", user.name);
            meeting.addProperty("startTime", 0L);
            meeting.addProperty("endTime", 0L);
            meeting.addProperty("reserveStartTime", body.has("reserveStartTime") ? body.get("reserveStartTime").getAsLong() : 0L);
            meeting.addProperty("reserveEndTime", body.has("reserveEndTime") ? body.get("reserveEndTime").getAsLong() : 0L);
            Record record = new Record(meeting);
            JsonElement participants = body.get("participants");
            if (participants != null && participants.isJsonArray()) {
                record.invited.addAll(participants.getAsJsonArray());
            }
            meetings(call).put(no, record);
            return meeting;
        });
        server.get("meet/meetings/{no}", call -> {
            call.user();
            return find(call).meeting;
        });
        server.post("meet/meetings/query", call -> {
            call.user();
            JsonArray found = new JsonArray();
            JsonElement nos = call.json().get("meetingNos");
            if (nos != null && nos.isJsonArray()) {
                for (JsonElement no : nos.getAsJsonArray()) {
                    Record record = meetings(call).get(no.getAsString());
                    if (record != null) {
                        found.add(record.meeting);
                    }
                }
            }
            return found;
        });
        server.post("meet/meetings/{no}/start", call -> {
            Store.User user = call.user();
            Record record = find(call);
            if (!user.id.equals(record.meeting.get("organizerId").getAsString())) {
                throw new StubError(403, "only the organizer starts the meeting");
            }
            checkNotEnded(record);
            if (!"Started".equals(record.meeting.get("status").getAsString())) {
                record.meeting.addProperty("status", "Started");
                record.meeting.addProperty("startTime", System.currentTimeMillis());
            }
            return record.meeting;
        });
        server.post("meet/meetings/{no}/join", call -> {
            Store.User user = call.user();
            Record record = find(call);
            checkNotEnded(record);
            if (!"Started".equals(record.meeting.get("status").getAsString())) {
                throw new StubError(MEETING_NOT_STARTED, "the meeting has not started");
            }
            JsonElement participant = call.json().get("participant");
            JsonObject joined = participant != null && participant.isJsonObject() ? participant.getAsJsonObject() : new JsonObject();
            joined.addProperty("participantId", user.id);
            record.joined.put(user.id, joined);
            return record.meeting;
        });
        server.post("meet/meetings/{no}/invite", call -> {
            call.user();
            Record record = find(call);
            checkNotEnded(record);
            JsonElement participants = call.json().get("participants");
            if (participants == null || !participants.isJsonArray() || participants.getAsJsonArray().size() == 0) {
                throw new StubError(400, "participants are required");
            }
            record.invited.addAll(participants.getAsJsonArray());
            return record.invited;
        });
        server.get("meet/meetings/{no}/participants", call -> {
            call.user();
            JsonArray joined = new JsonArray();
            find(call).joined.values().forEach(joined::add);
            return joined;
        });
        server.post("meet/meetings/{no}/token", call -> {
            Store.User user = call.user();
            Record record = find(call);
            if (!record.joined.containsKey(user.id)) {
                throw new StubError(NOT_A_PARTICIPANT, "join the meeting first");
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            return token;
        });
    }

    private static Map<String, Record> meetings(Call call) {
        return call.store.area(AREA);
    }

    private static Record find(Call call) {
        Record record = meetings(call).get(call.param("no"));
        if (record == null) {
            throw new StubError(MEETING_NOT_FOUND, "no meeting " + call.param("no"));
        }
        return record;
    }

    private static void checkNotEnded(Record record) {
        if ("Ended".equals(record.meeting.get("status").getAsString())) {
            throw new StubError(MEETING_ENDED, "the meeting has ended");
        }
    }

    static final class Record {
        final JsonObject meeting;
        final JsonArray invited = new JsonArray();
        final Map<String, JsonObject> joined = new java.util.LinkedHashMap<>();

        Record(JsonObject meeting) {
            this.meeting = meeting;
        }
    }
}
