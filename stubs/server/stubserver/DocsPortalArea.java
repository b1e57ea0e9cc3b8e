// Part of the backend stand-in (stubs/server): what a page of a folder says of the login user's rights and of the volume (docs center lists).
package stubserver;

import com.google.gson.JsonObject;

/**
 * A page of a folder tells the login user's rights there (the acl bits, see DocVolumesArea) and the
 * volume's settings and the space its files take. Tests make folders and files in folders here.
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
}
