// Part of the backend stand-in (stubs/server): the voice assistant's instructions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Routes: adding an instruction of the voice assistant (POST robot/instructions: key, action,
 * reply_notice), and the page of instructions changed since refresh_time (GET robot/instructions:
 * skip, limit, refresh_time), oldest change first.
 */
final class RobotArea implements StubServer.Area {

    /** instruction id -> instruction (id, key, action, reply_notice, modify_time) */
    static final String INSTRUCTIONS = "robot.instructions";

    @Override
    public void register(StubServer server) {
        server.post("robot/instructions", call -> {
            call.user();
            JsonObject body = call.json();
            String key = Call.string(body, "key");
            if (key.trim().isEmpty()) {
                throw new StubError(400, "key required");
            }
            JsonObject instruction = new JsonObject();
            instruction.addProperty("id", call.store.randomId());
            instruction.addProperty("key", key);
            instruction.addProperty("action", Call.optString(body, "action"));
            instruction.addProperty("reply_notice", body.has("reply_notice") && body.get("reply_notice").getAsBoolean());
            instruction.addProperty("modify_time", System.currentTimeMillis());
            Map<String, JsonObject> instructions = call.store.area(INSTRUCTIONS);
            instructions.put(instruction.get("id").getAsString(), instruction);
            return instruction;
        });

        server.get("robot/instructions", call -> {
            call.user();
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            String refresh = call.query("refresh_time");
            long refreshTime = refresh == null || refresh.isEmpty() ? 0L : Long.parseLong(refresh);
            Map<String, JsonObject> instructions = call.store.area(INSTRUCTIONS);
            List<JsonObject> changed = new ArrayList<>();
            for (JsonObject instruction : instructions.values()) {
                if (instruction.get("modify_time").getAsLong() > refreshTime) {
                    changed.add(instruction);
                }
            }
            changed.sort(Comparator.comparingLong(i -> i.get("modify_time").getAsLong()));
            JsonArray records = new JsonArray();
            for (int i = skip; i < changed.size() && i < skip + limit; i++) {
                records.add(changed.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total_count", changed.size());
            return result;
        });
    }
}
