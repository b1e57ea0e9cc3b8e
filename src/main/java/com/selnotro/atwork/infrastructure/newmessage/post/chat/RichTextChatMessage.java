/*
 * Keeps a rich text post as its raw JSON string and derives the title, plain text and search text
 * from it by parsing with org.json on every call, with nothing cached. The body carries the string
 * unchanged under "content". The session title prefers the document's title and falls back to the
 * flattened text joined onto one line.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A rich text post. text is its JSON document: {"title": ..., "content": [paragraph, ...]}, each
 * paragraph a list of elements tagged "text", "a", "at" or "img". Body: {"content": text}.
 */
public class RichTextChatMessage extends ChatPostMessage {

    public static final String CONTENT = "content";

    public String text = "";

    public RichTextChatMessage() {
        mBodyType = BodyType.RichText;
    }

    public static RichTextChatMessage getRichTextChatMessageFromJson(Map<String, Object> jsonMap) {
        RichTextChatMessage message = new RichTextChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        message.text = getString(getMap(jsonMap, BODY), CONTENT);
        return message;
    }

    public String getTitle() {
        try {
            // optString gives "" for a missing title, and an unparsable text also gives "".
            return new JSONObject(text).optString("title");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The document as plain text: the title, then the paragraphs' text, links and mentions, an
     * image as "[图片]"; a text that is not such a document is returned as is.
     */
    public String getPlainText() {
        JSONObject root;
        try {
            root = new JSONObject(text);
        } catch (JSONException e) {
            // A text that is not a JSON object, such as plain words or a JSON array, comes back
            // unchanged; a null text comes back as "".
            return text == null ? "" : text;
        }
        StringBuilder builder = new StringBuilder();
        String title = root.optString("title");
        if (!title.isEmpty()) {
            builder.append(title);
        }
        JSONArray paragraphs = root.optJSONArray("content");
        if (paragraphs != null) {
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONArray paragraph = paragraphs.optJSONArray(i);
                if (paragraph == null) {
                    continue;
                }
                // The newline goes before a paragraph only once something has been written, so the
                // output never starts with one. For example, title "T" and paragraphs [[text "a"],
                // [img]] give "T\na\n[图片]". An empty paragraph still adds its newline.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                for (int j = 0; j < paragraph.length(); j++) {
                    JSONObject item = paragraph.optJSONObject(j);
                    if (item == null) {
                        continue;
                    }
                    String tag = item.optString("tag");
                    if ("text".equals(tag) || "a".equals(tag)) {
                        builder.append(item.optString("text"));
                    } else if ("at".equals(tag)) {
                        // A mention is written as "@name" plus a trailing space. Tags other than
                        // the four handled here add nothing.
                        builder.append('@').append(item.optString("name")).append(' ');
                    } else if ("img".equals(tag)) {
                        builder.append("[图片]");
                    }
                }
            }
        }
        return builder.toString();
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(CONTENT, text);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RICH_TEXT;
    }

    @Override
    public String getSessionShowTitle() {
        String title = getTitle();
        // With no title, newlines become spaces: paragraphs "a" and "b" show as "a b".
        return title.isEmpty() ? getPlainText().replace('\n', ' ') : title;
    }

    @Override
    public String getSearchAbleString() {
        return getPlainText();
    }
}
