// Part of the backend stand-in (stubs/server): what a page of a folder says of the login user's rights and of the volume (docs center lists).
package stubserver;

import com.google.gson.JsonObject;


/**
 * The login user's rights in a volume, as the bits of the app's acl (view 1, download 2, upload 4,
 * edit 8, delete 16, share 32, add members 64, manage members 128, volume settings 256, delete the
 * volume 512): all of them in the user's own volume (an "employee" volume whose id is the
 * employee's, org code + "_" + user id, or one named as the user's), reading and downloading in
 * another employee's, and all but the members and the volume's settings and deletion in the
 * organisation's and shared ones. The space the volume's files take goes with it.
 */
public final class DocsPortalArea {

    static final int VIEW = 1, DOWNLOAD = 2, UPLOAD = 4, EDIT = 8, DELETE = 16, SHARE = 32;
    static final int ALL = 1023;

    private DocsPortalArea() {
    }

    static int acl(Store store, Store.User user, String volumeId) {
        String[] volume = store.<String[]>area(DocsArea.VOLUMES).get(volumeId);
        String[] named = store.<String[]>area(DocCollectionsArea.NAMED_VOLUMES).get(volumeId);
        String type = volume != null ? volume[0] : named != null ? named[0] : "";
        String owner = volume != null ? volume[1] : named != null ? named[1] : "";
        if ("employee".equals(type)) {
            boolean mine = volumeId.equals(owner + "_" + user.id) || (named != null && user.id.equals(named[3]));
            return mine ? ALL : VIEW | DOWNLOAD;
        }
        return VIEW | DOWNLOAD | UPLOAD | EDIT | DELETE | SHARE;
    }

    /** Adds the user's rights and the volume's space (bytes its files take; no limit) to a folder's page. */
    static void describe(JsonObject page, Store store, Store.User user, String volumeId) {
        page.addProperty("acl", acl(store, user, volumeId));
        long used = 0;
        for (DocsArea.Item item : store.<DocsArea.Item>area(DocsArea.ITEMS).values()) {
            if (item.volumeId.equals(volumeId) && !item.dir) {
                used += item.content.length;
            }
        }
        page.addProperty("total_size", used);
        page.addProperty("max_size", 0);
        page.addProperty("shareable", true);
        page.addProperty("readonly", false);
        page.addProperty("watermark", "");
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
