/*
 * Represents several forwarded messages as one chat message whose body holds a title, a file id
 * and summary lines. Builder takes the messages to forward and drops nulls. It derives the title
 * from at most the first two distinct sender names and the summary from at most the first four
 * messages, and it marks the result as an outgoing message in the Sending state.
 * getMultipartChatMessageFromJson reads back the same three body keys that getChatBody writes.
 * Neither path sets mFileId from the messages; the builder leaves it empty.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several messages forwarded as one ("chat history"). The messages themselves are uploaded as a
 * file; body: {"title", "file_id", "summary": the first lines}.
 */
public class MultipartChatMessage extends ChatPostMessage {

    public static final String TITLE = "title";
    public static final String FILE_ID = "file_id";
    public static final String SUMMARY = "summary";

    /**
     * How many messages the summary lists.
     */
    public static final int SUMMARY_LINES = 4;

    public String mTitle = "";

    /**
     * The uploaded file with the messages; empty until uploaded.
     */
    public String mFileId = "";

    public List<String> mSummary = new ArrayList<>();

    /**
     * Only Builder.build fills this list. A message parsed from JSON keeps it empty, because the
     * body carries no message list.
     */
    public List<ChatPostMessage> mMsgList = new ArrayList<>();

    public MultipartChatMessage() {
        mBodyType = BodyType.Multipart;
    }

    public static MultipartChatMessage getMultipartChatMessageFromJson(Map<String, Object> jsonMap) {
        MultipartChatMessage message = new MultipartChatMessage();
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.mTitle = getString(body, TITLE);
        message.mFileId = getString(body, FILE_ID);
        message.mSummary = getStringList(body, SUMMARY);
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(TITLE, mTitle);
        body.put(FILE_ID, mFileId);
        body.put(SUMMARY, mSummary);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MULTIPART;
    }

    @Override
    public String getSessionShowTitle() {
        // The prefix is always present, and a null title adds nothing after it rather than the
        // text "null".
        return "[聊天记录]" + (mTitle == null ? "" : mTitle);
    }

    @Override
    public String getSearchAbleString() {
        return mTitle == null ? "" : mTitle;
    }

    /**
     * Builds the message from the messages to forward: the title names their senders, the
     * summary shows the first lines as "sender: text".
     */
    public static class Builder {

        private Context context;

        private List<ChatPostMessage> msgList = new ArrayList<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Copies the input into a new list and skips null entries, so build never meets a null
         * item; a null argument leaves an empty list. build hands this same list to the message,
         * so two messages built from one builder share it.
         */
        public Builder setMsgList(List<? extends ChatPostMessage> msgList) {
            this.msgList = new ArrayList<>();
            if (msgList != null) {
                for (ChatPostMessage message : msgList) {
                    if (message != null) {
                        this.msgList.add(message);
                    }
                }
            }
            return this;
        }

        public MultipartChatMessage build() {
            MultipartChatMessage message = new MultipartChatMessage();
            message.mMsgList = msgList;
            message.chatSendType = ChatSendType.SENDER;
            message.chatStatus = ChatStatus.Sending;
            // A LinkedHashSet drops duplicate names and keeps first-seen order. For example,
            // senders A, A, B, C give [A, B, C] and the title "A和B的聊天记录", so C goes unnamed. Null
            // and empty names are skipped, so a bundle with no named senders gets the bare title.
            Set<String> names = new LinkedHashSet<>();
            for (ChatPostMessage item : msgList) {
                String name = item.mMyName;
                if (name != null && !name.isEmpty()) {
                    names.add(name);
                }
            }
            List<String> nameList = new ArrayList<>(names);
            if (nameList.isEmpty()) {
                message.mTitle = "聊天记录";
            } else if (nameList.size() == 1) {
                message.mTitle = nameList.get(0) + "的聊天记录";
            } else {
                message.mTitle = nameList.get(0) + "和" + nameList.get(1) + "的聊天记录";
            }
            // Stops at whichever comes first, the message count or SUMMARY_LINES: six messages
            // give four lines and two messages give two. A sender without a name yields a line
            // starting with ": ".
            for (int i = 0; i < msgList.size() && i < SUMMARY_LINES; i++) {
                ChatPostMessage item = msgList.get(i);
                String name = item.mMyName == null ? "" : item.mMyName;
                message.mSummary.add(name + ": " + item.getSessionShowTitle());
            }
            return message;
        }
    }
}
