/*
 * Image message: one made from a local path reads its size, pixel dimensions and a sampled JPEG
 * thumbnail from the file and starts in the sending state. One parsed from JSON takes its ids,
 * flags, dimensions and a base64 thumbnail from the body. getChatBody writes the thumbnail back as
 * base64 and leaves out keys that are empty; getMedias and getShowMediaId choose between the
 * compressed and the full-size media ids.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An image. Body: {"content": base64 thumbnail, "media_id", "full_media_id" (the original when
 * sent in full), "is_gif", "width", "height", "size"}.
 */
public class ImageChatMessage extends HasMediaChatPostMessage {

    public static final String CONTENT = "content";
    public static final String MEDIA_ID = "media_id";
    public static final String FULL_MEDIA_ID = "full_media_id";
    public static final String IS_GIF = "is_gif";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String SIZE = "size";

    /**
     * Longest side of the thumbnail kept in the message, in pixels.
     */
    public static final int THUMBNAIL_MAX_SIDE = 200;

    public String mediaId = "";

    public String fullMediaId = "";

    public byte[] thumbnails;

    public boolean isGif;

    public int width;

    public int height;

    public long size;

    /**
     * The local file while it is being sent, or after it was downloaded.
     */
    public String filePath = "";

    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public int progress;

    public ImageChatMessage() {
        mBodyType = BodyType.Image;
    }

    /**
     * A message to send the image at path: its size, dimensions and a small JPEG thumbnail are
     * read from the file; gifs are told by their extension.
     */
    public static ImageChatMessage getImageChatMessageFromPath(String path) {
        ImageChatMessage message = new ImageChatMessage();
        message.filePath = path;
        message.fileStatus = FileStatus.SENDING;
        message.chatStatus = com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus.Sending;
        File file = new File(path);
        message.size = file.length();
        // Gif is judged by extension only, case-insensitively, so "a.GIF" counts and a gif with
        // another extension does not.
        message.isGif = path.toLowerCase().endsWith(".gif");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
        // unreadable file they stay negative, which the next lines clamp to 0.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        message.width = Math.max(bounds.outWidth, 0);
        message.height = Math.max(bounds.outHeight, 0);
        message.thumbnails = makeThumbnail(path, bounds.outWidth, bounds.outHeight);
        return message;
    }

    private static byte[] makeThumbnail(String path, int width, int height) {
        // Unknown or zero dimensions mean no thumbnail; getChatBody then leaves out the content
        // key.
        if (width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample factor until the longest side fits within 200 times it: a 1000x600
        // image goes through 1, 2, 4 and 8 and is decoded at about 125x75.
        while (Math.max(width, height) > THUMBNAIL_MAX_SIDE * sample) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always JPEG at quality 70, whatever the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }

    public static ImageChatMessage getImageChatMessageFromJson(Map<String, Object> jsonMap) {
        ImageChatMessage message = new ImageChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.mediaId = getString(body, MEDIA_ID);
        message.fullMediaId = getString(body, FULL_MEDIA_ID);
        message.isGif = getBoolean(body, IS_GIF);
        message.width = getInt(body, WIDTH);
        message.height = getInt(body, HEIGHT);
        message.size = getLong(body, SIZE);
        String content = getString(body, CONTENT);
        // Empty content leaves thumbnails null, and a malformed base64 string is caught and also
        // leaves it null, so a bad thumbnail does not stop the parse.
        if (!content.isEmpty()) {
            try {
                message.thumbnails = Base64.decode(content, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                message.thumbnails = null;
            }
        }
        return message;
    }

    /**
     * The original image's media id when it was sent in full, else the compressed one's.
     */
    public String getShowMediaId() {
        // E.g. media "m1" with full "f1" shows "f1"; with the full id empty or null it shows "m1".
        return fullMediaId != null && !fullMediaId.isEmpty() ? fullMediaId : mediaId;
    }

    @Override
    public List<String> getMedias() {
        List<String> medias = new ArrayList<>();
        if (mediaId != null && !mediaId.isEmpty()) {
            medias.add(mediaId);
        }
        // The full id is added only when it is set and differs from the media id, so equal ids
        // give a one-element list.
        if (fullMediaId != null && !fullMediaId.isEmpty() && !fullMediaId.equals(mediaId)) {
            medias.add(fullMediaId);
        }
        return medias;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        // Keys with nothing in them are left out: there is no content without a thumbnail and no
        // full_media_id when it is empty; the other five keys are always written.
        if (thumbnails != null) {
            body.put(CONTENT, Base64.encodeToString(thumbnails, Base64.NO_WRAP));
        }
        body.put(MEDIA_ID, mediaId);
        if (fullMediaId != null && !fullMediaId.isEmpty()) {
            body.put(FULL_MEDIA_ID, fullMediaId);
        }
        body.put(IS_GIF, isGif);
        body.put(WIDTH, width);
        body.put(HEIGHT, height);
        body.put(SIZE, size);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Image;
    }

    @Override
    public String getSessionShowTitle() {
        return isGif ? "[动图]" : "[图片]";
    }
}
