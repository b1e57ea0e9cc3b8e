/*
 * A file message with a comment, reusing FileTransferChatMessage for the file fields. Parsing
 * reads the file fields through readFileBody and then the comment, and getChatBody adds the
 * comment to the parent's map. The comment is the @-mention content, the preview when it is
 * non-empty, and the start of the search text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.IAtContactMessage;

import java.util.List;
import java.util.Map;

/**
 * A file sent with a comment. Body: the file's body plus "comment".
 */
public class AnnoFileTransferChatMessage extends FileTransferChatMessage implements IAtContactMessage {

    public static final String COMMENT = "comment";

    public String comment = "";

    public AnnoFileTransferChatMessage() {
        mBodyType = BodyType.AnnoFile;
    }

    public static AnnoFileTransferChatMessage getAnnoFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        AnnoFileTransferChatMessage message = new AnnoFileTransferChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        // The file fields and the comment are read from the same body map, so they sit at one
        // level.
        message.readFileBody(body);
        message.comment = getString(body, COMMENT);
        return message;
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
    public Map<String, Object> getChatBody() {
        // The parent's map is extended in place, which needs super to return a mutable map.
        Map<String, Object> body = super.getChatBody();
        body.put(COMMENT, comment);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ANNO_FILE;
    }

    @Override
    public String getSessionShowTitle() {
        // A null or empty comment falls back to the file message's own preview.
        return comment == null || comment.isEmpty() ? super.getSessionShowTitle() : comment;
    }

    @Override
    public String getSearchAbleString() {
        // A non-null comment is followed by one space; for example, "Q3" with file text
        // "report.pdf" gives "Q3 report.pdf". A null comment gives just the file part.
        return (comment == null ? "" : comment + " ") + super.getSearchAbleString();
    }
}
