// Part of the backend stand-in (stubs/server): emblems and avatar portraits.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes: how many emblems and portraits the user gained (GET emblems/count), the user's gained
 * emblems or portraits (GET emblems/mine?type=emblem|avatar), one emblem (GET emblems/{id}), the
 * progress towards it (GET emblems/{id}/progress) and wearing or taking off an emblem or its
 * portrait (POST emblems/{id}/wear {type, action}).
 * <p>
 * The domain's emblems are kept per store; every user holds the newcomer emblem from the first
 * call on. A gained emblem may be worn, one at a time, and so may one portrait.
 */
final class EmblemArea implements StubServer.Area {

    static final String CATALOGUE = "emblem.catalogue";
    static final String GAINED = "emblem.gained";
    static final String WORN = "emblem.worn";
    static final String PROGRESS = "emblem.progress";
    static final String NEWCOMER = "emb_newcomer";

    @Override
    public void register(StubServer server) {
        server.get("emblems/count", call -> {
            Map<String, Long> gained = gained(call);
            int portraits = 0;
            for (String id : gained.keySet()) {
                if (emblem(call.store, id).get("enable_portrait").getAsBoolean()) portraits++;
            }
            JsonObject count = new JsonObject();
            count.addProperty("emblem_count", gained.size());
            count.addProperty("portrait_count", portraits);
            return count;
        });

        server.get("emblems/mine", call -> {
            boolean avatar = "avatar".equals(call.query("type"));
            Map<String, Long> gained = gained(call);
            Map<String, String> worn = worn(call);
            JsonArray mine = new JsonArray();
            for (JsonObject emblem : catalogue(call.store)) {
                String id = emblem.get("id").getAsString();
                if (!gained.containsKey(id) || (avatar && !emblem.get("enable_portrait").getAsBoolean())) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("emblem_id", id);
                item.add("name", emblem.get("name"));
                item.add("icon", emblem.get("icon"));
                item.addProperty("gained_time", gained.get(id));
                item.add("avatar", emblem.get("avatar_portrait"));
                item.add("avatar_desc", emblem.get("avatar_portrait_desc"));
                item.addProperty("wear", id.equals(worn.get("emblem")));
                item.addProperty("portrait_wear", id.equals(worn.get("avatar")));
                mine.add(item);
            }
            return mine;
        });

        server.get("emblems/{id}/progress", call -> {
            emblem(call.store, call.param("id"));
            JsonObject progress = new JsonObject();
            Map<String, Integer> all = call.store.area(PROGRESS);
            progress.addProperty("progress", all.getOrDefault(call.user().id + "/" + call.param("id"), 0));
            return progress;
        });

        server.get("emblems/{id}", call -> {
            String id = call.param("id");
            JsonObject detail = emblem(call.store, id).deepCopy();
            Map<String, Long> gained = gained(call);
            Map<String, String> worn = worn(call);
            detail.addProperty("gained", gained.containsKey(id));
            detail.addProperty("gained_time", gained.getOrDefault(id, 0L));
            detail.addProperty("wear", id.equals(worn.get("emblem")));
            detail.addProperty("portrait_wear", id.equals(worn.get("avatar")));
            JsonObject condition = detail.getAsJsonObject("condition_settings");
            if (!"logical".equals(Call.optString(condition, "type"))) {
                condition.addProperty("callback_url", "http://" + call.header("Host") + "/v1/emblems/" + id + "/progress");
            }
            return detail;
        });

        server.post("emblems/{id}/wear", call -> {
            String id = call.param("id");
            JsonObject emblem = emblem(call.store, id);
            JsonObject request = call.json();
            String type = Call.optString(request, "type");
            String action = Call.optString(request, "action");
            if (!"emblem".equals(type) && !"avatar".equals(type)) throw new StubError(400, "type unknown: " + type);
            if (!"wear".equals(action) && !"unwear".equals(action)) throw new StubError(400, "action unknown: " + action);
            if (!gained(call).containsKey(id)) throw new StubError(403, "emblem not gained");
            if ("avatar".equals(type) && !emblem.get("enable_portrait").getAsBoolean()) {
                throw new StubError(400, "the emblem has no portrait");
            }
            Map<String, String> worn = worn(call);
            if ("wear".equals(action)) {
                worn.put(type, id);
            } else if (id.equals(worn.get(type))) {
                worn.remove(type);
            }
            JsonObject result = new JsonObject();
            result.addProperty("emblem_id", worn.getOrDefault("emblem", ""));
            result.addProperty("portrait_id", worn.getOrDefault("avatar", ""));
            return result;
        });
    }

    /** What [userId] wears, as a user's "emblem" field: the worn emblem's small icon and the worn portrait. */
    static void putWorn(Store store, String userId, JsonObject userJson) {
        Map<String, Map<String, String>> all = store.area(WORN);
        Map<String, String> worn = all.get(userId);
        if (worn == null || worn.isEmpty()) return;
        JsonObject info = new JsonObject();
        String emblemId = worn.get("emblem");
        info.addProperty("emblem_id", emblemId == null ? "" : emblemId);
        info.addProperty("emblem_icon", emblemId == null ? ""
                : emblem(store, emblemId).getAsJsonObject("icon").getAsJsonObject("small_icon").get("gained").getAsString());
        String portraitId = worn.get("avatar");
        info.addProperty("portrait_avatar", portraitId == null ? "" : emblem(store, portraitId).get("avatar_portrait").getAsString());
        userJson.add("emblem", info);
    }

    /** The emblems the user gained, by id, with the time; the newcomer emblem comes with the first call. */
    private static Map<String, Long> gained(Call call) {
        Store.User user = call.user();
        Map<String, Map<String, Long>> all = call.store.area(GAINED);
        Map<String, Long> mine = all.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>());
        mine.putIfAbsent(NEWCOMER, System.currentTimeMillis());
        return mine;
    }

    /** What the user wears: "emblem" and "avatar" to an emblem id. */
    private static Map<String, String> worn(Call call) {
        Map<String, Map<String, String>> all = call.store.area(WORN);
        return all.computeIfAbsent(call.user().id, k -> new ConcurrentHashMap<>());
    }

    private static JsonObject emblem(Store store, String id) {
        for (JsonObject emblem : catalogue(store)) {
            if (emblem.get("id").getAsString().equals(id)) return emblem;
        }
        throw new StubError(404, "emblem unknown: " + id);
    }

    private static List<JsonObject> catalogue(Store store) {
        Map<String, List<JsonObject>> all = store.area(CATALOGUE);
        return all.computeIfAbsent(store.domainId, k -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(emblem(NEWCOMER, "新人徽章", "欢迎加入", "logical", null, null, true, "portrait_newcomer", "新人头像框"));
            list.add(emblem("emb_checkin", "打卡达人", "连续打卡10天获得", "count", "10", "天", false, "", ""));
            list.add(emblem("emb_helper", "热心同事", "帮助同事解决问题获得", "logical", null, null, true, "portrait_helper", "热心头像框"));
            return list;
        });
    }

    private static JsonObject emblem(String id, String name, String desc, String conditionType, String reachValue, String unit,
                                     boolean portrait, String portraitMedia, String portraitDesc) {
        JsonObject emblem = new JsonObject();
        emblem.addProperty("id", id);
        emblem.addProperty("name", name);
        emblem.addProperty("desc", desc);
        JsonObject icon = new JsonObject();
        JsonObject small = new JsonObject();
        small.addProperty("gained", id + "_small");
        small.addProperty("not_gained", id + "_small_grey");
        icon.add("small_icon", small);
        JsonObject big = new JsonObject();
        big.addProperty("gained", id + "_big");
        big.addProperty("not_gained", id + "_big_grey");
        icon.add("big_icon", big);
        emblem.add("icon", icon);
        emblem.addProperty("show_avatar", id + "_big");
        emblem.addProperty("enable_portrait", portrait);
        emblem.addProperty("avatar_portrait", portraitMedia);
        emblem.addProperty("avatar_portrait_desc", portraitDesc);
        JsonObject condition = new JsonObject();
        condition.addProperty("type", conditionType);
        if (reachValue != null) condition.addProperty("reach_value", reachValue);
        if (unit != null) condition.addProperty("show_unit", unit);
        emblem.add("condition_settings", condition);
        JsonObject button = new JsonObject();
        button.addProperty("enable", false);
        emblem.add("btn_settings", button);
        JsonObject additional = new JsonObject();
        additional.addProperty("enable", false);
        emblem.add("additional_settings", additional);
        return emblem;
    }
}
