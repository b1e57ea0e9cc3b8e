// Part of the backend stand-in (stubs/server): the document space's files, for downloads.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The files of the document space, by volume and item id (store area "docs.items"). Routes:
 * download a file's content (GET volumes/{volumeId}/items/{itemId}/download) or one of its earlier
 * versions (GET .../histories/{historyId}/download). A download answers the raw bytes, from the
 * offset of a "Range: bytes=N-" header with 206 when one is sent; an unknown item is a 404 and a
 * missing or unknown token a 401 (HTTP statuses, as a file server answers).
 */
public final class DocsArea implements StubServer.Area {

    static final String ITEMS = "docs.items";
    private static final AtomicLong IDS = new AtomicLong();

    /** A file of a volume, with its earlier versions. */
    static final class Item {
        final String id = "doc_" + IDS.incrementAndGet();
        final String volumeId;
        String name;
        byte[] content;
        final List<byte[]> histories = new CopyOnWriteArrayList<>();

        Item(String volumeId, String name, byte[] content) {
            this.volumeId = volumeId;
            this.name = name;
            this.content = content;
        }
    }

    /** Puts a file into a volume (a new version when the name is there already); returns its item id. */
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
