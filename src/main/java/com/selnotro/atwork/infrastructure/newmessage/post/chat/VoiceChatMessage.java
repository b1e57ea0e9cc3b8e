/*
 * Models a voice message. getVoiceChatMessageFromJson reads the media id, duration and format from
 * the body, and getChatBody writes them back. getAudioPath gives the local cache file, named by
 * the delivery id that getKeyId returns. play is stored with the message, while playing and
 * isPlayAlone are transient, so Java serialization and Gson leave them out.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A voice recording. Body: {"media_id", "duration" (seconds), "format"}. The recording is cached
 * under the app's files as voice/&lt;delivery id&gt;.amr.
 */
public class VoiceChatMessage extends HasMediaChatPostMessage implements VoiceMedia {

    public static final String MEDIA_ID = "media_id";
    public static final String DURATION = "duration";
    public static final String FORMAT = "format";

    public String mediaId = "";

    public int duration;

    /**
     * A received body with an empty format keeps this default.
     */
    public String format = "amr";

    /**
     * Whether the recording has been played on this device.
     */
    public boolean play;

    /**
     * True while the recording is playing now; it is transient, so it is not saved with the
     * message.
     */
    public transient boolean playing;

    /**
     * Played by itself, so playback does not go on to the next unplayed voice message.
     */
    public transient boolean isPlayAlone;

    public VoiceChatMessage() {
        mBodyType = BodyType.Voice;
    }

    /**
     * Creates the voice directory on first use. The file name is always the delivery id plus
     * ".amr", whatever the format field holds; for example, id "abc" gives filesDir/voice/abc.amr.
     */
    public static String getAudioPath(Context context, String deliveryId) {
        File dir = new File(context.getFilesDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, deliveryId + ".amr").getPath();
    }

    public static VoiceChatMessage getVoiceChatMessageFromJson(Map<String, Object> jsonMap) {
        VoiceChatMessage message = new VoiceChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.mediaId = getString(body, MEDIA_ID);
        message.duration = getInt(body, DURATION);
        String format = getString(body, FORMAT);
        // Only a non-empty format replaces the default.
        if (!format.isEmpty()) {
            message.format = format;
        }
        return message;
    }

    @Override
    public String getKeyId() {
        // The cache key is the delivery id, which matches the file name that getAudioPath builds.
        return deliveryId;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public List<String> getMedias() {
        List<String> medias = new ArrayList<>();
        // Null or empty media ids are left out, so the list is empty rather than holding "".
        if (mediaId != null && !mediaId.isEmpty()) {
            medias.add(mediaId);
        }
        return medias;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(MEDIA_ID, mediaId);
        body.put(DURATION, duration);
        body.put(FORMAT, format);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Voice;
    }

    @Override
    public String getSessionShowTitle() {
        return "[语音]";
    }
}
