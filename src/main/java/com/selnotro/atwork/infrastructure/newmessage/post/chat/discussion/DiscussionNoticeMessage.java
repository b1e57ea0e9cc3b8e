/*
 * Carries a discussion notice and the person who posted it. Parsing reads the content and an
 * operator map; when the body has no operator, the message's own sender id, domain and name fill
 * it instead. getChatBody writes the operator back as a map with user_id, domain_id and name. The
 * reported chat type is Text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.Operator;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A discussion's notice as posted in the discussion. Body: {"content", "operator": {...}}.
 */
public class DiscussionNoticeMessage extends ChatPostMessage {

    public static final String CONTENT = "content";
    public static final String OPERATOR = "operator";

    public String content = "";

    /**
     * Who posted the notice.
     */
    public Operator operator = new Operator();

    public DiscussionNoticeMessage() {
        mBodyType = BodyType.DiscussionNotice;
    }

    public static DiscussionNoticeMessage getDiscussionNoticeMessageFromJson(Map<String, Object> jsonMap) {
        DiscussionNoticeMessage message = new DiscussionNoticeMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.content = getString(body, CONTENT);
        Map<String, Object> operator = getMap(body, OPERATOR);
        // With no operator map, fromMap is called with null, and the following lines give the
        // result the sender's fields.
        message.operator = operator != null ? Operator.fromMap(operator) : Operator.fromMap(null);
        // The sender fields come from initChatTypeMessageValue above, so this step must run after
        // it.
        if (operator == null) {
            message.operator.mUserId = message.from;
            message.operator.mDomainId = message.mFromDomain;
            message.operator.mName = message.mMyName;
        }
        return message;
    }

    @Override
    public String getDiscussionId() {
        return to;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(CONTENT, content);
        // A round trip keeps the poster only if these hand-written keys match the ones
        // Operator.fromMap reads.
        Map<String, Object> operatorMap = new LinkedHashMap<>();
        operatorMap.put("user_id", operator.mUserId);
        operatorMap.put("domain_id", operator.mDomainId);
        operatorMap.put("name", operator.mName);
        body.put(OPERATOR, operatorMap);
        return body;
    }

    @Override
    public ChatType getChatType() {
        // Reported as a Text chat type, not as a type of its own.
        return ChatType.Text;
    }

    @Override
    public String getSessionShowTitle() {
        // A fixed label followed by the content, or the label alone when the content is null.
        return "[群公告]" + (content == null ? "" : content);
    }

    @Override
    public String getSearchAbleString() {
        return content == null ? "" : content;
    }
}
