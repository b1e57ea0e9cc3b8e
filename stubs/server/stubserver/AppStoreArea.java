// Part of the backend stand-in (stubs/server): the app store, installed apps and the workbench.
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
 * Routes: an organisation's app categories and app store (search by kw, filter by category_id,
 * page by skip/limit), one app, the apps a user installed, installing or removing app entries,
 * applying for an app, and the organisation's workbench. Each organisation's store starts with a
 * few apps; installs and applications are kept per user.
 */
final class AppStoreArea implements StubServer.Area {

    /** org code -> that organisation's store */
    private static final String STORES = "appstore.stores";

    /** One organisation's store: categories, apps, and per user the installed entries. */
    static final class OrgStore {
        final List<JsonObject> categories = new ArrayList<>();
        final Map<String, JsonObject> apps = new LinkedHashMap<>();
        /** user id -> app id -> installed entry (bundle) ids */
        final Map<String, Map<String, Set<String>>> installed = new LinkedHashMap<>();
        /** user id -> app ids applied for */
        final Map<String, Set<String>> applying = new LinkedHashMap<>();
    }

    @Override
    public void register(StubServer server) {
        server.get("organizations/{org}/app-categories", call -> {
            call.user();
            OrgStore store = store(call, call.param("org"));
            JsonObject result = new JsonObject();
            JsonArray records = new JsonArray();
            store.categories.forEach(records::add);
            result.add("records", records);
            result.addProperty("total", records.size());
            return result;
        });

        server.get("users/{id}/organizations/{org}/app-store", call -> {
            Store.User user = call.self("id");
            OrgStore store = store(call, call.param("org"));
            String kw = call.query("kw");
            String categoryId = call.query("category_id");
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject app : store.apps.values()) {
                if (categoryId != null && !categoryId.equals(Call.optString(app, "category_id"))) {
                    continue;
                }
                if (kw != null && !kw.isEmpty() && !Call.optString(app, "name").contains(kw)) {
                    continue;
                }
                matched.add(app);
            }
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            JsonArray records = new JsonArray();
            JsonArray counts = new JsonArray();
            JsonArray entries = new JsonArray();
            for (int i = skip; i < matched.size() && i < skip + limit; i++) {
                JsonObject app = userView(store, user, matched.get(i));
                records.add(app);
                JsonObject count = new JsonObject();
                count.addProperty("app_id", Call.string(app, "id"));
                count.addProperty("count", installCount(store, Call.string(app, "id")));
                counts.add(count);
                if (app.get("installed").getAsBoolean()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("app_id", Call.string(app, "id"));
                    entries.add(entry);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_count", matched.size());
            result.add("records", records);
            result.add("subscribed_count", counts);
            result.add("subscribed_entry", entries);
            JsonArray applying = new JsonArray();
            store.applying.getOrDefault(user.id, new LinkedHashSet<>()).forEach(applying::add);
            result.add("applying_list", applying);
            return result;
        });

        server.get("users/{id}/organizations/{org}/apps/{app}", call -> {
            Store.User user = call.self("id");
            OrgStore store = store(call, call.param("org"));
            JsonObject app = store.apps.get(call.param("app"));
            if (app == null) {
                throw new StubError(404, "app unknown");
            }
            return userView(store, user, app);
        });

        server.get("users/{id}/organizations/{org}/apps", call -> {
            Store.User user = call.self("id");
            OrgStore store = store(call, call.param("org"));
            JsonObject result = new JsonObject();
            JsonArray records = new JsonArray();
            for (String appId : store.installed.getOrDefault(user.id, new LinkedHashMap<>()).keySet()) {
                JsonObject app = store.apps.get(appId);
                if (app != null) {
                    records.add(userView(store, user, app));
                }
            }
            result.add("records", records);
            return result;
        });

        server.post("users/{id}/apps", call -> {
            Store.User user = call.self("id");
            JsonObject body = call.json();
            OrgStore store = store(call, Call.string(body, "org_code"));
            boolean install = "install".equals(Call.string(body, "ops"));
            Map<String, Set<String>> mine = store.installed.computeIfAbsent(user.id, k -> new LinkedHashMap<>());
            JsonArray results = new JsonArray();
            for (JsonElement element : body.getAsJsonArray("apps")) {
                JsonObject request = element.getAsJsonObject();
                String appId = Call.string(request, "app_id");
                JsonObject app = store.apps.get(appId);
                if (app == null) {
                    throw new StubError(404, "app unknown: " + appId);
                }
                Set<String> entries = mine.computeIfAbsent(appId, k -> new LinkedHashSet<>());
                for (JsonElement entry : request.getAsJsonArray("entries")) {
                    if (install) {
                        entries.add(entry.getAsString());
                    } else {
                        entries.remove(entry.getAsString());
                    }
                }
                if (entries.isEmpty()) {
                    mine.remove(appId);
                }
                JsonObject result = new JsonObject();
                result.addProperty("app_id", appId);
                result.add("entries", request.getAsJsonArray("entries"));
                results.add(result);
            }
            return results;
        });

        server.post("users/{id}/apps/{app}/access-applies", call -> {
            Store.User user = call.self("id");
            JsonObject body = call.json();
            String reason = Call.optString(body, "reason");
            if (reason == null || reason.isEmpty()) {
                throw new StubError(400, "reason required");
            }
            for (OrgStore store : stores(call).values()) {
                if (store.apps.containsKey(call.param("app"))) {
                    store.applying.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(call.param("app"));
                    return new JsonObject();
                }
            }
            throw new StubError(404, "app unknown");
        });

        server.get("organizations/{org}/workbench", call -> {
            call.user();
            String org = call.param("org");
            OrgStore store = store(call, org);
            JsonObject workbench = new JsonObject();
            workbench.addProperty("id", "workbench-" + org);
            workbench.addProperty("org_code", org);
            workbench.addProperty("name", "工作台");
            JsonObject card = new JsonObject();
            card.addProperty("id", "card-apps-" + org);
            card.addProperty("type", "APP_CONTAINER_0");
            card.addProperty("name", "应用");
            JsonArray apps = new JsonArray();
            store.apps.values().forEach(apps::add);
            card.add("apps", apps);
            JsonArray cards = new JsonArray();
            cards.add(card);
            workbench.add("cards", cards);
            return workbench;
        });
    }

    private static Map<String, OrgStore> stores(Call call) {
        return call.store.area(STORES);
    }

    private static OrgStore store(Call call, String orgCode) {
        if (orgCode == null || !call.store.orgs.containsKey(orgCode)) {
            throw new StubError(404, "organization unknown");
        }
        return stores(call).computeIfAbsent(orgCode, AppStoreArea::seed);
    }

    /** The app as the user sees it: whether they installed it, and each bundle's state. */
    private static JsonObject userView(OrgStore store, Store.User user, JsonObject app) {
        JsonObject copy = app.deepCopy();
        Set<String> entries = store.installed.getOrDefault(user.id, new LinkedHashMap<>()).get(Call.string(app, "id"));
        copy.addProperty("installed", entries != null && !entries.isEmpty());
        for (JsonElement bundle : copy.getAsJsonArray("bundles")) {
            JsonObject b = bundle.getAsJsonObject();
            b.addProperty("mIsAppInstalled", entries != null && entries.contains(Call.string(b, "id")));
        }
        copy.addProperty("install_count", installCount(store, Call.string(app, "id")));
        return copy;
    }

    private static int installCount(OrgStore store, String appId) {
        int count = 0;
        for (Map<String, Set<String>> mine : store.installed.values()) {
            if (mine.containsKey(appId)) {
                count++;
            }
        }
        return count;
    }

    private static OrgStore seed(String orgCode) {
        OrgStore store = new OrgStore();
        store.categories.add(category("office", "办公", 1));
        store.categories.add(category("tools", "工具", 2));
        addApp(store, orgCode, "app-approval", "审批", "office", "发起和处理审批");
        addApp(store, orgCode, "app-attendance", "考勤", "office", "打卡与考勤统计");
        addApp(store, orgCode, "app-notes", "笔记", "tools", "记录工作笔记");
        return store;
    }

    private static JsonObject category(String id, String name, int sort) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.addProperty("sort", sort);
        return category;
    }

    private static void addApp(OrgStore store, String orgCode, String id, String name, String categoryId, String intro) {
        JsonObject app = new JsonObject();
        app.addProperty("id", id);
        app.addProperty("org_id", orgCode);
        app.addProperty("name", name);
        app.addProperty("intro", intro);
        app.addProperty("kind", "LIGHT_APP");
        app.addProperty("category_id", categoryId);
        app.addProperty("show_in_market", true);
        app.addProperty("accessable", true);
        JsonObject bundle = new JsonObject();
        bundle.addProperty("id", id + "-main");
        bundle.addProperty("app_id", id);
        bundle.addProperty("org_id", orgCode);
        bundle.addProperty("name", name);
        bundle.addProperty("intro", intro);
        bundle.addProperty("kind", "LIGHT_APP");
        bundle.addProperty("category_id", categoryId);
        JsonObject endPoints = new JsonObject();
        endPoints.addProperty("MOBILE", "https://apps.example.com/" + id + "/index.html");
        bundle.add("access_end_points", endPoints);
        JsonArray bundles = new JsonArray();
        bundles.add(bundle);
        app.add("bundles", bundles);
        store.apps.put(id, app);
    }
}
