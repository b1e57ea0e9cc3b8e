/*
 * Turns a message's JSON text, or a map already parsed from it, into the matching PostTypeMessage
 * subclass. parse(String) decodes the text into a map with Gson and hands it to parse(Map).
 * parse(Map) reads the envelope's "type" and "body_type" with PostTypeMessage.getString, then
 * routes to parseNotify, the EVENT or ACK builders, or parseChat. Each branch passes the whole map
 * to the chosen class's static factory, which builds the message. The class keeps no state and
 * cannot be instantiated.
 */
package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatReactionMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ClassifiedChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ChannelNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DocUpdateNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MetadataNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.user.WorkStatusChangedNotifyMessage;

import java.util.Map;

/**
 * Turns a message's JSON into its class. The envelope's "type" tells the kind: "CHAT" (the
 * default), "NOTIFY", "EVENT" or "ACK"; "body_type" then tells the class:
 * <ul>
 * <li>CHAT: the {@link BodyType} values; unknown ones give an {@link UnknownChatMessage}.</li>
 * <li>NOTIFY: "CHANNEL", "DISCUSSION", "TODO", "FRIEND", "ORG", "PIN" / "UNPIN", "METADATA",
 * "WORK_STATUS", "APP_ACCESS", "NOTICE" (a document update from the volume helper) and
 * "SCHEDULE_NOTICE".</li>
 * <li>EVENT: "UNDO".</li>
 * </ul>
 */
public final class PostTypeMessageParser {

    /**
     * These alias the kind constants of PostTypeMessage, so callers can name the kinds through the
     * parser and get the same values.
     */
    public static final String TYPE = PostTypeMessage.TYPE;
    public static final String TYPE_CHAT = PostTypeMessage.TYPE_CHAT;
    public static final String TYPE_NOTIFY = PostTypeMessage.TYPE_NOTIFY;
    public static final String TYPE_EVENT = PostTypeMessage.TYPE_EVENT;
    public static final String TYPE_ACK = PostTypeMessage.TYPE_ACK;

    /**
     * Private, because the class only serves its static methods.
     */
    private PostTypeMessageParser() {
    }

    /**
     * Null when the text is not a JSON object or its kind is not known.
     */
    public static PostTypeMessage parse(String json) {
        // Null or empty text gives null before Gson is used.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Gson decodes the text into a generic map, where JSON numbers arrive as Double. The
            // PostTypeMessage getters therefore turn a whole double such as 12.0 back into "12" or
            // 12. A bare JSON null decodes to a null map, which parse(Map) returns as null.
            Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            return parse(map);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static PostTypeMessage parse(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // getString gives "" for a missing key, so type and bodyType are never null. A map with no
        // "type" key has type "" and is routed to parseChat.
        String type = PostTypeMessage.getString(map, TYPE);
        String bodyType = PostTypeMessage.getString(map, PostTypeMessage.BODY_TYPE);
        // Kinds compare ignoring case, so "notify" and "NOTIFY" both reach parseNotify.
        if (TYPE_NOTIFY.equalsIgnoreCase(type)) {
            return parseNotify(map, bodyType);
        }
        if (TYPE_EVENT.equalsIgnoreCase(type)) {
            // An EVENT whose body_type is anything other than UNDO, in any case, gives null.
            return "UNDO".equalsIgnoreCase(bodyType) ? UndoEventMessage.getUndoEventMessageFromJson(map) : null;
        }
        if (TYPE_ACK.equalsIgnoreCase(type)) {
            // ACK ignores body_type, so every ACK goes to the same builder.
            return AckPostMessage.getAckPostMessageFromJson(map);
        }
        // Any type other than NOTIFY, EVENT or ACK, including "" or an unknown word, is handled as
        // CHAT. For example, {"type":"foo","body_type":"x"} ends up in parseChat.
        return parseChat(map, bodyType);
    }

    private static PostTypeMessage parseNotify(Map<String, Object> map, String bodyType) {
        // The sender is read up front, but only the NOTICE case uses it.
        String from = PostTypeMessage.getString(map, PostTypeMessage.FROM);
        // The body type is upper-cased, so "pin" and "PIN" hit the same case. An empty body_type
        // falls to default and gives null.
        switch (bodyType.toUpperCase()) {
            case "CHANNEL":
                return ChannelNotifyMessage.getChannelNotifyMessageFromJson(map);
            case "DISCUSSION":
                return DiscussionNotifyMessage.getDiscussionNotifyMessageFromJson(map);
            case "TODO":
                return DiscussionTodoMessage.getDiscussionTodoMessageFromJson(map);
            case "FRIEND":
                return FriendNotifyMessage.getFriendNotifyMessageFromJson(map);
            case "ORG":
                return OrgNotifyMessage.getOrgNotifyMessageFromJson(map);
            // PIN and UNPIN share one builder.
            case "PIN":
            case "UNPIN":
                return PinNotifyMessage.getPinNotifyMessageFromJson(map);
            case "METADATA":
                return MetadataNotifyMessage.getMetadataNotifyMessageFromJson(map);
            case "WORK_STATUS":
                return WorkStatusChangedNotifyMessage.getWorkStatusChangedNotifyMessageFromJson(map);
            case "APP_ACCESS":
                // This factory lives on a Kotlin companion object, which Java reaches through
                // Companion.
                return AppAccessApplyNotifyMessage.Companion.getAppAccessApplyNotifyMessageFromJson(map);
            case "SCHEDULE_NOTICE":
                return SchedulesNotifyMessage.getSchedulesNotifyMessageFromJson(map);
            case "NOTICE":
                // A NOTICE is parsed only when its sender equals DocUpdateNotifyMessage.FROM. A
                // NOTICE from any other sender gives null.
                if (DocUpdateNotifyMessage.FROM.equals(from)) {
                    return DocUpdateNotifyMessage.getDocUpdateNotifyMessageFromJson(map);
                }
                return null;
            // Unlisted notify body types give null, unlike CHAT, which has a fallback class.
            default:
                return null;
        }
    }

    private static PostTypeMessage parseChat(Map<String, Object> map, String bodyType) {
        // body_type is mapped to a BodyType through fromStringValue. Each case then hands the full
        // map to the matching class's factory, which reads both the envelope and the body.
        switch (BodyType.fromStringValue(bodyType)) {
            case Text:
                return TextChatMessage.getTextChatMessageFromJson(map);
            case Image:
                return ImageChatMessage.getImageChatMessageFromJson(map);
            case Voice:
                return VoiceChatMessage.getVoiceChatMessageFromJson(map);
            case File:
                return FileTransferChatMessage.getFileTransferChatMessageFromJson(map);
            // These two body types share one class.
            case MicroVideo:
            case Video:
                return MicroVideoChatMessage.getMicroVideoChatMessageFromJson(map);
            case Share:
                return ShareChatMessage.getShareChatMessageFromJson(map);
            case Article:
                return ArticleChatMessage.getArticleChatMessageFromJson(map);
            case Sticker:
                return StickerChatMessage.getStickerChatMessageFromJson(map);
            case Multipart:
                return MultipartChatMessage.getMultipartChatMessageFromJson(map);
            case RichText:
                return RichTextChatMessage.getRichTextChatMessageFromJson(map);
            // Quoted bodies become a ReferenceMessage.
            case Quoted:
                return ReferenceMessage.getReferenceMessageFromJson(map);
            case Template:
                return TemplateMessage.getTemplateMessageFromJson(map);
            // Meeting bodies get their own template class, separate from Template.
            case Meeting:
                return MeetingTemplateMessage.getMeetingTemplateMessageFromJson(map);
            case RedEnvelope:
                return RedEnvelopeChatMessage.getRedEnvelopeChatMessageFromJson(map);
            case Doc:
                return DocChatMessage.getDocChatMessageFromJson(map);
            case DocUpdate:
                return DocUpdateChatMessage.getDocUpdateChatMessageFromJson(map);
            case Task:
                return TaskTypeMessage.getTaskTypeMessageFromJson(map);
            case Streaming:
                return StreamingChatMessage.getStreamingChatMessageFromJson(map);
            case Tfa:
                return TfaChatMessage.getTfaChatMessageFromJson(map);
            case Classified:
                return ClassifiedChatMessage.getClassifiedChatMessageFromJson(map);
            case AnnoImage:
                return AnnoImageChatMessage.getAnnoImageChatMessageFromJson(map);
            case AnnoFile:
                return AnnoFileTransferChatMessage.getAnnoFileTransferChatMessageFromJson(map);
            case Calendar:
                return CalendarTextMessage.getCalendarTextMessageFromJson(map);
            case Schedule:
                return SchedulesTextMessage.getSchedulesTextMessageFromJson(map);
            case DiscussionNotice:
                return DiscussionNoticeMessage.getDiscussionNoticeMessageFromJson(map);
            case DiscussionNote:
                return DiscussionNoteMessage.getDiscussionNoteMessageFromJson(map);
            case Reaction:
                return ChatReactionMessage.getChatReactionMessageFromJson(map);
            // System bodies are built by a class from the model.chat package rather than
            // newmessage.post.
            case System:
                return SystemChatMessage.getSystemChatMessageFromJson(map);
            // Any BodyType value without a case here becomes an UnknownChatMessage. Unknown chat
            // bodies are therefore kept, while unknown notify bodies are dropped as null.
            default:
                return UnknownChatMessage.getUnknownChatMessageFromJson(map);
        }
    }
}
