/*
 * Represents a batch of images sharing one comment. Parsing reads the comment, then turns the raw
 * "images" list into ImageContentInfo objects through a Gson round trip, and getChatBody puts
 * those objects back under "images". Each entry can become a standalone ImageChatMessage carrying
 * the outer message's sender info, and getImageContentInfoMessages does this for the whole list.
 * getMedias collects the media ids.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.IAtContactMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Several images sent with a comment. Body: {"comment", "images": [image, ...]}; each image is
 * shown and opened as an image message of its own, whose id is the image's id.
 */
public class AnnoImageChatMessage extends HasMediaChatPostMessage implements IAtContactMessage {

    public static final String COMMENT = "comment";
    public static final String IMAGES = "images";

    /**
     * The SerializedName keys match the body's JSON, so Gson reads each image map into these
     * fields.
     */
    public static class ImageContentInfo implements Serializable {

        @SerializedName("id")
        public String id = "";

        @SerializedName("media_id")
        public String mediaId = "";

        /**
         * Holds a Base64 thumbnail, which transformImageChatMessage decodes.
         */
        @SerializedName("content")
        public String content;

        @SerializedName("is_gif")
        public boolean isGif;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        /**
         * This image as an image message from the same sender at the same time.
         */
        public ImageChatMessage transformImageChatMessage(AnnoImageChatMessage message) {
            // The sender info is copied before the image fields are set, so the image's own id,
            // body type and media fields override anything copied.
            ImageChatMessage imageChatMessage = new ImageChatMessage();
            if (message != null) {
                message.copyChatPostInfoTo(imageChatMessage);
            }
            // Each image message is keyed by the image's own id, not by the outer delivery id.
            imageChatMessage.deliveryId = id;
            imageChatMessage.mBodyType = BodyType.Image;
            imageChatMessage.mediaId = mediaId;
            imageChatMessage.isGif = isGif;
            imageChatMessage.width = width;
            imageChatMessage.height = height;
            // A null or empty content leaves thumbnails untouched, and malformed Base64 sets it to
            // null instead of throwing.
            if (content != null && !content.isEmpty()) {
                try {
                    imageChatMessage.thumbnails = Base64.decode(content, Base64.NO_WRAP);
                } catch (IllegalArgumentException e) {
                    imageChatMessage.thumbnails = null;
                }
            }
            return imageChatMessage;
        }
    }

    public String comment = "";

    /**
     * Starts empty, so loops over it still work when the body has no images.
     */
    public List<ImageContentInfo> contentInfos = new ArrayList<>();

    public AnnoImageChatMessage() {
        mBodyType = BodyType.AnnoImage;
    }

    public static AnnoImageChatMessage getAnnoImageChatMessageFromJson(Map<String, Object> jsonMap) {
        AnnoImageChatMessage message = new AnnoImageChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.comment = getString(body, COMMENT);
        // The entry must be a List; anything else leaves contentInfos empty. Re-encoding it and
        // parsing with a TypeToken turns raw maps into typed entries; for example, a map with
        // "media_id": "m1" becomes an entry whose mediaId is "m1".
        if (body != null && body.get(IMAGES) instanceof List) {
            Gson gson = new Gson();
            List<ImageContentInfo> infos = gson.fromJson(gson.toJson(body.get(IMAGES)),
                    new TypeToken<List<ImageContentInfo>>() {
                    }.getType());
            // A null result keeps the empty list.
            if (infos != null) {
                message.contentInfos = infos;
            }
        }
        return message;
    }

    /**
     * Every image as an image message, in order.
     */
    public List<ImageChatMessage> getImageContentInfoMessages() {
        List<ImageChatMessage> messages = new ArrayList<>();
        // New image messages are built on every call; none are cached.
        for (ImageContentInfo info : contentInfos) {
            messages.add(info.transformImageChatMessage(this));
        }
        return messages;
    }

    @Override
    public String getContent() {
        return comment;
    }

    @Override
    public List<AtUser> atUserList() {
        return mAtUserList;
    }

    @Override
    public List<String> getMedias() {
        List<String> medias = new ArrayList<>();
        for (ImageContentInfo info : contentInfos) {
            // Null and empty ids are skipped; for example, ids "a", "" and "b" give ["a", "b"].
            if (info.mediaId != null && !info.mediaId.isEmpty()) {
                medias.add(info.mediaId);
            }
        }
        return medias;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(COMMENT, comment);
        // The ImageContentInfo objects are put in as they are, not converted to maps.
        body.put(IMAGES, contentInfos);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ANNO_IMAGE;
    }

    @Override
    public String getSessionShowTitle() {
        // A null or empty comment gives a fixed image label.
        return comment == null || comment.isEmpty() ? "[图片]" : comment;
    }

    @Override
    public String getSearchAbleString() {
        return comment == null ? "" : comment;
    }
}
