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
 * applying for an app, and the organisation's workbench. The apps a user may reach also list the
 * domain's bot apps (see BotArea), marked "robot". Each organisation's store starts with a
 * few apps; installs and applications are kept per user.
 */
final class AppStoreArea implements StubServer.Area {

    /** org code -> that organisation's store */
    private static final String STORES = "appstore.stores";

    /** user id -> the user's own app list, in the user's order */
    private static final String MY_APPS = "appstore.myApps";

    /** user id -> bundle id -> recently used app (with recent_used_time) */
    private static final String RECENT_APPS = "appstore.recentApps";

    /** One organisation's store: categories, apps, and per user the installed entries. */
    static final class OrgStore {
        final List<JsonObject> categories = new ArrayList<>();
        final Map<String, JsonObject> apps = new LinkedHashMap<>();
        /** user id -> app id -> installed entry (bundle) ids */
        final Map<String, Map<String, Set<String>>> installed = new LinkedHashMap<>();
        /** user id -> app ids applied for */
        final Map<String, Set<String>> applying = new LinkedHashMap<>();
        /** user id -> restricted app ids the user was granted (an application approved) */
        final Map<String, Set<String>> granted = new LinkedHashMap<>();
        /** application id -> application (app_id, applicant, reason, status applying/approved/rejected...) */
        final Map<String, JsonObject> applications = new LinkedHashMap<>();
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
            JsonArray access = new JsonArray();
            for (int i = skip; i < matched.size() && i < skip + limit; i++) {
                JsonObject app = records.get(i - skip).getAsJsonObject();
                if (app.get("access_type").getAsInt() == 1) {
                    access.add(Call.string(app, "id"));
                }
            }
            result.add("access_list", access);
            return result;
        });

        server.get("users/{id}/organizations/{org}/app-menus", call -> {
            Store.User user = call.self("id");
            OrgStore store = store(call, call.param("org"));
            String kw = call.query("kw");
            JsonArray records = new JsonArray();
            for (JsonObject app : store.apps.values()) {
                if (kw == null || kw.isEmpty() || !app.has("menus")) {
                    continue;
                }
                for (JsonElement menu : app.getAsJsonArray("menus")) {
                    if (Call.optString(menu.getAsJsonObject(), "name") != null && Call.string(menu.getAsJsonObject(), "name").contains(kw)) {
                        records.add(userView(store, user, app));
                        break;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            return result;
        });

        server.get("apps/{app}/menus", call -> {
            call.user();
            for (OrgStore store : stores(call).values()) {
                JsonObject app = store.apps.get(call.param("app"));
                if (app != null) {
                    return app.has("menus") ? app.getAsJsonArray("menus").deepCopy() : new JsonArray();
                }
            }
            throw new StubError(404, "app unknown");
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
            // The domain's bot apps come with the user's apps, marked as bots.
            for (BotArea.BotApp bot : BotArea.botApps(call.store).values()) {
                records.add(botApp(call.param("org"), bot));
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
            for (Map.Entry<String, OrgStore> orgStore : stores(call).entrySet()) {
                OrgStore store = orgStore.getValue();
                JsonObject app = store.apps.get(call.param("app"));
                if (app != null) {
                    JsonObject settings = app.has("general_settings") ? app.getAsJsonObject("general_settings") : null;
                    boolean reasonNeeded = settings != null && settings.has("need_application_reason")
                            && settings.get("need_application_reason").getAsBoolean();
                    if (reasonNeeded && (reason == null || reason.isEmpty())) {
                        throw new StubError(400, "reason required");
                    }
                    if (!app.has("restricted") || !app.get("restricted").getAsBoolean()) {
                        throw new StubError(409, "the app needs no application");
                    }
                    store.applying.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(call.param("app"));
                    JsonObject application = new JsonObject();
                    application.addProperty("id", call.store.randomId());
                    application.addProperty("app_id", Call.string(app, "id"));
                    application.addProperty("app_name", Call.string(app, "name"));
                    application.addProperty("app_en_name", Call.optString(app, "en_name"));
                    application.addProperty("applicant_user_id", user.id);
                    application.addProperty("applicant_name", user.name);
                    application.addProperty("applicant_code", Call.optString(body, "code"));
                    application.addProperty("applicant_path", Call.optString(body, "path"));
                    application.addProperty("applicant_path_name", Call.optString(body, "path_name"));
                    application.addProperty("domain_id", call.store.domainId);
                    application.addProperty("owner_id", orgStore.getKey());
                    application.addProperty("reason", reason);
                    application.addProperty("status", "applying");
                    application.addProperty("create_time", System.currentTimeMillis());
                    application.addProperty("modify_time", System.currentTimeMillis());
                    store.applications.put(Call.string(application, "id"), application);
                    return new JsonObject();
                }
            }
            throw new StubError(404, "app unknown");
        });

        server.get("users/{id}/app-applies/statistics", call -> {
            Store.User user = call.self("id");
            boolean applying = "applying".equals(call.query("status"));
            String kw = call.query("kw");
            JsonArray result = new JsonArray();
            for (Map.Entry<String, OrgStore> orgStore : stores(call).entrySet()) {
                if (!isAdmin(call.store, user, orgStore.getKey())) {
                    continue;
                }
                for (JsonObject app : orgStore.getValue().apps.values()) {
                    if (kw != null && !kw.isEmpty() && !Call.string(app, "name").contains(kw)) {
                        continue;
                    }
                    int[] counts = new int[3];
                    for (JsonObject application : orgStore.getValue().applications.values()) {
                        if (!Call.string(application, "app_id").equals(Call.string(app, "id"))) {
                            continue;
                        }
                        String status = Call.string(application, "status");
                        counts["applying".equals(status) ? 0 : "approved".equals(status) ? 1 : 2]++;
                    }
                    if (applying ? counts[0] == 0 : counts[1] + counts[2] == 0) {
                        continue;
                    }
                    JsonObject statistics = new JsonObject();
                    statistics.addProperty("app_id", Call.string(app, "id"));
                    statistics.addProperty("name", Call.string(app, "name"));
                    statistics.addProperty("en_name", Call.optString(app, "en_name"));
                    statistics.addProperty("domain_id", call.store.domainId);
                    statistics.addProperty("owner_id", orgStore.getKey());
                    statistics.addProperty("applying_count", counts[0]);
                    statistics.addProperty("approved_count", counts[1]);
                    statistics.addProperty("rejected_count", counts[2]);
                    result.add(statistics);
                }
            }
            return result;
        });

        server.get("users/{id}/app-applies", call -> {
            Store.User user = call.self("id");
            boolean applying = "applying".equals(call.query("status"));
            String appId = call.query("app_id");
            String kw = call.query("kw");
            List<JsonObject> matched = new ArrayList<>();
            for (Map.Entry<String, OrgStore> orgStore : stores(call).entrySet()) {
                if (!isAdmin(call.store, user, orgStore.getKey())) {
                    continue;
                }
                for (JsonObject application : orgStore.getValue().applications.values()) {
                    if (applying != "applying".equals(Call.string(application, "status"))) {
                        continue;
                    }
                    if (appId != null && !appId.isEmpty() && !appId.equals(Call.string(application, "app_id"))) {
                        continue;
                    }
                    if (kw != null && !kw.isEmpty() && !Call.string(application, "app_name").contains(kw)) {
                        continue;
                    }
                    matched.add(application);
                }
            }
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            JsonArray records = new JsonArray();
            for (int i = skip; i < matched.size() && i < skip + limit; i++) {
                records.add(matched.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_count", matched.size());
            result.add("records", records);
            return result;
        });

        server.post("users/{id}/app-applies/{apply}", call -> {
            Store.User user = call.self("id");
            JsonObject body = call.json();
            decide(call, user, call.param("apply"), Call.string(body, "ops"), Call.optString(body, "reason"));
            return new JsonObject();
        });

        server.post("users/{id}/app-applies", call -> {
            Store.User user = call.self("id");
            JsonObject body = call.json();
            JsonArray ids = body.getAsJsonArray("application_ids");
            if (ids == null || ids.size() == 0) {
                throw new StubError(400, "application_ids required");
            }
            for (JsonElement id : ids) {
                decide(call, user, id.getAsString(), Call.string(body, "ops"), Call.optString(body, "reason"));
            }
            return new JsonObject();
        });

        server.get("users/{id}/my-apps", call -> {
            Store.User user = call.self("id");
            JsonObject result = new JsonObject();
            JsonArray myApps = new JsonArray();
            Map<String, JsonArray> mine = call.store.area(MY_APPS);
            if (mine.containsKey(user.id)) {
                myApps = mine.get(user.id).deepCopy();
            }
            JsonArray recentApps = new JsonArray();
            Map<String, Map<String, JsonObject>> recents = call.store.area(RECENT_APPS);
            List<JsonObject> recent = new ArrayList<>(recents.getOrDefault(user.id, new LinkedHashMap<>()).values());
            recent.sort((a, b) -> Long.compare(b.get("recent_used_time").getAsLong(), a.get("recent_used_time").getAsLong()));
            recent.forEach(recentApps::add);
            result.add("my_apps", myApps);
            result.add("recent_apps", recentApps);
            return result;
        });

        server.post("users/{id}/my-apps", call -> {
            Store.User user = call.self("id");
            JsonArray apps = call.json().getAsJsonArray("apps");
            if (apps == null) {
                throw new StubError(400, "apps required");
            }
            for (JsonElement app : apps) {
                Call.string(app.getAsJsonObject(), "app_id");
                Call.string(app.getAsJsonObject(), "bundle_id");
            }
            Map<String, JsonArray> mine = call.store.area(MY_APPS);
            mine.put(user.id, apps.deepCopy());
            return new JsonObject();
        });

        server.post("users/{id}/recent-apps", call -> {
            Store.User user = call.self("id");
            JsonArray apps = call.json().getAsJsonArray("apps");
            if (apps == null) {
                throw new StubError(400, "apps required");
            }
            Map<String, Map<String, JsonObject>> recents = call.store.area(RECENT_APPS);
            Map<String, JsonObject> mine = recents.computeIfAbsent(user.id, k -> new LinkedHashMap<>());
            for (JsonElement element : apps) {
                JsonObject app = element.getAsJsonObject();
                String bundleId = Call.string(app, "bundle_id");
                JsonObject known = mine.get(bundleId);
                if (known == null || known.get("recent_used_time").getAsLong() < app.get("recent_used_time").getAsLong()) {
                    mine.put(bundleId, app.deepCopy());
                }
            }
            return new JsonObject();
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
            // a list card: the organisation's apps with what they do, each opening its app
            JsonObject list = new JsonObject();
            list.addProperty("id", "card-list-" + org);
            list.addProperty("type", "LIST_0");
            list.addProperty("name", "常用应用");
            list.addProperty("list_count", 3);
            list.addProperty("content_url", "http://" + call.header("Host") + StubServer.BASE_PATH + "organizations/" + org
                    + "/workbench/cards/card-list-" + org + "/content?access_token=" + call.query("access_token"));
            JsonArray cards = new JsonArray();
            cards.add(card);
            cards.add(list);
            workbench.add("cards", cards);
            return workbench;
        });

        server.get("organizations/{org}/workbench/cards/{card}/content", call -> {
            call.user();
            String org = call.param("org");
            if (!("card-list-" + org).equals(call.param("card"))) {
                throw new StubError(404, "card unknown: " + call.param("card"));
            }
            JsonArray items = new JsonArray();
            for (JsonObject app : store(call, org).apps.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("title", app.get("name").getAsString());
                item.addProperty("sub_title", app.get("intro").getAsString());
                item.addProperty("event_type", "APP");
                item.addProperty("event_value", app.get("id").getAsString());
                items.add(item);
            }
            JsonObject content = new JsonObject();
            content.add("items", items);
            return content;
        });
    }

    /** The first member of an organisation administers its apps (approves access applications). */
    private static boolean isAdmin(Store store, Store.User user, String orgCode) {
        for (Store.User member : store.users.values()) {
            if (member.orgCodes.contains(orgCode)) {
                return member.id.equals(user.id);
            }
        }
        return false;
    }

    /**
     * The app access helper's notice (NOTIFY APP_ACCESS, operation APP_ACCESS_APPLY) of each
     * application made after since and still pending, to the user where they administer its
     * organisation, and the system's notice of its result (APP_ACCESS_APPLICATION_PROCESSED) of
     * each application decided after since, to its applicant; the message fetch returns them with
     * the user's messages.
     */
    static List<JsonObject> applyNotices(Store store, Store.User user, long since) {
        List<JsonObject> notices = new ArrayList<>();
        for (Map.Entry<String, OrgStore> orgStore : store.<OrgStore>area(STORES).entrySet()) {
            boolean admin = isAdmin(store, user, orgStore.getKey());
            for (JsonObject application : orgStore.getValue().applications.values()) {
                boolean applying = "applying".equals(Call.string(application, "status"));
                boolean processed = !applying && user.id.equals(Call.string(application, "applicant_user_id"));
                long time = application.get(processed ? "approval_time" : "create_time").getAsLong();
                if (time <= since || !(processed || applying && admin)) {
                    continue;
                }
                JsonObject body = new JsonObject();
                body.addProperty("operation", processed ? "APP_ACCESS_APPLICATION_PROCESSED" : "APP_ACCESS_APPLY");
                body.add("application_id", application.get("id"));
                body.add("application_status", application.get("status"));
                for (String field : new String[]{"app_id", "app_name", "app_en_name", "applicant_name", "owner_id", "approval_remark"}) {
                    body.add(field, application.get(field));
                }
                notices.add(ChatArea.message(store, (processed ? "processed-" : "apply-") + Call.string(application, "id"), "NOTIFY", "APP_ACCESS", time,
                        processed ? "SYSTEM" : "APP_ACCESS_APPLICATION_HELPER", "SYSTEM", user.id, "USER", body));
            }
        }
        return notices;
    }

    /** Approves or rejects an application of an app the user administers. */
    private static void decide(Call call, Store.User user, String applyId, String ops, String reason) {
        if (!"approved".equals(ops) && !"rejected".equals(ops)) {
            throw new StubError(400, "ops must be approved or rejected");
        }
        for (Map.Entry<String, OrgStore> orgStore : stores(call).entrySet()) {
            JsonObject application = orgStore.getValue().applications.get(applyId);
            if (application == null) {
                continue;
            }
            if (!isAdmin(call.store, user, orgStore.getKey())) {
                throw new StubError(403, "not an administrator of the app");
            }
            if (!"applying".equals(Call.string(application, "status"))) {
                throw new StubError(409, "application already processed");
            }
            application.addProperty("status", ops);
            application.addProperty("approval_user_id", user.id);
            application.addProperty("approval_name", user.name);
            application.addProperty("approval_time", System.currentTimeMillis());
            application.addProperty("approval_remark", reason == null ? "" : reason);
            application.addProperty("modify_time", System.currentTimeMillis());
            String applicant = Call.string(application, "applicant_user_id");
            Set<String> applying = orgStore.getValue().applying.get(applicant);
            if (applying != null) {
                applying.remove(Call.string(application, "app_id"));
            }
            if ("approved".equals(ops)) {
                orgStore.getValue().granted.computeIfAbsent(applicant, k -> new LinkedHashSet<>()).add(Call.string(application, "app_id"));
            }
            return;
        }
        throw new StubError(404, "application unknown");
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
        String appId = Call.string(app, "id");
        int accessType = 1;
        if (app.has("restricted") && app.get("restricted").getAsBoolean()
                && !store.granted.getOrDefault(user.id, new LinkedHashSet<>()).contains(appId)) {
            accessType = store.applying.getOrDefault(user.id, new LinkedHashSet<>()).contains(appId) ? 0 : -1;
        }
        copy.addProperty("access_type", accessType);
        copy.addProperty("accessable", accessType == 1);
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
        addApp(store, orgCode, "app-salary", "薪资", "office", "查看工资条");
        store.apps.get("app-salary").addProperty("restricted", true);
        JsonObject settings = new JsonObject();
        settings.addProperty("need_application_reason", true);
        store.apps.get("app-salary").add("general_settings", settings);
        return store;
    }

    /** A bot app as the app sync lists it: a service app marked "robot", with no entries. */
    private static JsonObject botApp(String orgCode, BotArea.BotApp bot) {
        JsonObject app = new JsonObject();
        app.addProperty("id", bot.id);
        app.addProperty("org_id", orgCode);
        app.addProperty("name", bot.name);
        app.addProperty("intro", bot.intro);
        app.addProperty("kind", "SERVICE_APP");
        app.addProperty("robot", true);
        app.addProperty("accessable", true);
        app.add("bundles", new JsonArray());
        return app;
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
