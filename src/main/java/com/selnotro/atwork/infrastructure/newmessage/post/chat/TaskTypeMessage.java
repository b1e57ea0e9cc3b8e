/*
 * Represents a task card as a chat message, built in one of two ways. newSendTaskMessage makes an
 * outgoing copy of a Task for the login user, and getTaskTypeMessageFromJson rebuilds one from a
 * received map. Both fill the same six body fields, and getChatBody writes them back under the
 * same keys in a fixed order. The getters are read-only views of those fields, and the session
 * title and search text both come from the topic.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A task card from the task helper, or a task forwarded by a user. Body: {"task_id",
 * "task_topic", "task_operation" ("add", "add_assignee", "remind", ...), "task_expire_time",
 * "task_remind_trigger", "task_keeper_name"}.
 */
public class TaskTypeMessage extends ChatPostMessage {

    /**
     * Parsing and getChatBody share these keys, so renaming one changes both the keys that are
     * read and the keys that are written.
     */
    public static final String TASK_ID = "task_id";
    public static final String TASK_TOPIC = "task_topic";
    public static final String TASK_OPERATION = "task_operation";
    public static final String TASK_EXPIRE_TIME = "task_expire_time";
    public static final String TASK_REMIND_TRIGGER = "task_remind_trigger";
    public static final String TASK_KEEPER_NAME = "task_keeper_name";

    /**
     * String fields start as "" and the two times as 0, so a message from the no-arg constructor
     * carries no nulls in its body.
     */
    private String taskId = "";

    private String topic = "";

    private String operation = "";

    private long mExpireTime;

    private long mRemindTrigger;

    private String mKeeperName = "";

    /**
     * The body type defaults to Task; newSendTaskMessage then replaces it with the caller's
     * bodyType.
     */
    public TaskTypeMessage() {
        mBodyType = BodyType.Task;
    }

    /**
     * The login user forwarding a task: an "add" card marked as passed on by them.
     */
    public static TaskTypeMessage newSendTaskMessage(Context context, Task task, BodyType bodyType) {
        TaskTypeMessage message = new TaskTypeMessage();
        message.mBodyType = bodyType;
        // Each nullable Task field falls back to "" or 0L, so a Task with no to-do id gives an
        // empty task id instead of throwing.
        message.taskId = task.getTodo_id() == null || task.getTodo_id().getId() == null ? "" : task.getTodo_id().getId();
        message.topic = task.getTopic() == null ? "" : task.getTopic();
        message.operation = "add";
        message.mExpireTime = task.getExpire_time();
        // getRemindTrigger returns an object type, so it is unboxed only after the null check, and
        // a missing trigger becomes 0.
        message.mRemindTrigger = task.getRemindTrigger() == null ? 0L : task.getRemindTrigger();
        message.mKeeperName = task.getOwner() == null || task.getOwner().getName() == null ? "" : task.getOwner().getName();
        // The message is marked as outgoing from this device and starts in the Sending state.
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        // The sender id, domain, name and avatar are all read from LoginUserInfo with the same
        // context.
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        message.from = loginUserId;
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(context);
        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context);
        // The delivery chain starts with the login user as its only entry.
        message.deliveryChain = new ArrayList<>();
        message.deliveryChain.add(loginUserId);
        return message;
    }

    public static TaskTypeMessage getTaskTypeMessageFromJson(Map<String, Object> jsonMap) {
        TaskTypeMessage message = new TaskTypeMessage();
        // The common header fields are filled first; the task fields then come from the nested
        // body map.
        message.initChatTypeMessageValue(jsonMap);
        Map<String, Object> body = getMap(jsonMap, BODY);
        message.taskId = getString(body, TASK_ID);
        message.topic = getString(body, TASK_TOPIC);
        message.operation = getString(body, TASK_OPERATION);
        message.mExpireTime = getLong(body, TASK_EXPIRE_TIME);
        message.mRemindTrigger = getLong(body, TASK_REMIND_TRIGGER);
        message.mKeeperName = getString(body, TASK_KEEPER_NAME);
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTopic() {
        return topic;
    }

    public String getOperation() {
        return operation;
    }

    public long getMExpireTime() {
        return mExpireTime;
    }

    public long getMRemindTrigger() {
        return mRemindTrigger;
    }

    public String getMKeeperName() {
        return mKeeperName;
    }

    /**
     * The body with typed values: the times as Long.
     */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(TASK_ID, taskId);
        body.put(TASK_TOPIC, topic);
        body.put(TASK_OPERATION, operation);
        body.put(TASK_EXPIRE_TIME, mExpireTime);
        body.put(TASK_REMIND_TRIGGER, mRemindTrigger);
        body.put(TASK_KEEPER_NAME, mKeeperName);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TASK;
    }

    @Override
    public String getSessionShowTitle() {
        // The session preview is a fixed bracketed label followed by the topic.
        return "[任务]" + topic;
    }

    @Override
    public String getSearchAbleString() {
        return topic;
    }
}
