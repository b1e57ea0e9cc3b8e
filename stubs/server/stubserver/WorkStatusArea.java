// Part of the backend stand-in (stubs/server): work statuses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: list the user's statuses and the domain's system statuses (GET work-statuses), set one
 * (POST work-statuses: a new one when status_id is missing; disabled false makes it the current
 * one and lays the others aside, true lays it aside), delete one (DELETE work-statuses/{id}), and
 * the current status of given users (POST work-statuses/snapshots).
 */
final class WorkStatusArea implements StubServer.Area {

    static final String USER_STATUSES = "workStatus.user";
    static final String SYSTEM_STATUSES = "workStatus.system";

    @Override
    public void register(StubServer server) {
        server.get("work-statuses", call -> {
            Store.User user = call.user();
            JsonObject result = new JsonObject();
            JsonArray users = new JsonArray();
            for (JsonObject status : statuses(call.store, user.id)) users.add(status);
            result.add("user_statuses", users);
            JsonArray systems = new JsonArray();
            for (JsonObject status : systemStatuses(call.store)) systems.add(status);
            result.add("system_statuses", systems);
            return result;
        });

        server.post("work-statuses", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            String title = Call.optString(request, "title");
            if (title == null || title.trim().isEmpty()) {
                throw new StubError(400, "title is required");
            }
            String icon = Call.optString(request, "icon");
            if (icon == null || icon.isEmpty()) {
                throw new StubError(400, "icon is required");
            }
            List<JsonObject> mine = statuses(call.store, user.id);
            String statusId = Call.optString(request, "status_id");
            JsonObject status = null;
            if (statusId != null) {
                for (JsonObject s : mine) {
                    if (statusId.equals(s.getAsJsonObject("status_id").get("id").getAsString())) status = s;
                }
                if (status == null) throw new StubError(404, "work status unknown");
            } else {
                String source = Call.optString(request, "source_status_id");
                for (JsonObject s : mine) {
                    if (source != null && source.equals(Call.optString(s, "source_status_id"))) status = s;
                }
                if (status == null) {
                    status = new JsonObject();
                    JsonObject id = new JsonObject();
                    id.addProperty("id", call.store.randomId());
                    id.addProperty("domain_id", call.store.domainId);
                    status.add("status_id", id);
                    status.addProperty("source_status_id", source);
                    status.addProperty("create_time", System.currentTimeMillis());
                    status.addProperty("sort_order", mine.size());
                    if (source != null) {
                        for (JsonObject system : systemStatuses(call.store)) {
                            if (source.equals(system.getAsJsonObject("status_id").get("id").getAsString())) {
                                status.add("system_status_reply", system.get("status_reply"));
                            }
                        }
                    }
                    mine.add(status);
                }
            }
            status.addProperty("icon", icon);
            status.addProperty("title", title);
            for (String field : new String[]{"en_title", "tw_title"}) {
                status.add(field, request.has(field) ? request.get(field) : null);
            }
            JsonElement reply = request.get("status_reply");
            status.add("status_reply", reply);
            status.addProperty("reply", reply != null && reply.isJsonObject() ? Call.optString(reply.getAsJsonObject(), "reply") : null);
            status.add("status_replies", request.has("status_replies") ? request.get("status_replies") : new JsonArray());
            status.addProperty("reply_mode", Call.optString(request, "reply_mode") == null ? "none" : Call.optString(request, "reply_mode"));
            status.addProperty("suggestion", !request.has("suggestion") || request.get("suggestion").getAsBoolean());
            boolean disabled = request.has("disabled") && request.get("disabled").getAsBoolean();
            if (!disabled) {
                for (JsonObject s : mine) s.addProperty("enabled", false);
            }
            status.addProperty("enabled", !disabled);
            status.addProperty("disabled", disabled);
            status.addProperty("status_time", System.currentTimeMillis());
            return status;
        });

        server.delete("work-statuses/{id}", call -> {
            Store.User user = call.user();
            List<JsonObject> mine = statuses(call.store, user.id);
            boolean removed = mine.removeIf(s -> call.param("id").equals(s.getAsJsonObject("status_id").get("id").getAsString()));
            if (!removed) throw new StubError(404, "work status unknown");
            return new JsonObject();
        });

        server.post("work-statuses/snapshots", call -> {
            call.user();
            JsonArray result = new JsonArray();
            for (JsonElement id : call.json().getAsJsonArray("user_ids")) {
                for (JsonObject s : statuses(call.store, id.getAsString())) {
                    if (!s.get("enabled").getAsBoolean()) continue;
                    JsonObject snapshot = new JsonObject();
                    snapshot.addProperty("user_id", id.getAsString());
                    snapshot.add("icon", s.get("icon"));
                    snapshot.add("title", s.get("title"));
                    snapshot.add("en_title", s.get("en_title"));
                    snapshot.add("tw_title", s.get("tw_title"));
                    snapshot.add("status_time", s.get("status_time"));
                    JsonElement reply = s.get("status_reply");
                    snapshot.add("agents", reply != null && reply.isJsonObject() && reply.getAsJsonObject().has("agents")
                            ? reply.getAsJsonObject().get("agents") : new JsonArray());
                    result.add(snapshot);
                }
            }
            return result;
        });
    }

    static List<JsonObject> statuses(Store store, String userId) {
        Map<String, List<JsonObject>> all = store.area(USER_STATUSES);
        return all.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** The domain's presets, made on first use. */
    static List<JsonObject> systemStatuses(Store store) {
        Map<String, List<JsonObject>> all = store.area(SYSTEM_STATUSES);
        return all.computeIfAbsent(store.domainId, k -> {
            List<JsonObject> list = new CopyOnWriteArrayList<>();
            String[][] presets = {
                    {"meeting", "会议中", "In a meeting", "會議中", "正在开会，稍后回复"},
                    {"business_trip", "出差中", "On a business trip", "出差中", "出差中，回复可能不及时"},
                    {"vacation", "休假中", "On vacation", "休假中", "休假中，急事请电话联系"},
            };
            int order = 0;
            for (String[] preset : presets) {
                JsonObject status = new JsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("id", "sys_" + preset[0]);
                id.addProperty("domain_id", store.domainId);
                status.add("status_id", id);
                status.addProperty("icon", preset[0]);
                status.addProperty("title", preset[1]);
                status.addProperty("en_title", preset[2]);
                status.addProperty("tw_title", preset[3]);
                status.addProperty("reply", preset[4]);
                JsonObject reply = new JsonObject();
                reply.addProperty("reply", preset[4]);
                reply.add("agents", new JsonArray());
                status.add("status_reply", reply);
                status.addProperty("suggestion", !"vacation".equals(preset[0]));
                status.addProperty("disabled", false);
                status.addProperty("sort_order", order++);
                list.add(status);
            }
            return list;
        });
    }
}
