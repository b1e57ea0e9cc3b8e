/*
 * Represents a sticker by theme name and sticker name plus a width and height. newStickerMessage
 * sets only the two names. Parsing reads all four body keys and getChatBody writes them back.
 * getChatStickerUrl fills a caller-supplied format string with the names and the login user's
 * access token.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sticker from a sticker theme. Body: {"theme_name", "sticker_name", "width", "height"}. A
 * sticker of a bundled theme has body type Sticker and loads from the app's assets; others load
 * from the sticker server.
 */
public class StickerChatMessage extends ChatPostMessage {

    public static final String THEME_NAME = "theme_name";
    public static final String STICKER_NAME = "sticker_name";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    private String themeName = "";

    private String stickerName = "";

    public int width;

    public int height;

    public StickerChatMessage() {
        mBodyType = BodyType.Sticker;
    }

    /**
     * Only the two names are set, so width and height stay 0 until assigned, and no values are
     * read from a JSON envelope.
     */
    public static StickerChatMessage newStickerMessage(String themeName, String stickerName) {
        StickerChatMessage message = new StickerChatMessage();
        message.themeName = themeName;
        message.stickerName = stickerName;
        return message;
    }

    public static StickerChatMessage getStickerChatMessageFromJson(Map<String, Object> jsonMap) {
        StickerChatMessage message = new StickerChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.themeName = getString(body, THEME_NAME);
        message.stickerName = getString(body, STICKER_NAME);
        message.width = getInt(body, WIDTH);
        message.height = getInt(body, HEIGHT);
        return message;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    /**
     * The sticker's address on the server: urlTemplate takes the theme, the sticker name and the
     * login user's access token, in that order.
     */
    public String getChatStickerUrl(Context context, String urlTemplate) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The values fill the template's format specifiers in order. For example, "%s/%s?t=%s"
        // with theme "cat", sticker "hi" and token "abc" gives "cat/hi?t=abc". A null token
        // becomes "" so the text "null" never appears. A template with more specifiers than the
        // three arguments makes String.format throw.
        return String.format(urlTemplate, themeName, stickerName, token == null ? "" : token);
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(THEME_NAME, themeName);
        body.put(STICKER_NAME, stickerName);
        body.put(WIDTH, width);
        body.put(HEIGHT, height);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.STICKER;
    }

    @Override
    public String getSessionShowTitle() {
        // The label is fixed and does not depend on the theme or sticker.
        return "[表情]";
    }
}
