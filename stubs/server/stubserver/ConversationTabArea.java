// Part of the backend stand-in (stubs/server): the tabs of a conversation (chat screens), in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes: the tab settings of a conversation (GET conversations/{id}/tabs?type=) and their
 * changes (POST conversations/{id}/tabs?type=&ops=add|reset|remove|sort). The app sends the
 * change hidden with the device key (read by HiddenBody). add gives the tab an id and puts it last among its siblings (at most 40 tabs), reset replaces the tab of the
 * same id, remove drops a tab (and its children), sort orders the tabs of one parent as listed.
 * A conversation starts with its default tabs (messages, a group's notice, pins, files, documents).
 */
final class ConversationTabArea implements StubServer.Area {

    static final String AREA = "conversation.tabs";

    /** A conversation holds at most this many tabs (the app checks the same count). */
    static final int MAX_TABS = 40;

    @Override
    public void register(StubServer server) {
        server.get("conversations/{id}/tabs", call -> {
            call.user();
            return settingsOf(call);
        });

        server.post("conversations/{id}/tabs", call -> {
            call.user();
            String ops = call.query("ops");
            JsonObject request = HiddenBody.json(call);
            JsonObject settings = settingsOf(call);
            JsonArray tabs = settings.getAsJsonObject("tab_settings").getAsJsonArray("tabs");
            if ("add".equals(ops)) {
                JsonObject tab = tabOf(request);
                String title = Call.optString(tab, "title");
                if (title == null || title.trim().isEmpty()) {
                    throw new StubError(400, "title is required");
                }
                if (tabs.size() >= MAX_TABS) {
                    throw new StubError(409, "at most " + MAX_TABS + " tabs");
                }
                tab.addProperty("id", call.store.randomId());
                tab.addProperty("sort", countChildren(tabs, Call.optString(tab, "parent_id")));
                tab.addProperty("refresh_time", System.currentTimeMillis());
                if (!tab.has("children")) tab.add("children", new JsonArray());
                if (!tab.has("settings")) tab.add("settings", new JsonArray());
                tabs.add(tab);
            } else if ("reset".equals(ops)) {
                JsonObject tab = tabOf(request);
                int index = indexOf(tabs, Call.string(tab, "id"));
                JsonObject old = tabs.get(index).getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : tab.entrySet()) {
                    if (!field.getValue().isJsonNull()) old.add(field.getKey(), field.getValue());
                }
                old.addProperty("refresh_time", System.currentTimeMillis());
            } else if ("remove".equals(ops)) {
                String id = Call.string(request, "tab");
                tabs.remove(indexOf(tabs, id));
                for (int i = tabs.size() - 1; i >= 0; i--) {
                    if (id.equals(Call.optString(tabs.get(i).getAsJsonObject(), "parent_id"))) tabs.remove(i);
                }
            } else if ("sort".equals(ops)) {
                JsonArray order = request.getAsJsonArray("tabs");
                for (int i = 0; order != null && i < order.size(); i++) {
                    tabs.get(indexOf(tabs, order.get(i).getAsString())).getAsJsonObject().addProperty("sort", i);
                }
                java.util.List<JsonElement> list = new java.util.ArrayList<>();
                tabs.forEach(list::add);
                list.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("sort").getAsInt(), b.getAsJsonObject().get("sort").getAsInt()));
                JsonArray sorted = new JsonArray();
                list.forEach(sorted::add);
                settings.getAsJsonObject("tab_settings").add("tabs", sorted);
            } else {
                throw new StubError(400, "unknown ops " + ops);
            }
            settings.getAsJsonObject("tab_settings").addProperty("modify_time", System.currentTimeMillis());
            return settings;
        });
    }

    /** The conversation's stored settings, made empty on first use. */
    private static JsonObject settingsOf(Call call) {
        Map<String, JsonObject> all = call.store.area(AREA);
        String id = call.param("id");
        String type = call.query("type");
        return all.computeIfAbsent(id, k -> {
            long now = System.currentTimeMillis();
            JsonObject settingsId = new JsonObject();
            settingsId.addProperty("domain_id", call.store.domainId);
            settingsId.addProperty("conversation_id", id);
            JsonObject tabSettings = new JsonObject();
            tabSettings.add("settings_id", settingsId);
            tabSettings.addProperty("conversation_type", type == null ? "" : type);
            tabSettings.add("tabs", defaultTabs(now, DiscussionArea.discussions(call.store).containsKey(id)));
            tabSettings.addProperty("create_time", now);
            tabSettings.addProperty("modify_time", now);
            JsonObject result = new JsonObject();
            result.add("tab_settings", tabSettings);
            return result;
        });
    }

    /**
     * The tabs every conversation starts with: its messages, (a group's notice,) its pinned
     * messages, its files and the documents (the docs center's recent documents), by the tab ids
     * and types the app knows.
     */
    private static JsonArray defaultTabs(long now, boolean group) {
        JsonArray tabs = new JsonArray();
        String[][] defaults = {{"message", "message", "消息"}, {"group_notice", "group_notice", "群公告"}, {"pin", "pin", "置顶"}, {"file", "file", "文件"}, {"doc", "doc", "文档"}};
        for (String[] def : defaults) {
            if ("group_notice".equals(def[0]) && !group) continue;
            JsonObject tab = new JsonObject();
            tab.addProperty("id", def[0]);
            tab.addProperty("type", def[1]);
            tab.addProperty("title", def[2]);
            tab.addProperty("sort", tabs.size());
            tab.addProperty("source", "default");
            tab.addProperty("refresh_time", now);
            tab.add("children", new JsonArray());
            JsonArray settings = new JsonArray();
            if ("doc".equals(def[1])) {
                JsonObject router = new JsonObject();
                router.addProperty("key", "router");
                router.addProperty("value", "recent");
                settings.add(router);
            }
            tab.add("settings", settings);
            tabs.add(tab);
        }
        return tabs;
    }

    private static JsonObject tabOf(JsonObject request) {
        JsonElement tab = request.get("tab");
        if (tab == null || !tab.isJsonObject()) throw new StubError(400, "tab is required");
        return tab.getAsJsonObject();
    }

    private static int indexOf(JsonArray tabs, String id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (id.equals(Call.optString(tabs.get(i).getAsJsonObject(), "id"))) return i;
        }
        throw new StubError(404, "tab unknown");
    }

    private static int countChildren(JsonArray tabs, String parentId) {
        int count = 0;
        for (JsonElement tab : tabs) {
            String parent = Call.optString(tab.getAsJsonObject(), "parent_id");
            if (parentId == null ? parent == null : parentId.equals(parent)) count++;
        }
        return count;
    }
}
