/*
 * Represents a red envelope, or a notice about one, with one field per body key. Parsing reads
 * each key into its field and getChatBody writes them back. The envelope type travels as its enum
 * name; it is matched case-insensitively on read, and when it is unknown it becomes null and is
 * then left out of the body. A non-empty discussion id from the body overrides the inherited one,
 * and it also makes fromDiscussionConversation true whatever the recipient type is.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A red envelope, or a notice about one (grabbed, refunded). Body: {"red_packet_id", "type" (a
 * {@link RedEnvelopeType} name), "summary", "background_cover", "owner_id", "collector_id",
 * "discussion_id", "snatched_out"}.
 */
public class RedEnvelopeChatMessage extends ChatPostMessage {

    public static final String RED_PACKET_ID = "red_packet_id";
    public static final String TYPE = "type";
    public static final String SUMMARY = "summary";
    public static final String BACKGROUND_COVER = "background_cover";
    public static final String OWNER_ID = "owner_id";
    public static final String COLLECTOR_ID = "collector_id";
    public static final String DISCUSSION_ID = "discussion_id";
    public static final String SNATCHED_OUT = "snatched_out";

    public String redPacketId = "";

    public RedEnvelopeType redEnvelopeType;

    private String mSummary = "";

    public String backgroundCover;

    /**
     * Who gave the envelope.
     */
    public String ownerId = "";

    /**
     * Who grabbed it, in a grab notice.
     */
    public String collectorId = "";

    private String discussionId = "";

    /**
     * Set on a grab notice when this grab emptied the envelope.
     */
    public boolean snatchedOut;

    public RedEnvelopeChatMessage() {
        mBodyType = BodyType.RedEnvelope;
    }

    public static RedEnvelopeChatMessage getRedEnvelopeChatMessageFromJson(Map<String, Object> jsonMap) {
        RedEnvelopeChatMessage message = new RedEnvelopeChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.redPacketId = getString(body, RED_PACKET_ID);
        message.redEnvelopeType = toType(getString(body, TYPE));
        message.mSummary = getString(body, SUMMARY);
        // Unlike the other strings, the cover is read as nullable and written back through
        // putIfNotNull rather than put.
        message.backgroundCover = getStringOrNull(body, BACKGROUND_COVER);
        message.ownerId = getString(body, OWNER_ID);
        message.collectorId = getString(body, COLLECTOR_ID);
        message.discussionId = getString(body, DISCUSSION_ID);
        message.snatchedOut = getBoolean(body, SNATCHED_OUT);
        return message;
    }

    /**
     * Compares against each constant's name, ignoring case, so "normal" and "NORMAL" map to the
     * same constant if one is named that way. A null or unmatched name returns null.
     */
    private static RedEnvelopeType toType(String name) {
        for (RedEnvelopeType type : RedEnvelopeType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public String getMSummary() {
        return mSummary;
    }

    public void setMSummary(String summary) {
        mSummary = summary;
    }

    @Override
    public String getDiscussionId() {
        // The body's own id wins only when it is non-empty; null or "" falls back to the id the
        // base class holds.
        return discussionId != null && !discussionId.isEmpty() ? discussionId : super.getDiscussionId();
    }

    public boolean snatchedOut() {
        return snatchedOut;
    }

    /**
     * Given in a one-to-one chat.
     */
    public boolean fromUserConversation() {
        return ParticipantType.User == mToType;
    }

    /**
     * Given in a group discussion.
     */
    public boolean fromDiscussionConversation() {
        // Either condition is enough. A message addressed to a user that carries a discussion id
        // therefore answers true here and also in fromUserConversation.
        return ParticipantType.Discussion == mToType || (discussionId != null && !discussionId.isEmpty());
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(RED_PACKET_ID, redPacketId);
        // A null type, whether unmatched on read or never set, leaves the "type" key out instead
        // of writing null.
        if (redEnvelopeType != null) {
            body.put(TYPE, redEnvelopeType.name());
        }
        body.put(SUMMARY, mSummary);
        putIfNotNull(body, BACKGROUND_COVER, backgroundCover);
        body.put(OWNER_ID, ownerId);
        body.put(COLLECTOR_ID, collectorId);
        body.put(DISCUSSION_ID, discussionId);
        body.put(SNATCHED_OUT, snatchedOut);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOPE;
    }

    @Override
    public String getSessionShowTitle() {
        return "[红包]" + (mSummary == null ? "" : mSummary);
    }
}
