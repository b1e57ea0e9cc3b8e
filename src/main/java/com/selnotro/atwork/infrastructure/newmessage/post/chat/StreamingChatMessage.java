package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer a bot streams in pieces. Body: {"content": text so far, "finished", "stream_id",
 * "source_url"}; the app pulls the rest from the stream until it is finished.
 */
public class StreamingChatMessage extends ChatPostMessage {

    public static final String CONTENT = "content";
    public static final String FINISHED = "finished";
    public static final String STREAM_ID = "stream_id";
    public static final String SOURCE_URL = "source_url";

    public String content = "";

    public boolean finished;

    public String streamId = "";

    /**
     * Where the rest of the answer is pulled from; null when there is nothing to pull.
     */
    public String steamingSourceUrl;

    private boolean translateStatusVisible;

    private boolean translating;

    private String translatedResult;

    public StreamingChatMessage() {
        mBodyType = BodyType.Streaming;
    }

    public static StreamingChatMessage getStreamingChatMessageFromJson(Map<String, Object> jsonMap) {
        StreamingChatMessage message = new StreamingChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.content = getString(body, CONTENT);
        message.finished = getBoolean(body, FINISHED);
        message.streamId = getString(body, STREAM_ID);
        message.steamingSourceUrl = getStringOrNull(body, SOURCE_URL);
        return message;
    }

    /**
     * The text shown: the answer so far, with trailing blank lines removed.
     */
    public String displayContent() {
        if (content == null) {
            return "";
        }
        int end = content.length();
        while (end > 0 && (content.charAt(end - 1) == '\n' || content.charAt(end - 1) == '\r')) {
            end--;
        }
        return content.substring(0, end);
    }

    public boolean isTranslateStatusVisible() {
        return translateStatusVisible;
    }

    public void setTranslateStatusVisible(boolean visible) {
        translateStatusVisible = visible;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

    public String getTranslatedResult() {
        return translatedResult;
    }

    /**
     * Stores a finished translation: translating stops and the result is shown.
     */
    public void setTranslatedResult(String translatedResult) {
        this.translatedResult = translatedResult;
        this.translating = false;
        this.translateStatusVisible = translatedResult != null && !translatedResult.isEmpty();
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(CONTENT, content);
        body.put(FINISHED, finished);
        body.put(STREAM_ID, streamId);
        if (steamingSourceUrl != null) {
            body.put(SOURCE_URL, steamingSourceUrl);
        }
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.STREAMING;
    }

    @Override
    public String getSessionShowTitle() {
        return displayContent();
    }

    @Override
    public String getSearchAbleString() {
        return content == null ? "" : content;
    }
}
