// Part of the backend stand-in (stubs/server): the document space's volumes as a user sees them, and each user's lists: recently used, favourites, followed items and the trash.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each user's lists of documents (store area "docs.collections"): POST
 * volumes/{volumeId}/items/ops/{ops} with {"type": list, "item_id": id} adds the item of that
 * volume to the list ("add", or any other ops but "remove", "follow" and "un_follow"), takes it
 * out ("remove") or marks the user's entries of it followed or not ("follow", "un_follow"); it
 * answers the entry. A followed item's update (a rename, an earlier version made the latest)
 * sends its other followers a notice (see noticeFollowers). The call's volume_type and owner_code are kept as the volume's. GET volumes/{volumeId}/collections/{type}?skip=&limit= lists the user's
 * entries of one list, newest first. An unknown item is refused with status 404. The ops
 * "share" instead makes a share link of the file {"id": itemId} with the body's password and
 * expire_time; the ops of DocVolumesArea.itemOps ("settings", "delete", "online_edit", "media_id") are
 * answered there.
 * GET volumes?owner_code= lists the volumes of that organisation that the user sees (the user's
 * own "employee" volume and the organisation's and shared ones, see putVolume), each with the
 * bytes its files take.
 */
public final class DocCollectionsArea implements StubServer.Area {

    static final String COLLECTIONS = "docs.collections";
    /** The password of each share link made here, by share id. */
    static final String SHARE_PASSWORDS = "docs.share_passwords";
    /** Named volumes: id to {type, owner code, name, user id (of an "employee" volume, else "")}. */
    static final String NAMED_VOLUMES = "docs.named_volumes";

    /** Makes a volume known by name; userId is the user whose own volume it is, or null. */
    public static void putVolume(Store store, String volumeId, String type, String ownerCode, String name, String userId) {
        store.<String[]>area(NAMED_VOLUMES).put(volumeId, new String[]{type, ownerCode, name, userId == null ? "" : userId});
        store.<String[]>area(DocsArea.VOLUMES).put(volumeId, new String[]{type, ownerCode});
    }
    private static final AtomicLong IDS = new AtomicLong();

    /** One item in one of a user's lists. */
    static final class Entry {
        final String id = "collection_" + IDS.incrementAndGet();
        final String userId;
        final String type;
        final DocsArea.Item item;
        long time = System.currentTimeMillis();
        boolean followed;

        Entry(String userId, String type, DocsArea.Item item) {
            this.userId = userId;
            this.type = type;
            this.item = item;
        }

        JsonObject toJson(Store store, boolean favorite) {
            String[] volume = store.<String[]>area(DocsArea.VOLUMES).get(item.volumeId);
            JsonObject json = new JsonObject();
            json.addProperty("item_id", item.id);
            json.addProperty("volume_id", item.volumeId);
            json.addProperty("volume_type", volume == null ? "" : volume[0]);
            json.addProperty("owner_code", volume == null ? "" : volume[1]);
            json.addProperty("owner_id", userId);
            json.addProperty("collection_id", id);
            json.addProperty("collection_type", type);
            json.addProperty("item_type", item.dir ? "directory" : "file");
            json.addProperty("item_name", item.name);
            json.addProperty("item_owner_id", item.ownerId == null ? "" : item.ownerId);
            json.addProperty("item_owner", item.ownerName == null ? "" : item.ownerName);
            json.addProperty("item_file_type", fileType(item.name));
            json.addProperty("item_create_time", item.createTime);
            json.addProperty("item_modify_time", item.modifyTime);
            json.addProperty("cost", item.dir || item.content == null ? 0 : item.content.length);
            json.addProperty("collection_time", time);
            json.addProperty("reachable", true);
            json.addProperty("favorite", favorite);
            json.addProperty("followed", followed);
            return json;
        }
    }

    @Override
    public void register(StubServer server) {
        server.post("volumes/{volumeId}/items/ops/{ops}", call -> {
            Store.User user = call.user();
            JsonObject body = call.json();
            if ("share".equals(call.param("ops"))) {
                return share(call, user, body);
            }
            com.google.gson.JsonElement volumeOps = DocVolumesArea.itemOps(call, user, call.param("ops"), body);
            if (volumeOps != null) {
                return volumeOps;
            }
            com.google.gson.JsonElement moved = DocsPortalArea.itemOps(call, user, call.param("ops"), body);
            if (moved != null) {
                return moved;
            }
            String type = Call.string(body, "type");
            String itemId = Call.string(body, "item_id");
            DocsArea.Item item = call.store.<DocsArea.Item>area(DocsArea.ITEMS).get(itemId);
            if (item == null || !item.volumeId.equals(call.param("volumeId"))) {
                throw new StubError(404, "no such item");
            }
            String volumeType = call.query("volume_type");
            if (volumeType != null && !volumeType.isEmpty()) {
                String ownerCode = call.query("owner_code") == null ? "" : call.query("owner_code");
                call.store.<String[]>area(DocsArea.VOLUMES).put(item.volumeId, new String[]{volumeType, ownerCode});
            }
            Map<String, Entry> entries = call.store.area(COLLECTIONS);
            String ops = call.param("ops");
            Entry entry = find(entries, user.id, type, itemId);
            if ("remove".equals(ops)) {
                if (entry != null) {
                    entries.remove(entry.id);
                }
                return entry == null ? new Entry(user.id, type, item).toJson(call.store, false) : entry.toJson(call.store, false);
            }
            if ("follow".equals(ops) || "un_follow".equals(ops)) {
                for (Entry each : entries.values()) {
                    if (each.userId.equals(user.id) && each.item.id.equals(itemId)) {
                        each.followed = "follow".equals(ops);
                    }
                }
            }
            if (entry == null) {
                entry = new Entry(user.id, type, item);
                entry.followed = "follow".equals(ops);
                entries.put(entry.id, entry);
            }
            entry.time = System.currentTimeMillis();
            return entry.toJson(call.store, find(entries, user.id, "favorite", itemId) != null);
        });

        server.get("volumes", call -> {
            Store.User user = call.user();
            String ownerCode = call.query("owner_code") == null ? "" : call.query("owner_code");
            Map<String, DocsArea.Item> items = call.store.area(DocsArea.ITEMS);
            JsonArray volumes = new JsonArray();
            for (Map.Entry<String, String[]> volume : call.store.<String[]>area(NAMED_VOLUMES).entrySet()) {
                String[] v = volume.getValue();
                boolean own = !"employee".equals(v[0]) || v[3].equals(user.id);
                if (!v[1].equals(ownerCode) || !own) {
                    continue;
                }
                long used = 0;
                for (DocsArea.Item item : items.values()) {
                    if (item.volumeId.equals(volume.getKey()) && !item.dir && item.content != null) {
                        used += item.content.length;
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("id", volume.getKey());
                json.addProperty("type", v[0]);
                json.addProperty("owner_code", v[1]);
                json.addProperty("name", v[2]);
                json.addProperty("used", used);
                json.addProperty("quota", 0);
                volumes.add(json);
            }
            JsonObject result = new JsonObject();
            result.add("volumes", volumes);
            result.addProperty("custom_volume_enable", false);
            return result;
        });

        server.get("volumes/{volumeId}/collections/{type}", call -> {
            Store.User user = call.user();
            String type = call.param("type");
            Map<String, Entry> entries = call.store.area(COLLECTIONS);
            List<Entry> found = new ArrayList<>();
            for (Entry entry : entries.values()) {
                if (entry.userId.equals(user.id) && entry.type.equals(type)) {
                    found.add(entry);
                }
            }
            found.sort(Comparator.comparingLong((Entry entry) -> entry.time).reversed());
            int skip = Math.max(0, call.queryInt("skip", 0));
            int limit = Math.max(1, call.queryInt("limit", 20));
            JsonArray array = new JsonArray();
            for (int i = skip; i < found.size() && i < skip + limit; i++) {
                Entry entry = found.get(i);
                array.add(entry.toJson(call.store, find(entries, user.id, "favorite", entry.item.id) != null));
            }
            return array;
        });
    }

    /**
     * Makes a share link of the file body.id of the volume as the user, ending at body.expire_time
     * (0: never), with body.password; answers the link with its password.
     */
    private static JsonObject share(Call call, Store.User user, JsonObject body) {
        DocsArea.Item item = call.store.<DocsArea.Item>area(DocsArea.ITEMS).get(Call.string(body, "id"));
        if (item == null || !item.volumeId.equals(call.param("volumeId"))) {
            throw new StubError(404, "no such item");
        }
        long expireTime = body.has("expire_time") ? body.get("expire_time").getAsLong() : 0;
        String shareId = DocsArea.putShare(call.store, item.id, user.id, expireTime);
        String password = Call.optString(body, "password");
        call.store.<String>area(SHARE_PASSWORDS).put(shareId, password == null ? "" : password);
        JsonObject json = call.store.<DocsArea.Share>area(DocsArea.SHARES).get(shareId).toJson(item);
        json.addProperty("password", password == null ? "" : password);
        return json;
    }

    /**
     * Tells the item's followers, but the user who updated it, that it was updated: the volume
     * helper's NOTICE to each, kept in their conversation with the helper as ChatArea keeps
     * messages (so their message fetch brings it).
     */
    static void noticeFollowers(Store store, DocsArea.Item item, Store.User operator) {
        String[] volume = store.<String[]>area(DocsArea.VOLUMES).get(item.volumeId);
        Map<String, DocsArea.Item> items = store.area(DocsArea.ITEMS);
        StringBuilder path = new StringBuilder(item.name);
        for (DocsArea.Item parent = items.get(item.parentId); parent != null; parent = items.get(parent.parentId)) {
            path.insert(0, parent.name + "/");
        }
        java.util.Set<String> told = new java.util.HashSet<>();
        for (Entry entry : store.<Entry>area(COLLECTIONS).values()) {
            if (!entry.followed || !entry.item.id.equals(item.id) || entry.userId.equals(operator.id) || !told.add(entry.userId)) {
                continue;
            }
            JsonObject body = new JsonObject();
            body.addProperty("id", item.id);
            body.addProperty("volume_id", item.volumeId);
            body.addProperty("volume_type", volume == null ? "" : volume[0]);
            body.addProperty("owner_code", volume == null ? "" : volume[1]);
            body.addProperty("parent_id", item.parentId);
            body.addProperty("file_name", item.name);
            body.addProperty("file_name_path", path.toString());
            body.addProperty("file_type", item.dir ? "directory" : "file");
            body.addProperty("operation", "update");
            body.addProperty("operator_id", operator.id);
            body.addProperty("operator_name", operator.name);
            body.addProperty("domain_id", store.domainId);
            ChatArea.conversation(store, ChatArea.conversationKey("VOLUME_HELPER", entry.userId, "USER")).add(ChatArea.message(store,
                    store.randomId(), "NOTIFY", "NOTICE", System.currentTimeMillis(), "VOLUME_HELPER", "SYSTEM", entry.userId, "USER", body));
        }
    }

    private static Entry find(Map<String, Entry> entries, String userId, String type, String itemId) {
        for (Entry entry : entries.values()) {
            if (entry.userId.equals(userId) && entry.type.equals(type) && entry.item.id.equals(itemId)) {
                return entry;
            }
        }
        return null;
    }

    /** The file's kind by its extension, as the lists show it. */
    private static String fileType(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
