package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

import java.io.Serializable;
import java.util.Map;

/**
 * A to-do of a discussion ("to") was added, done or recalled. Body: {"operation" ("add", "done",
 * "recall"), "todo": the to-do, "operator": {"participant_id", "domain_id", "name",
 * "operation_time"}}. It is shown as a system line in the discussion.
 */
public class DiscussionTodoMessage extends NotifyPostMessage {

    public static final String OPERATION_ADD = "add";
    public static final String OPERATION_DONE = "done";
    public static final String OPERATION_RECALL = "recall";

    /**
     * Gson target for the body's "operator" map, with the SerializedName keys as the JSON names.
     */
    public static class TodoOperator implements Serializable {

        @SerializedName("participant_id")
        public String participantId = "";

        @SerializedName("domain_id")
        public String domainId = "";

        @SerializedName("name")
        public String name = "";

        /**
         * Zero means not given; parsing then fills it from the delivery time.
         */
        @SerializedName("operation_time")
        public long operationTime;
    }

    public String operation = "";

    public Todo todo = new Todo();

    public TodoOperator todoOperator = new TodoOperator();

    public static DiscussionTodoMessage getDiscussionTodoMessageFromJson(Map<String, Object> jsonMap) {
        DiscussionTodoMessage message = new DiscussionTodoMessage();
        message.initPostTypeMessageValue(jsonMap);
        // The untouched received map is kept alongside the parsed fields.
        message.originalRawMessageData = jsonMap;
        // The body is taken from mBody, which the base init filled, rather than read from jsonMap
        // again.
        Map<String, Object> body = message.mBody;
        message.operation = getString(body, "operation");
        Gson gson = new Gson();
        // Each map is serialised back to JSON and parsed into its class. On a JsonSyntaxException
        // both end up as defaults: the to-do is reset, and the operator was never assigned.
        try {
            Map<String, Object> todo = getMap(body, "todo");
            if (todo != null) {
                message.todo = gson.fromJson(gson.toJson(todo), Todo.class);
            }
            Map<String, Object> operator = getMap(body, "operator");
            if (operator != null) {
                message.todoOperator = gson.fromJson(gson.toJson(operator), TodoOperator.class);
            }
        } catch (JsonSyntaxException e) {
            message.todo = new Todo();
        }
        // For example, an operator without operation_time in a message delivered at time T gets an
        // operationTime of T.
        if (message.todoOperator.operationTime == 0) {
            message.todoOperator.operationTime = message.deliveryTime;
        }
        return message;
    }

    public String getDiscussionId() {
        return to;
    }

    public String getRelationDeliveryId() {
        return todo.relationDeliveryId;
    }

    public boolean isAddTodo() {
        // Matching ignores case, so "ADD" also counts as add.
        return OPERATION_ADD.equalsIgnoreCase(operation);
    }

    public boolean isDoneTodo() {
        return OPERATION_DONE.equalsIgnoreCase(operation);
    }

    public boolean isRecallTodo() {
        return OPERATION_RECALL.equalsIgnoreCase(operation);
    }

    /**
     * Whether the login user keeps (set) this to-do.
     */
    public boolean isMyTodo() {
        // The login user id is read from the app context on each call; the case-insensitive match
        // is false when the keeper or the keeper id is missing.
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        return todo.keeper != null && todo.keeper.userId != null && todo.keeper.userId.equalsIgnoreCase(loginUserId);
    }

    public String getTodoKeeperName() {
        return todo.keeper == null || todo.keeper.name == null ? "" : todo.keeper.name;
    }

    /**
     * Who marked the to-do done; empty unless it was done.
     */
    public String getTodoDoneUsername() {
        // Events that are not done return "" even when an operator name is present.
        return isDoneTodo() && todoOperator.name != null ? todoOperator.name : "";
    }

    public String getTodoDoneUserId() {
        return isDoneTodo() && todoOperator.participantId != null ? todoOperator.participantId : "";
    }

    @Override
    public Map<String, Object> toConvention() {
        Map<String, Object> map = super.toConvention();
        Gson gson = new Gson();
        Map<String, Object> body = new java.util.LinkedHashMap<>();
        body.put("operation", operation);
        body.put("todo", gson.fromJson(gson.toJson(todo), Map.class));
        body.put("operator", gson.fromJson(gson.toJson(todoOperator), Map.class));
        // The body entry written by the base class is replaced by this rebuilt one.
        map.put(BODY, body);
        return map;
    }
}
