// Part of the backend stand-in (stubs/server): the data it holds, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server knows: the domain, its users and organisations, issued tokens, the main tabs
 * (nav bars) of the domain, per-user metadata and the device secret. Areas keep further data in
 * {@link #area(String)} maps of their own.
 */
public final class Store {

    /** Seeded accounts: username, password, name, phone. */
    public static final String DEMO_USERNAME = "zhangwei";
    public static final String DEMO_PASSWORD = "Welcome#2024";

    public final String domainId;
    public final String domainName;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Org> orgs = new ConcurrentHashMap<>();
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** Metadata records by "user id&category&property&id" (see MetadataArea). */
    public final Map<String, JsonObject> metadata = new ConcurrentHashMap<>();
    /** The main screen's tabs of the domain, in order. */
    public final List<NavBar> navBars = new ArrayList<>();
    /** Whether users may sort the tabs themselves. */
    public boolean navBarsSortable = true;
    /** The domain's settings, as the app reads them. */
    public final JsonObject domainSettings = new JsonObject();
    public final DeviceSecret deviceSecret = new DeviceSecret();
    /** Device-secret tickets handed out in the first step, by ticket: the nonce given with it. */
    final Map<String, String> deviceTickets = new ConcurrentHashMap<>();

    private final Map<String, Map<String, Object>> areas = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(String domainId, String domainName) {
        this.domainId = domainId;
        this.domainName = domainName;
    }

    /** A store with one domain, two organisations, a few users and the usual tabs. */
    public static Store seeded() {
        Store store = new Store("atwork", "示例企业");
        Org org = store.addOrg("org_hq", "示例科技有限公司");
        Org branch = store.addOrg("org_sh", "示例科技上海分公司");
        User demo = store.addUser(DEMO_USERNAME, DEMO_PASSWORD, "张伟", "13800000001");
        User li = store.addUser("lina", "Welcome#2024", "李娜", "13800000002");
        User wang = store.addUser("wangfang", "Welcome#2024", "王芳", "13800000003");
        for (User user : new User[]{demo, li, wang}) {
            user.orgCodes.add(org.code);
        }
        demo.orgCodes.add(branch.code);
        store.addNavBar("message", "消息", "Message", "消息");
        store.addNavBar("contact", "通讯录", "Contacts", "通訊錄");
        store.addNavBar("app", "应用", "Apps", "應用");
        store.addNavBar("me", "我", "Me", "我");
        store.domainSettings.addProperty("domain_id", store.domainId);
        store.domainSettings.addProperty("name", store.domainName);
        // what a default domain has switched on: anonymity chats and the voice assistant (robot)
        store.domainSettings.addProperty("anonymity_msg_enabled", true);
        store.domainSettings.addProperty("anonymity_chat_enabled", true);
        store.domainSettings.addProperty("voice_assistant_enabled", true);
        // classified messages with the domain's levels; an employee reads up to the user's User.classifiedLevel
        store.domainSettings.addProperty("classified_level_msg_enabled", true);
        store.domainSettings.add("classified_levels", classifiedLevels("内部/Internal/內部", "秘密/Secret/秘密", "机密/Confidential/機密"));
        demo.classifiedLevel = 3;
        li.classifiedLevel = 1;
        wang.classifiedLevel = 2;
        // the area codes that phone number fields offer (the setting's value is a JSON list)
        JsonArray envs = store.domainSettings.has("envs") ? store.domainSettings.getAsJsonArray("envs") : new JsonArray();
        JsonObject nations = new JsonObject();
        nations.addProperty("key", "phone_nations");
        nations.addProperty("value", "[{\"nation\":\"86\",\"name\":\"中国大陆\",\"en_name\":\"Chinese Mainland\",\"letter\":\"Z\"},"
                + "{\"nation\":\"852\",\"name\":\"中国香港\",\"en_name\":\"Hong Kong, China\",\"letter\":\"Z\"},"
                + "{\"nation\":\"853\",\"name\":\"中国澳门\",\"en_name\":\"Macao, China\",\"letter\":\"Z\"},"
                + "{\"nation\":\"65\",\"name\":\"新加坡\",\"en_name\":\"Singapore\",\"letter\":\"X\"}]");
        envs.add(nations);
        store.domainSettings.add("envs", envs);
        return store;
    }

    /** Levels 1, 2, ... titled "name/English name/traditional name", none disabled. */
    private static JsonArray classifiedLevels(String... titles) {
        JsonArray levels = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            String[] title = titles[i].split("/");
            JsonObject level = new JsonObject();
            level.addProperty("level", i + 1);
            level.addProperty("title", title[0]);
            level.addProperty("en_title", title[1]);
            level.addProperty("tw_title", title[2]);
            level.addProperty("disabled", false);
            levels.add(level);
        }
        return levels;
    }

    public User addUser(String username, String password, String name, String phone) {
        User user = new User("u" + (users.size() + 1), username, password, name, phone);
        users.put(user.id, user);
        return user;
    }

    public Org addOrg(String code, String name) {
        Org org = new Org(code, name);
        orgs.put(code, org);
        return org;
    }

    public NavBar addNavBar(String tabId, String name, String enName, String twName) {
        NavBar navBar = new NavBar(tabId + "_" + navBars.size(), tabId, name, enName, twName, navBars.size());
        navBars.add(navBar);
        return navBar;
    }

    /** The user with this account name (username, phone or email); null when none. */
    public User userByLoginName(String loginName) {
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(loginName) || loginName.equals(user.phone)
                    || loginName.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    public Token issueToken(User user, String deviceId) {
        Token token = new Token(randomId(), randomId(), user.id, deviceId, System.currentTimeMillis());
        tokens.put(token.accessToken, token);
        return token;
    }

    /** The user of a live access token; null when the token is unknown or expired. */
    public User userOfToken(String accessToken) {
        if (accessToken == null) {
            return null;
        }
        Token token = tokens.get(accessToken);
        if (token == null || token.expireTime < System.currentTimeMillis()) {
            return null;
        }
        return users.get(token.userId);
    }

    public String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    /** A map an area keeps its own data in, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> area(String name) {
        return (Map<String, T>) (Map<String, ?>) areas.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public final class User {
        public final String id;
        public String username;
        public String password;
        public String name;
        public String phone;
        public String email;
        public String avatar;
        public String status = "activated";
        public final List<String> orgCodes = new ArrayList<>();
        /** Face login: on or off, the registered face film, and whether the face agreement is signed. */
        public boolean cloudAuthEnabled;
        public String cloudAuthAvatar = "";
        public boolean biologicalAuthEnable;
        /** The classified level the user reads up to as an employee (see the domain's classified_levels); 0: none. */
        public int classifiedLevel;

        User(String id, String username, String password, String name, String phone) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.name = name;
            this.phone = phone;
            this.email = username + "@example.com";
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("user_id", id);
            json.addProperty("domain_id", domainId);
            json.addProperty("username", username);
            json.addProperty("name", name);
            json.addProperty("avatar", avatar);
            json.addProperty("phone", phone);
            json.addProperty("email", email);
            json.addProperty("status", status);
            json.addProperty("cloud_auth_enabled", cloudAuthEnabled);
            json.addProperty("cloud_auth_avatar", cloudAuthAvatar);
            json.addProperty("biological_auth_enable", biologicalAuthEnable);
            EmblemArea.putWorn(Store.this, id, json);
            return json;
        }
    }

    public final class Org {
        public final String code;
        public String name;

        Org(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", code);
            json.addProperty("org_code", code);
            json.addProperty("domain_id", domainId);
            json.addProperty("name", name);
            return json;
        }
    }

    public static final class Token {
        public final String accessToken;
        public final String refreshToken;
        public final String userId;
        public final String deviceId;
        public final long issuedTime;
        public long expireTime;

        Token(String accessToken, String refreshToken, String userId, String deviceId, long issuedTime) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.userId = userId;
            this.deviceId = deviceId;
            this.issuedTime = issuedTime;
            this.expireTime = issuedTime + 7L * 24 * 3600 * 1000;
        }
    }

    /** A tab of the main screen, as the nav-bar configuration gives it. */
    public static final class NavBar {
        public final String id;
        public final String tabId;
        public String type = "native";
        public String name;
        public String enName;
        public String twName;
        public String url;
        public int sort;
        public boolean disabled;

        NavBar(String id, String tabId, String name, String enName, String twName, int sort) {
            this.id = id;
            this.tabId = tabId;
            this.name = name;
            this.enName = enName;
            this.twName = twName;
            this.sort = sort;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("tab_id", tabId);
            json.addProperty("type", type);
            json.addProperty("name", name);
            json.addProperty("en_name", enName);
            json.addProperty("tw_name", twName);
            json.addProperty("url", url);
            json.addProperty("sort", sort);
            json.addProperty("disabled", disabled);
            return json;
        }
    }

    /** The nav bars of the domain as one JSON object. */
    public JsonObject navBarsJson() {
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();
        for (NavBar navBar : navBars) {
            array.add(navBar.toJson());
        }
        json.add("navbars", array);
        json.addProperty("sortable", navBarsSortable);
        return json;
    }

    /** Keeps records in order, e.g. for lists an area answers. */
    public static <V> Map<String, V> ordered() {
        return java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    }
}
