// Part of the backend stand-in (stubs/server): the document space's share spaces (create, delete, settings, pins, associates), their members and roles, and files' earlier versions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Members of volumes and folders (store area "docs.members": volume id, or volume id + "/" + item
 * id, to the members by scope). A member is an employee (scope: position path + user id) or an
 * organisation unit (scope: its path) holding one of the roles "owner", "editor", "viewer"; the
 * user whose "employee" volume it is, and the maker of a share space, are its owner. A folder shows
 * the volume's members until its inheritance is stopped ("block": copy them, "empty": none);
 * "delete" restores it. Rights (acl bits, as the app reads them): view 1, download 2, upload 4,
 * edit 8, delete 16, share 32, invite 64, manage members 128, volume settings 256, delete volume
 * 512.
 * Routes: GET volumes/{v}/role and .../items/{i}/role (the caller's role and acl), GET
 * volumes/{v}/roles, GET and POST {volume or item}/authorizations[/{ops}] (ops "add", "remove",
 * "reset", "block", "empty", "delete"), GET volumes/{v}/info, POST volumes (a share space named
 * body.name in owner_code), POST volumes/{v}/delete (body.password, encrypted as at login, must be
 * the user's), GET volumes/settings|associates|pinned|expiring?owner_code=, GET
 * .../items/{i}/histories and POST .../histories/{index}/latest, and the item ops "settings"
 * (volume's watermark, readonly, shareable), "delete" (body.ids), "online_edit" and "media_id"
 * (answered through DocCollectionsArea's ops route).
 */
public final class DocVolumesArea implements StubServer.Area {

    static final String MEMBERS = "docs.members";
    static final String BLOCKED = "docs.blocked_folders";
    static final String SETTINGS = "docs.volume_settings";
    static final String TYPE_SETTINGS = "docs.volume_type_settings";
    static final String PINS = "docs.volume_pins";
    static final String MEDIAS = "medias";
    private static final AtomicLong IDS = new AtomicLong();

    static final String[] ROLES = {"owner", "editor", "viewer"};
    static final int ACL_OWNER = 1023;
    static final int ACL_EDITOR = 1 | 2 | 4 | 8 | 16 | 32 | 64;
    static final int ACL_VIEWER = 1 | 2;

    /** A member of a volume or folder. */
    static final class Member {
        String roleId;
        final String scope;
        final String type;
        final String userId;
        final String path;
        String fullNamePath;
        String name;

        Member(String roleId, String scope, String type, String userId, String path, String fullNamePath, String name) {
            this.roleId = roleId;
            this.scope = scope;
            this.type = type;
            this.userId = userId;
            this.path = path;
            this.fullNamePath = fullNamePath;
            this.name = name;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", scope);
            json.addProperty("role_id", roleId);
            json.addProperty("role_property", roleId);
            json.addProperty("type", type);
            json.addProperty("name", name);
            json.addProperty("user_id", userId == null ? "" : userId);
            json.addProperty("path", path);
            json.addProperty("full_name_path", fullNamePath);
            JsonArray positions = new JsonArray();
            if ("employee".equals(type)) {
                JsonObject position = new JsonObject();
                position.addProperty("path", path);
                position.addProperty("full_name_path", fullNamePath);
                positions.add(position);
            }
            json.add("positions", positions);
            return json;
        }
    }

    /** Makes the user a member of the volume with the role (test and seed data). */
    public static void putMember(Store store, String volumeId, Store.User user, String ownerCode, String roleId) {
        Member member = employee(store, user, ownerCode, roleId);
        members(store, volumeId, true).put(member.scope, member);
    }

    /** The file's current content (null for no such file). */
    public static byte[] contentOf(Store store, String itemId) {
        DocsArea.Item item = store.<DocsArea.Item>area(DocsArea.ITEMS).get(itemId);
        return item == null ? null : item.content;
    }

    /** Makes the file stop being kept at the time (0: kept). */
    public static void expire(Store store, String itemId, long time) {
        store.<DocsArea.Item>area(DocsArea.ITEMS).get(itemId).expireTime = time;
    }

    /** The user's role on the volume (null: not a member). */
    public static String roleOf(Store store, Store.User user, String volumeId) {
        return roleOf(store, user, volumeId, null);
    }

    /** Marks the volume pinned by the user at the given time. */
    public static void pin(Store store, String userId, String volumeId, long time) {
        store.<Map<String, Long>>area(PINS).computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(volumeId, time);
    }

    /** Hides (or shows) volumes of the type in the organisation's lists. */
    public static void hideType(Store store, String ownerCode, String type, boolean hidden) {
        store.<Map<String, Boolean>>area(TYPE_SETTINGS).computeIfAbsent(ownerCode, k -> new LinkedHashMap<>()).put(type, hidden);
    }

    @Override
    public void register(StubServer server) {
        server.get("volumes/settings", call -> {
            call.user();
            JsonArray array = new JsonArray();
            Map<String, Boolean> types = call.store.<Map<String, Boolean>>area(TYPE_SETTINGS).get(ownerCode(call));
            if (types != null) {
                for (Map.Entry<String, Boolean> type : types.entrySet()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("type", type.getKey());
                    json.addProperty("hidden", type.getValue());
                    array.add(json);
                }
            }
            return array;
        });

        server.get("volumes/associates", call -> {
            Store.User user = call.user();
            JsonArray associates = new JsonArray();
            for (Map.Entry<String, String[]> volume : named(call.store).entrySet()) {
                String[] v = volume.getValue();
                if (!v[1].equals(ownerCode(call)) || !"custom".equals(v[0])) {
                    continue;
                }
                String role = roleOf(call.store, user, volume.getKey(), null);
                if (role != null && !"owner".equals(role)) {
                    associates.add(volumeJson(call.store, volume.getKey()));
                }
            }
            JsonObject result = new JsonObject();
            result.add("associates", associates);
            return result;
        });

        server.get("volumes/pinned", call -> {
            Store.User user = call.user();
            JsonArray records = new JsonArray();
            Map<String, Long> pins = call.store.<Map<String, Long>>area(PINS).get(user.id);
            if (pins != null) {
                for (Map.Entry<String, Long> pin : pins.entrySet()) {
                    String[] v = named(call.store).get(pin.getKey());
                    if (v == null || !v[1].equals(ownerCode(call))) {
                        continue;
                    }
                    JsonObject json = new JsonObject();
                    json.addProperty("volume_id", pin.getKey());
                    json.addProperty("collection_time", pin.getValue());
                    records.add(json);
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            return result;
        });

        server.get("volumes/expiring", call -> {
            call.user();
            long before = Long.parseLong(call.query("expire_before") == null ? "0" : call.query("expire_before"));
            JsonArray records = new JsonArray();
            for (DocsArea.Item item : call.store.<DocsArea.Item>area(DocsArea.ITEMS).values()) {
                String[] v = call.store.<String[]>area(DocsArea.VOLUMES).get(item.volumeId);
                if (v != null && v[1].equals(ownerCode(call)) && item.expireTime > 0 && item.expireTime < before) {
                    JsonObject json = item.toJson(call.store);
                    json.addProperty("expire_time", item.expireTime);
                    records.add(json);
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total", records.size());
            return result;
        });

        server.post("volumes", call -> {
            Store.User user = call.user();
            String name = Call.string(call.json(), "name").trim();
            String ownerCode = ownerCode(call);
            if (ownerCode.isEmpty()) {
                throw new StubError(400, "owner_code is required");
            }
            for (String[] v : named(call.store).values()) {
                if (v[1].equals(ownerCode) && v[2].equals(name)) {
                    throw new StubError(DocsArea.NAME_TAKEN, "name taken: " + name);
                }
            }
            String volumeId = "volume_" + IDS.incrementAndGet();
            DocCollectionsArea.putVolume(call.store, volumeId, "custom", ownerCode, name, null);
            putMember(call.store, volumeId, user, ownerCode, "owner");
            return volumeJson(call.store, volumeId);
        });

        server.post("volumes/{volumeId}/delete", call -> {
            Store.User user = call.user();
            String volumeId = call.param("volumeId");
            if (named(call.store).get(volumeId) == null) {
                throw new StubError(404, "no such volume");
            }
            String password = call.store.deviceSecret.passwordOf(Call.string(call.json(), "password"));
            if (!user.password.equals(password)) {
                throw new StubError(403, "password wrong");
            }
            if ((acl(roleOf(call.store, user, volumeId, null)) & 512) == 0) {
                throw new StubError(403, "not allowed");
            }
            named(call.store).remove(volumeId);
            call.store.area(DocsArea.VOLUMES).remove(volumeId);
            call.store.<DocsArea.Item>area(DocsArea.ITEMS).values().removeIf(item -> item.volumeId.equals(volumeId));
            call.store.area(MEMBERS).keySet().removeIf(key -> key.equals(volumeId) || key.startsWith(volumeId + "/"));
            JsonObject result = new JsonObject();
            result.addProperty("id", volumeId);
            return result;
        });

        server.get("volumes/{volumeId}/info", call -> {
            call.user();
            JsonObject settings = settings(call.store, call.param("volumeId"));
            JsonObject result = new JsonObject();
            result.addProperty("volume_id", call.param("volumeId"));
            result.add("share_item_default_mills", settings.get("share_item_default_mills"));
            result.add("expire_after_mills", settings.get("expire_after_mills"));
            return result;
        });

        server.get("volumes/{volumeId}/role", call -> roleJson(call, null));
        server.get("volumes/{volumeId}/items/{itemId}/role", call -> roleJson(call, call.param("itemId")));

        server.get("volumes/{volumeId}/roles", call -> {
            call.user();
            JsonArray array = new JsonArray();
            for (String role : ROLES) {
                JsonObject json = new JsonObject();
                json.add("role", roleDefinition(call, role));
                array.add(json);
            }
            return array;
        });

        server.get("volumes/{volumeId}/authorizations", call -> roleViews(call, null));
        server.get("volumes/{volumeId}/items/{itemId}/authorizations", call -> roleViews(call, call.param("itemId")));
        server.post("volumes/{volumeId}/authorizations/{ops}", call -> authorize(call, null));
        server.post("volumes/{volumeId}/items/{itemId}/authorizations/{ops}", call -> authorize(call, call.param("itemId")));

        server.get("volumes/{volumeId}/items/{itemId}/histories", call -> {
            call.user();
            return histories(call, item(call));
        });

        server.post("volumes/{volumeId}/items/{itemId}/histories/{historyId}/latest", call -> {
            Store.User user = call.user();
            DocsArea.Item item = item(call);
            if ((acl(roleOf(call.store, user, item.volumeId, item.id)) & 8) == 0) {
                throw new StubError(403, "not allowed");
            }
            int index;
            try {
                index = Integer.parseInt(call.param("historyId"));
            } catch (NumberFormatException e) {
                throw new StubError(404, "no such version");
            }
            if (index < 0 || index >= item.histories.size()) {
                throw new StubError(404, "no such version");
            }
            byte[] chosen = item.histories.get(index);
            item.histories.add(item.content);
            item.content = chosen;
            item.modifyTime = System.currentTimeMillis();
            DocCollectionsArea.noticeFollowers(call.store, item, user);
            return histories(call, item);
        });
    }

    /**
     * The item ops of this area (see DocCollectionsArea's ops route); null for other ops.
     */
    static JsonElement itemOps(Call call, Store.User user, String ops, JsonObject body) {
        String volumeId = call.param("volumeId");
        switch (ops) {
            case "settings": {
                if ((acl(roleOf(call.store, user, volumeId, null)) & 256) == 0) {
                    throw new StubError(403, "not allowed");
                }
                JsonObject settings = settings(call.store, volumeId);
                settings.addProperty("watermark", body.has("show_watermark") && body.get("show_watermark").getAsBoolean() ? "show" : "");
                if (body.has("readonly")) settings.add("readonly", body.get("readonly"));
                if (body.has("shareable")) settings.add("shareable", body.get("shareable"));
                return volumeJson(call.store, volumeId);
            }
            case "delete": {
                Map<String, DocsArea.Item> items = call.store.area(DocsArea.ITEMS);
                JsonArray deleted = new JsonArray();
                if (body.has("ids") && body.get("ids").isJsonArray()) {
                    for (JsonElement id : body.getAsJsonArray("ids")) {
                        DocsArea.Item item = items.get(id.getAsString());
                        if (item == null || !item.volumeId.equals(volumeId)) {
                            throw new StubError(404, "no such item: " + id.getAsString());
                        }
                        if ((acl(roleOf(call.store, user, volumeId, item.id)) & 16) == 0) {
                            throw new StubError(403, "not allowed");
                        }
                    }
                    for (JsonElement id : body.getAsJsonArray("ids")) {
                        items.remove(id.getAsString());
                        deleted.add(id.getAsString());
                    }
                }
                return deleted;
            }
            case "online_edit": {
                DocsArea.Item item = call.store.<DocsArea.Item>area(DocsArea.ITEMS).get(Call.string(body, "id"));
                if (item == null || !item.volumeId.equals(volumeId)) {
                    throw new StubError(404, "no such item");
                }
                if ((acl(roleOf(call.store, user, volumeId, item.id)) & 8) == 0) {
                    throw new StubError(403, "not allowed");
                }
                JsonObject result = new JsonObject();
                result.addProperty("edit_id", "edit_" + IDS.incrementAndGet());
                result.addProperty("url", "");
                return result;
            }
            case "media_id": {
                JsonArray answer = new JsonArray();
                if (body.has("ids") && body.get("ids").isJsonArray()) {
                    for (JsonElement id : body.getAsJsonArray("ids")) {
                        DocsArea.Item item = call.store.<DocsArea.Item>area(DocsArea.ITEMS).get(id.getAsString());
                        if (item == null || item.dir || !item.volumeId.equals(volumeId)) {
                            throw new StubError(404, "no such file: " + id.getAsString());
                        }
                        if ((acl(roleOf(call.store, user, volumeId, item.id)) & 2) == 0) {
                            throw new StubError(403, "not allowed");
                        }
                        String mediaId = "docmedia_" + item.id;
                        call.store.<byte[]>area(MEDIAS).put(mediaId, item.content);
                        JsonObject json = item.toJson(call.store);
                        json.addProperty("file_id", mediaId);
                        answer.add(json);
                    }
                }
                return answer;
            }
            default:
                return null;
        }
    }

    private static JsonObject roleJson(Call call, String itemId) {
        Store.User user = call.user();
        String volumeId = call.param("volumeId");
        if (itemId != null) {
            item(call);
        }
        String role = roleOf(call.store, user, volumeId, itemId);
        JsonObject result = new JsonObject();
        result.addProperty("acl", acl(role));
        result.add("role", role == null ? new JsonObject() : roleDefinition(call, role));
        return result;
    }

    private static JsonObject roleViews(Call call, String itemId) {
        Store.User user = call.user();
        String volumeId = call.param("volumeId");
        if (roleOf(call.store, user, volumeId, itemId) == null) {
            throw new StubError(403, "not a member");
        }
        JsonArray roles = new JsonArray();
        for (String role : ROLES) {
            roles.add(roleDefinition(call, role));
        }
        JsonArray nodes = new JsonArray();
        for (Member member : effectiveMembers(call.store, volumeId, itemId).values()) {
            nodes.add(member.toJson());
        }
        JsonObject result = new JsonObject();
        result.add("roles", roles);
        result.add("nodes", nodes);
        result.addProperty("pin", itemId != null && call.store.<Boolean>area(BLOCKED).containsKey(volumeId + "/" + itemId));
        return result;
    }

    private static JsonObject authorize(Call call, String itemId) {
        Store.User user = call.user();
        String volumeId = call.param("volumeId");
        String ops = call.param("ops");
        int acl = acl(roleOf(call.store, user, volumeId, itemId));
        boolean adding = "add".equals(ops);
        if ((acl & (adding ? 64 : 128)) == 0) {
            throw new StubError(403, "not allowed");
        }
        String key = itemId == null ? volumeId : volumeId + "/" + itemId;
        JsonObject body = call.json();
        switch (ops) {
            case "add":
            case "remove": {
                Map<String, Member> members = ownMembers(call, volumeId, itemId);
                String roleId = Call.string(body, "role_id");
                for (JsonElement metadata : body.has("metadatas") ? body.getAsJsonArray("metadatas") : new JsonArray()) {
                    JsonObject meta = metadata.getAsJsonObject();
                    String scope = Call.string(meta, "scope");
                    if ("remove".equals(ops)) {
                        Member member = members.get(scope);
                        if (member != null && "owner".equals(member.roleId)) {
                            throw new StubError(403, "the owner stays");
                        }
                        members.remove(scope);
                    } else {
                        members.put(scope, member(call.store, scope, meta, roleId));
                    }
                }
                break;
            }
            case "reset": {
                Map<String, Member> members = ownMembers(call, volumeId, itemId);
                for (JsonElement each : body.getAsJsonArray("authorizations")) {
                    JsonObject group = each.getAsJsonObject();
                    String roleId = Call.string(group, "role_id");
                    if ("owner".equals(roleId)) {
                        throw new StubError(400, "the owner role is not given");
                    }
                    for (JsonElement scope : group.getAsJsonArray("scopes")) {
                        Member member = members.get(scope.getAsString());
                        if (member == null) {
                            throw new StubError(404, "not a member: " + scope.getAsString());
                        }
                        if (!"owner".equals(member.roleId)) {
                            member.roleId = roleId;
                        }
                    }
                }
                break;
            }
            case "block":
            case "empty": {
                if (itemId == null) {
                    throw new StubError(400, "a volume inherits nothing");
                }
                Map<String, Member> copied = new LinkedHashMap<>();
                for (Member member : members(call.store, volumeId, true).values()) {
                    if ("block".equals(ops) || "owner".equals(member.roleId)) {
                        copied.put(member.scope, new Member(member.roleId, member.scope, member.type, member.userId, member.path, member.fullNamePath, member.name));
                    }
                }
                call.store.<Map<String, Member>>area(MEMBERS).put(key, copied);
                call.store.<Boolean>area(BLOCKED).put(key, true);
                break;
            }
            case "delete": {
                call.store.area(MEMBERS).remove(key);
                call.store.area(BLOCKED).remove(key);
                break;
            }
            default:
                throw new StubError(400, "unknown ops: " + ops);
        }
        return roleViews(call, itemId);
    }

    /** The members a change applies to: the folder's own once it stopped inheriting, else the volume's. */
    private static Map<String, Member> ownMembers(Call call, String volumeId, String itemId) {
        if (itemId != null && call.store.<Boolean>area(BLOCKED).containsKey(volumeId + "/" + itemId)) {
            return call.store.<Map<String, Member>>area(MEMBERS).get(volumeId + "/" + itemId);
        }
        return members(call.store, volumeId, true);
    }

    private static Map<String, Member> effectiveMembers(Store store, String volumeId, String itemId) {
        if (itemId != null && store.<Boolean>area(BLOCKED).containsKey(volumeId + "/" + itemId)) {
            return store.<Map<String, Member>>area(MEMBERS).get(volumeId + "/" + itemId);
        }
        return members(store, volumeId, true);
    }

    /** The volume's members; the user of an "employee" volume is its owner. */
    private static Map<String, Member> members(Store store, String volumeId, boolean create) {
        Map<String, Map<String, Member>> all = store.area(MEMBERS);
        Map<String, Member> members = all.get(volumeId);
        if (members == null && create) {
            members = new LinkedHashMap<>();
            String[] v = named(store).get(volumeId);
            if (v != null && "employee".equals(v[0]) && !v[3].isEmpty()) {
                Store.User owner = store.users.get(v[3]);
                if (owner != null) {
                    Member member = employee(store, owner, v[1], "owner");
                    members.put(member.scope, member);
                }
            }
            all.put(volumeId, members);
        }
        return members;
    }

    /** The user's role on the volume or folder: as an employee member, or through an org unit they belong to. */
    static String roleOf(Store store, Store.User user, String volumeId, String itemId) {
        String best = null;
        for (Member member : effectiveMembers(store, volumeId, itemId).values()) {
            boolean matches = "employee".equals(member.type) ? user.id.equals(member.userId)
                    : user.orgCodes.stream().anyMatch(code -> member.path.startsWith("/" + code + "/"));
            if (matches && (best == null || rank(member.roleId) < rank(best))) {
                best = member.roleId;
            }
        }
        return best;
    }

    private static int rank(String role) {
        for (int i = 0; i < ROLES.length; i++) {
            if (ROLES[i].equals(role)) return i;
        }
        return ROLES.length;
    }

    static int acl(String role) {
        if ("owner".equals(role)) return ACL_OWNER;
        if ("editor".equals(role)) return ACL_EDITOR;
        if ("viewer".equals(role)) return ACL_VIEWER;
        return 0;
    }

    private static Member employee(Store store, Store.User user, String ownerCode, String roleId) {
        Store.Org org = store.orgs.get(ownerCode);
        String path = "/" + ownerCode + "/";
        return new Member(roleId, path + user.id, "employee", user.id, path, org == null ? ownerCode : org.name, user.name);
    }

    /** A member from a scope and its metadata (type 1: employee, scope = path + user id; 2: org unit). */
    private static Member member(Store store, String scope, JsonObject meta, String roleId) {
        String fullNamePath = Call.optString(meta, "metadata") == null ? "" : Call.optString(meta, "metadata");
        if (meta.has("type") && meta.get("type").getAsInt() == 1) {
            int slash = scope.lastIndexOf('/');
            String userId = scope.substring(slash + 1);
            Store.User user = store.users.get(userId);
            return new Member(roleId, scope, "employee", userId, scope.substring(0, slash + 1), fullNamePath, user == null ? userId : user.name);
        }
        return new Member(roleId, scope, "org", null, scope, fullNamePath, fullNamePath);
    }

    private static JsonObject roleDefinition(Call call, String role) {
        JsonObject roleId = new JsonObject();
        roleId.addProperty("id", role);
        roleId.addProperty("domain_id", call.store.domainId);
        roleId.addProperty("owner_code", call.query("owner_code"));
        JsonObject json = new JsonObject();
        json.add("role_id", roleId);
        json.addProperty("name", role);
        json.addProperty("property", role);
        json.addProperty("system", true);
        return json;
    }

    private static JsonArray histories(Call call, DocsArea.Item item) {
        JsonArray array = new JsonArray();
        List<byte[]> histories = new ArrayList<>(item.histories);
        for (int i = histories.size() - 1; i >= 0; i--) {
            JsonObject json = new JsonObject();
            json.addProperty("id", String.valueOf(i));
            json.addProperty("item_id", item.id);
            json.addProperty("size", histories.get(i).length);
            json.addProperty("operator", item.ownerName == null ? "" : item.ownerName);
            array.add(json);
        }
        return array;
    }

    private static DocsArea.Item item(Call call) {
        DocsArea.Item item = call.store.<DocsArea.Item>area(DocsArea.ITEMS).get(call.param("itemId"));
        if (item == null || !item.volumeId.equals(call.param("volumeId"))) {
            throw new StubError(404, "no such item");
        }
        return item;
    }

    private static JsonObject settings(Store store, String volumeId) {
        return store.<JsonObject>area(SETTINGS).computeIfAbsent(volumeId, k -> {
            JsonObject json = new JsonObject();
            json.addProperty("watermark", "");
            json.addProperty("readonly", false);
            json.addProperty("shareable", true);
            json.addProperty("share_item_default_mills", 7L * 24 * 60 * 60 * 1000);
            json.addProperty("expire_after_mills", 30L * 24 * 60 * 60 * 1000);
            return json;
        });
    }

    private static JsonObject volumeJson(Store store, String volumeId) {
        String[] v = named(store).get(volumeId);
        JsonObject settings = settings(store, volumeId);
        JsonObject json = new JsonObject();
        json.addProperty("id", volumeId);
        json.addProperty("type", v[0]);
        json.addProperty("owner_code", v[1]);
        json.addProperty("name", v[2]);
        json.add("watermark", settings.get("watermark"));
        json.add("readonly", settings.get("readonly"));
        json.add("shareable", settings.get("shareable"));
        return json;
    }

    private static Map<String, String[]> named(Store store) {
        return store.area(DocCollectionsArea.NAMED_VOLUMES);
    }

    private static String ownerCode(Call call) {
        return call.query("owner_code") == null ? "" : call.query("owner_code");
    }
}
