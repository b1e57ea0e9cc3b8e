// Part of the backend stand-in (stubs/server): what a page of a folder says of the login user's rights and of the volume (docs center lists).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A page of a folder tells the login user's rights there (the acl bits, see DocVolumesArea) and the
 * volume's settings and the space its files take. Moving and copying (POST
 * volumes/{volumeId}/items/ops/move|copy, body {"ids": [...], "parent_id", "target_parent_id",
 * and for a copy "target_volume_id"}) puts the items (a folder with all below it) into the target
 * folder: a name taken there is refused with status 209203, a folder into itself or below itself
 * with 400, and without the rights (delete at the source for a move, upload at the target) with
 * 403. Tests make folders and files in folders here.
 */
public final class DocsPortalArea {

    private DocsPortalArea() {
    }

    /**
     * The user's rights in the folder (parentId; the volume's root when empty): by the user's role
     * there (DocVolumesArea's members); with no role, all in the user's own "employee" volume (its
     * id is the employee's, org code + "_" + user id) and reading and downloading elsewhere.
     */
    static int acl(Store store, Store.User user, String volumeId, String parentId) {
        String role = DocVolumesArea.roleOf(store, user, volumeId, parentId == null || parentId.isEmpty() ? null : parentId);
        if (role != null) {
            return DocVolumesArea.acl(role);
        }
        String[] volume = store.<String[]>area(DocsArea.VOLUMES).get(volumeId);
        if (volume != null && "employee".equals(volume[0]) && volumeId.equals(volume[1] + "_" + user.id)) {
            return DocVolumesArea.ACL_OWNER;
        }
        return DocVolumesArea.ACL_VIEWER;
    }

    /** Adds the user's rights and the volume's space (bytes its files take; no limit) to a folder's page. */
    static void describe(JsonObject page, Store store, Store.User user, String volumeId, String parentId) {
        page.addProperty("acl", acl(store, user, volumeId, parentId));
        long used = 0;
        for (DocsArea.Item item : store.<DocsArea.Item>area(DocsArea.ITEMS).values()) {
            if (item.volumeId.equals(volumeId) && !item.dir) {
                used += item.content.length;
            }
        }
        page.addProperty("total_size", used);
        page.addProperty("max_size", 0);
        // The volume's settings as changed (DocVolumesArea); a volume never set is shareable, not read-only, no watermark.
        JsonObject settings = store.<JsonObject>area(DocVolumesArea.SETTINGS).get(volumeId);
        page.addProperty("shareable", settings == null || settings.get("shareable").getAsBoolean());
        page.addProperty("readonly", settings != null && settings.get("readonly").getAsBoolean());
        page.addProperty("watermark", settings == null ? "" : settings.get("watermark").getAsString());
    }

    /** Makes a folder at the root of a volume; returns its item id. */
    public static String putFolder(Store store, String volumeId, String name) {
        DocsArea.Item folder = new DocsArea.Item(volumeId, name, new byte[0]);
        folder.dir = true;
        store.<DocsArea.Item>area(DocsArea.ITEMS).put(folder.id, folder);
        return folder.id;
    }

    /** Puts a file into the folder parentId of a volume; returns its item id. */
    public static String putFileIn(Store store, String volumeId, String parentId, String name, byte[] content) {
        DocsArea.Item file = new DocsArea.Item(volumeId, name, content);
        file.parentId = parentId;
        store.<DocsArea.Item>area(DocsArea.ITEMS).put(file.id, file);
        return file.id;
    }
    /** The folder the item is in ("" at the volume's root); null for no such item. */
    public static String parentOf(Store store, String itemId) {
        DocsArea.Item item = store.<DocsArea.Item>area(DocsArea.ITEMS).get(itemId);
        return item == null ? null : item.parentId;
    }

    /** Puts the item into the user's list ("recently_usage", "favorite"), as using or favouring it does. */
    public static void putInList(Store store, String userId, String type, String itemId) {
        DocsArea.Item item = store.<DocsArea.Item>area(DocsArea.ITEMS).get(itemId);
        DocCollectionsArea.Entry entry = new DocCollectionsArea.Entry(userId, type, item);
        store.<DocCollectionsArea.Entry>area(DocCollectionsArea.COLLECTIONS).put(entry.id, entry);
    }

    static final int MOVE_CONFLICT = 209203;

    /** The move and copy ops of the items ops route; null for any other ops. */
    static JsonElement itemOps(Call call, Store.User user, String ops, JsonObject body) {
        boolean move = "move".equals(ops);
        if (!move && !"copy".equals(ops)) {
            return null;
        }
        String volumeId = call.param("volumeId");
        String targetParent = Call.optString(body, "target_parent_id") == null ? "" : Call.optString(body, "target_parent_id");
        String targetVolume = move || Call.optString(body, "target_volume_id") == null || Call.optString(body, "target_volume_id").isEmpty()
                ? volumeId : Call.optString(body, "target_volume_id");
        if ((acl(call.store, user, targetVolume, targetParent) & 4) == 0) {
            throw new StubError(403, "no right to add there");
        }
        Map<String, DocsArea.Item> items = call.store.area(DocsArea.ITEMS);
        JsonArray result = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("ids")) {
            DocsArea.Item item = items.get(id.getAsString());
            if (item == null || !item.volumeId.equals(volumeId)) {
                throw new StubError(404, "no such item");
            }
            if (move && (acl(call.store, user, volumeId, item.parentId) & 16) == 0) {
                throw new StubError(403, "no right to move it");
            }
            for (String up = targetParent; !up.isEmpty(); ) {
                if (up.equals(item.id)) {
                    throw new StubError(400, "a folder cannot go into itself");
                }
                DocsArea.Item upper = items.get(up);
                up = upper == null ? "" : upper.parentId;
            }
            for (DocsArea.Item other : items.values()) {
                if (other != item && other.volumeId.equals(targetVolume) && other.parentId.equals(targetParent) && other.name.equals(item.name)) {
                    throw new StubError(MOVE_CONFLICT, "the name is taken there");
                }
            }
            if (move) {
                item.parentId = targetParent;
                item.modifyTime = System.currentTimeMillis();
                result.add(item.toJson(call.store));
            } else {
                result.add(copy(call.store, items, item, targetVolume, targetParent).toJson(call.store));
            }
        }
        return result;
    }

    /** A copy of item (and of all below a folder) in the folder parentId of volumeId. */
    private static DocsArea.Item copy(Store store, Map<String, DocsArea.Item> items, DocsArea.Item item, String volumeId, String parentId) {
        DocsArea.Item copy = new DocsArea.Item(volumeId, item.name, item.content);
        copy.dir = item.dir;
        copy.parentId = parentId;
        copy.ownerId = item.ownerId;
        copy.ownerName = item.ownerName;
        items.put(copy.id, copy);
        if (item.dir) {
            for (DocsArea.Item child : new java.util.ArrayList<>(items.values())) {
                if (child.volumeId.equals(item.volumeId) && child.parentId.equals(item.id) && child != copy) {
                    copy(store, items, child, volumeId, copy.id);
                }
            }
        }
        return copy;
    }
}
