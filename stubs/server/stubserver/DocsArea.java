// Part of the backend stand-in (stubs/server): the document space's folders and files: listing, creating, uploading, downloading.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The folders and files of the document space, by volume and item id (store area "docs.items").
 * Routes: a page of a folder (GET volumes/{volumeId}/items?parent_id=&skip=&limit=, folders
 * first, then by name), share links of a file or of the user in a volume (GET
 * .../items/{itemId}/shares, GET volumes/{volumeId}/shares) and ending one (POST
 * volumes/{volumeId}/shares/{shareId}/overdue), a search by name (GET .../items/search?kw=&parent_id=&global=), creating a folder or a file from an upload or a media (POST volumes/{volumeId}/items
 * ?is_dir=), renaming (POST .../items/{itemId}/rename), announcing an upload (POST .../items/digest,
 * a multipart form with file_name and file_size: answers the upload's id), its chunks (POST
 * .../items/{uploadId}/upload with "Content-Range: bytes s-e/size"), and downloads of a file's
 * content (GET .../items/{itemId}/download) or one of its earlier versions (GET
 * .../histories/{historyId}/download). A download answers the raw bytes, from the offset of a
 * "Range: bytes=N-" header with 206 when one is sent; an unknown item is a 404 and a missing or
 * unknown token a 401 (HTTP statuses, as a file server answers). A name taken in the folder is
 * refused with status 209202.
 */
public final class DocsArea implements StubServer.Area {

    static final String ITEMS = "docs.items";
    /** The volumes being moved to another storage, by id: listing them answers 209213. */
    static final String MIGRATING = "docs.migrating";
    static final String UPLOADS = "docs.uploads";
    static final String SHARES = "docs.shares";
    /** Each volume's type and owner code, as the app names them in its calls. */
    static final String VOLUMES = "docs.volumes";
    static final int NAME_TAKEN = 209202;
    private static final AtomicLong IDS = new AtomicLong();

    /** A file of a volume, with its earlier versions. */
    static final class Item {
        final String id = "doc_" + IDS.incrementAndGet();
        final String volumeId;
        String parentId = "";
        boolean dir;
        String name;
        byte[] content;
        String ownerId;
        String ownerName;
        final long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
        /** When the file stops being kept (0: kept); see DocVolumesArea's expiring list. */
        long expireTime;
        final List<byte[]> histories = new CopyOnWriteArrayList<>();

        Item(String volumeId, String name, byte[] content) {
            this.volumeId = volumeId;
            this.name = name;
            this.content = content;
        }

        JsonObject toJson(Store store) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("volume_id", volumeId);
            String[] volume = store.<String[]>area(VOLUMES).get(volumeId);
            json.addProperty("volume_type", volume == null ? "" : volume[0]);
            json.addProperty("owner_code", volume == null ? "" : volume[1]);
            json.addProperty("parent_id", parentId);
            json.addProperty("name", name);
            json.addProperty("display_name", name);
            json.addProperty("type", dir ? "directory" : "file");
            json.addProperty("size", dir ? 0 : content.length);
            json.addProperty("create_time", createTime);
            json.addProperty("modify_time", modifyTime);
            JsonObject owner = new JsonObject();
            owner.addProperty("user_id", ownerId);
            owner.addProperty("name", ownerName);
            json.add("owner", owner);
            return json;
        }
    }

    /** An upload in progress: the bytes received so far. */
    static final class Upload {
        final String id = "upload_" + IDS.incrementAndGet();
        final String name;
        final long size;
        byte[] bytes = new byte[0];

        Upload(String name, long size) {
            this.name = name;
            this.size = size;
        }

        JsonObject state() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            boolean completed = bytes.length >= size;
            json.addProperty("state", completed ? 0 : 1);
            json.addProperty("completed", completed);
            json.addProperty("start", bytes.length);
            json.addProperty("file_size", size);
            return json;
        }
    }

    /** A share link of a file. */
    static final class Share {
        final String id = "share_" + IDS.incrementAndGet();
        final String itemId;
        final String userId;
        final long createTime = System.currentTimeMillis();
        long expireTime;

        Share(String itemId, String userId, long expireTime) {
            this.itemId = itemId;
            this.userId = userId;
            this.expireTime = expireTime;
        }

        JsonObject toJson(Item item) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("file_item_id", itemId);
            json.addProperty("name", item == null ? "" : item.name);
            json.addProperty("url", "share/" + id);
            json.addProperty("create_time", createTime);
            json.addProperty("expire_time", expireTime);
            return json;
        }
    }

    /** Shares a file as the user (expireTime 0: never ends); returns the share's id. */
    public static String putShare(Store store, String itemId, String userId, long expireTime) {
        Share share = new Share(itemId, userId, expireTime);
        store.<Share>area(SHARES).put(share.id, share);
        return share.id;
    }

    /** Puts a file into a volume (a new version when the name is there already); returns its item id. */
    /** Marks the volume as being migrated (its documents cannot be listed meanwhile). */
    public static void markMigrating(Store store, String volumeId) {
        store.area(MIGRATING).put(volumeId, Boolean.TRUE);
    }

    public static String putFile(Store store, String volumeId, String name, byte[] content) {
        Map<String, Item> items = store.area(ITEMS);
        for (Item item : items.values()) {
            if (item.volumeId.equals(volumeId) && item.name.equals(name)) {
                item.histories.add(item.content);
                item.content = content;
                return item.id;
            }
        }
        Item item = new Item(volumeId, name, content);
        items.put(item.id, item);
        return item.id;
    }

    @Override
    public void register(StubServer server) {
        server.get("volumes/{volumeId}/items", call -> {
            Store.User user = call.user();
            noteVolume(call);
            String volumeId = call.param("volumeId");
            if (call.store.area(MIGRATING).containsKey(volumeId)) {
                throw new StubError(209213, "volume migrating: " + volumeId);
            }
            String parentId = call.query("parent_id") == null ? "" : call.query("parent_id");
            boolean dirOnly = "true".equals(call.query("dir_only"));
            List<Item> inFolder = new ArrayList<>();
            for (Item item : call.store.<Item>area(ITEMS).values()) {
                if (item.volumeId.equals(volumeId) && item.parentId.equals(parentId) && (item.dir || !dirOnly)) {
                    inFolder.add(item);
                }
            }
            inFolder.sort(Comparator.comparing((Item item) -> !item.dir).thenComparing(item -> item.name));
            int skip = Math.max(0, call.queryInt("skip", 0));
            int limit = Math.max(1, call.queryInt("limit", 20));
            JsonArray records = new JsonArray();
            for (int i = skip; i < inFolder.size() && i < skip + limit; i++) {
                records.add(inFolder.get(i).toJson(call.store));
            }
            JsonObject roleId = new JsonObject();
            roleId.addProperty("id", "owner");
            roleId.addProperty("domain_id", call.store.domainId);
            roleId.addProperty("owner_code", call.query("owner_code"));
            JsonObject role = new JsonObject();
            role.add("role_id", roleId);
            role.addProperty("parent_id", parentId.isEmpty() ? volumeId : parentId);
            role.addProperty("name", "owner");
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.add("role", role);
            result.addProperty("total", inFolder.size());
            DocsPortalArea.describe(result, call.store, user, volumeId, parentId);
            return result;
        });

        server.get("volumes/{volumeId}/items/{itemId}/shares", call -> {
            call.user();
            return shares(call, share -> share.itemId.equals(call.param("itemId")));
        });

        server.get("volumes/{volumeId}/shares", call -> {
            Store.User user = call.user();
            Map<String, Item> items = call.store.area(ITEMS);
            return shares(call, share -> share.userId.equals(user.id)
                    && items.get(share.itemId) != null && items.get(share.itemId).volumeId.equals(call.param("volumeId")));
        });

        server.post("volumes/{volumeId}/shares/{shareId}/overdue", call -> {
            Store.User user = call.user();
            Share share = call.store.<Share>area(SHARES).get(call.param("shareId"));
            if (share == null || !share.userId.equals(user.id)) {
                throw new StubError(404, "no such share");
            }
            share.expireTime = System.currentTimeMillis() - 1;
            return share.toJson(call.store.<Item>area(ITEMS).get(share.itemId));
        });

        server.get("volumes/{volumeId}/items/search", call -> {
            call.user();
            String keyword = call.query("kw") == null ? "" : call.query("kw").trim().toLowerCase();
            if (keyword.isEmpty()) {
                throw new StubError(400, "kw is required");
            }
            boolean global = "true".equals(call.query("global"));
            String volumeId = call.param("volumeId");
            String parentId = call.query("parent_id") == null ? "" : call.query("parent_id");
            Map<String, Item> items = call.store.area(ITEMS);
            List<Item> found = new ArrayList<>();
            for (Item item : items.values()) {
                if (!item.name.toLowerCase().contains(keyword)) {
                    continue;
                }
                if (!global && (!item.volumeId.equals(volumeId) || !(parentId.isEmpty() || isBelow(items, item, parentId)))) {
                    continue;
                }
                found.add(item);
            }
            found.sort(Comparator.comparing((Item item) -> !item.dir).thenComparing(item -> item.name));
            int limit = Math.max(1, call.queryInt("limit", 20));
            JsonArray records = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) {
                records.add(found.get(i).toJson(call.store));
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total", found.size());
            return result;
        });

        server.post("volumes/{volumeId}/items", call -> {
            Store.User user = call.user();
            noteVolume(call);
            JsonObject request = call.json();
            String name = Call.string(request, "name").trim();
            String parentId = Call.optString(request, "parent_id") == null ? "" : Call.optString(request, "parent_id");
            boolean dir = "1".equals(call.query("is_dir"));
            byte[] content = new byte[0];
            if (!dir) {
                String fileId = Call.string(request, "file_id");
                Upload upload = call.store.<Upload>area(UPLOADS).get(fileId);
                Item source = call.store.<Item>area(ITEMS).get(fileId);
                byte[] media = call.store.<byte[]>area(DocVolumesArea.MEDIAS).get(fileId);
                if (upload != null && upload.bytes.length >= upload.size) {
                    content = upload.bytes;
                    call.store.area(UPLOADS).remove(fileId);
                } else if (source != null && !source.dir) {
                    content = source.content;
                } else if (media != null) {
                    content = media;
                } else {
                    throw new StubError(404, "no such file: " + fileId);
                }
            }
            String volumeId = call.param("volumeId");
            for (Item item : call.store.<Item>area(ITEMS).values()) {
                if (item.volumeId.equals(volumeId) && item.parentId.equals(parentId) && item.name.equals(name)) {
                    throw new StubError(NAME_TAKEN, "name taken: " + name);
                }
            }
            Item item = new Item(volumeId, name, content);
            item.parentId = parentId;
            item.dir = dir;
            item.ownerId = user.id;
            item.ownerName = user.name;
            call.store.<Item>area(ITEMS).put(item.id, item);
            return item.toJson(call.store);
        });

        server.post("volumes/{volumeId}/items/{itemId}/rename", call -> {
            Store.User user = call.user();
            Item item = item(call);
            if (item == null) {
                throw new StubError(404, "no such item");
            }
            String name = Call.string(call.json(), "name").trim();
            for (Item other : call.store.<Item>area(ITEMS).values()) {
                if (other != item && other.volumeId.equals(item.volumeId) && other.parentId.equals(item.parentId) && other.name.equals(name)) {
                    throw new StubError(NAME_TAKEN, "name taken: " + name);
                }
            }
            item.name = name;
            item.modifyTime = System.currentTimeMillis();
            DocCollectionsArea.noticeFollowers(call.store, item, user);
            return item.toJson(call.store);
        });

        server.post("volumes/{volumeId}/items/digest", call -> {
            call.user();
            String name = formField(call.body(), "file_name");
            String size = formField(call.body(), "file_size");
            if (name == null || name.isEmpty() || size == null) {
                throw new StubError(400, "file_name and file_size are required");
            }
            Upload upload = new Upload(name, Long.parseLong(size.trim()));
            call.store.<Upload>area(UPLOADS).put(upload.id, upload);
            return upload.state();
        });

        server.post("volumes/{volumeId}/items/{itemId}/upload", call -> {
            call.user();
            Upload upload = call.store.<Upload>area(UPLOADS).get(call.param("itemId"));
            if (upload == null) {
                throw new StubError(404, "no such upload");
            }
            String range = call.header("Content-Range");
            long start = 0;
            if (range != null && range.startsWith("bytes ")) {
                start = Long.parseLong(range.substring(6, range.indexOf('-')));
            }
            if (start > upload.bytes.length) {
                throw new StubError(416, "chunk starts after the bytes received: " + upload.bytes.length);
            }
            byte[] chunk = call.bodyBytes();
            byte[] joined = Arrays.copyOf(upload.bytes, (int) start + chunk.length);
            System.arraycopy(chunk, 0, joined, (int) start, chunk.length);
            upload.bytes = joined;
            return upload.state();
        });

        server.get("volumes/{volumeId}/items/{itemId}/download", call -> {
            StubServer.Binary refused = refuse(call);
            if (refused != null) {
                return refused;
            }
            Item item = item(call);
            return item == null ? notFound() : ranged(call, item.content);
        });

        server.get("volumes/{volumeId}/items/{itemId}/histories/{historyId}/download", call -> {
            StubServer.Binary refused = refuse(call);
            if (refused != null) {
                return refused;
            }
            Item item = item(call);
            int index;
            try {
                index = Integer.parseInt(call.param("historyId"));
            } catch (NumberFormatException e) {
                return notFound();
            }
            if (item == null || index < 0 || index >= item.histories.size()) {
                return notFound();
            }
            return ranged(call, item.histories.get(index));
        });
    }

    private static JsonObject shares(Call call, java.util.function.Predicate<Share> which) {
        Map<String, Item> items = call.store.area(ITEMS);
        List<Share> found = new ArrayList<>();
        for (Share share : call.store.<Share>area(SHARES).values()) {
            if (which.test(share)) {
                found.add(share);
            }
        }
        found.sort(Comparator.comparingLong((Share share) -> share.createTime).reversed());
        JsonArray array = new JsonArray();
        for (Share share : found) {
            array.add(share.toJson(items.get(share.itemId)));
        }
        JsonObject result = new JsonObject();
        result.add("items", array);
        return result;
    }

    /** Whether the item lies (at any depth) in the folder. */
    private static boolean isBelow(Map<String, Item> items, Item item, String folderId) {
        String parent = item.parentId;
        while (parent != null && !parent.isEmpty()) {
            if (parent.equals(folderId)) {
                return true;
            }
            Item up = items.get(parent);
            parent = up == null ? null : up.parentId;
        }
        return false;
    }

    private static void noteVolume(Call call) {
        String type = call.query("volume_type");
        if (type != null && !type.isEmpty()) {
            String owner = call.query("owner_code") == null ? "" : call.query("owner_code");
            call.store.<String[]>area(VOLUMES).put(call.param("volumeId"), new String[]{type, owner});
        }
    }

    /** A text field of a multipart/form-data body; null when it is not there. */
    private static String formField(String body, String name) {
        String marker = "name=\"" + name + "\"\r\n\r\n";
        int at = body.indexOf(marker);
        if (at < 0) {
            return null;
        }
        int start = at + marker.length();
        int end = body.indexOf("\r\n", start);
        return end < 0 ? body.substring(start) : body.substring(start, end);
    }

    private static StubServer.Binary refuse(Call call) {
        try {
            call.user();
            return null;
        } catch (StubError e) {
            return new StubServer.Binary(401, "unauthorized".getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static Item item(Call call) {
        Map<String, Item> items = call.store.area(ITEMS);
        Item item = items.get(call.param("itemId"));
        return item != null && item.volumeId.equals(call.param("volumeId")) ? item : null;
    }

    private static StubServer.Binary notFound() {
        return new StubServer.Binary(404, "not found".getBytes(StandardCharsets.UTF_8), null);
    }

    /** The bytes from the Range header's start on (206), or all of them (200). */
    private static StubServer.Binary ranged(Call call, byte[] content) {
        String range = call.header("Range");
        // Only the open-ended form "bytes=N-" is honoured here. A bounded range such as
        // "bytes=0-99", or a suffix range such as "bytes=-100", gets the whole content with 200.
        // HTTP range requests allow a server to answer those with 206 and only the asked part.
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            long start;
            try {
                start = Long.parseLong(range.substring(6, range.length() - 1));
            } catch (NumberFormatException e) {
                start = -1;
            }
            if (start < 0 || start >= content.length) {
                return new StubServer.Binary(416, new byte[0], "bytes */" + content.length);
            }
            byte[] part = Arrays.copyOfRange(content, (int) start, content.length);
            return new StubServer.Binary(206, part, "bytes " + start + "-" + (content.length - 1) + "/" + content.length);
        }
        return new StubServer.Binary(200, content, null);
    }
}
