/*
 * Short-video message: parsing takes the media id, duration, size, dimensions and a base64 cover
 * from the body, and getChatBody writes the same keys back, leaving out content when there is no
 * cover. The local path, transfer state and progress are kept only on the device and never go into
 * the body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.util.Base64;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A short video. Body: {"content": base64 cover, "media_id", "duration" (seconds), "size",
 * "width", "height"}.
 */
public class MicroVideoChatMessage extends HasMediaChatPostMessage {

    public static final String CONTENT = "content";
    public static final String MEDIA_ID = "media_id";
    public static final String DURATION = "duration";
    public static final String SIZE = "size";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public String mediaId = "";

    /**
     * Cover image bytes, sent as base64 under CONTENT; null when the body had none or it failed to
     * decode.
     */
    public byte[] thumbnails;

    public int duration;

    public long size;

    public int width;

    public int height;

    public String filePath = "";

    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public int progress;

    public MicroVideoChatMessage() {
        mBodyType = BodyType.MicroVideo;
    }

    public static MicroVideoChatMessage getMicroVideoChatMessageFromJson(Map<String, Object> jsonMap) {
        MicroVideoChatMessage message = new MicroVideoChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.mediaId = getString(body, MEDIA_ID);
        message.duration = getInt(body, DURATION);
        message.size = getLong(body, SIZE);
        message.width = getInt(body, WIDTH);
        message.height = getInt(body, HEIGHT);
        String content = getString(body, CONTENT);
        // Empty content skips decoding; a malformed string is caught and leaves the cover null
        // instead of failing the whole parse.
        if (!content.isEmpty()) {
            try {
                message.thumbnails = Base64.decode(content, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                message.thumbnails = null;
            }
        }
        return message;
    }

    @Override
    public List<String> getMedias() {
        List<String> medias = new ArrayList<>();
        // A null or empty media id gives an empty list rather than a list holding an empty id.
        if (mediaId != null && !mediaId.isEmpty()) {
            medias.add(mediaId);
        }
        return medias;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        // Content is written only when there is a cover; the other five keys always are, zeros
        // included.
        if (thumbnails != null) {
            body.put(CONTENT, Base64.encodeToString(thumbnails, Base64.NO_WRAP));
        }
        body.put(MEDIA_ID, mediaId);
        body.put(DURATION, duration);
        body.put(SIZE, size);
        body.put(WIDTH, width);
        body.put(HEIGHT, height);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MicroVideo;
    }

    @Override
    public String getSessionShowTitle() {
        // Every video gets the same tag; neither duration nor size is shown.
        return "[视频]";
    }
}
