package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ActionBearer;
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message shown in a chat: the envelope plus sender display data, sending state, the body
 * (from {@link #getChatBody()}) and the local state kept with it (reactions, TFA check, selection).
 */
public abstract class ChatPostMessage extends PostTypeMessage {

    public static final String MY_NAME = "my_name";
    public static final String MY_NAME_TW = "my_name_tw";
    public static final String MY_AVATAR = "my_avatar";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DISPLAY_AVATAR = "display_avatar";
    public static final String ORIGIN_TYPE = "origin_type";
    public static final String CLASSIFIED_LEVEL = "classified_level";
    public static final String CLASSIFIED_LEVEL_OWNER = "classified_level_owner";
    public static final String CLASSIFIED_LEVEL_OWNER_NAME = "classified_level_owner_name";
    public static final String BURN = "burn";
    public static final String EXPIRED_TIME = "expired_time";
    public static final String REACTION = "reaction";
    public static final String DELIVERY_CHAIN = "delivery_chain";
    public static final String ACTION_BEARER = "action_bearer";
    public static final String AT_ALL = "at_all";
    public static final String AT_USERS = "at_users";
    public static final String ACK_N = "ack_n";

    /**
     * The kinds of chat content, as the chat and pin lists tell them apart.
     */
    public enum ChatType {
        Text, Image, Voice, File, MicroVideo, Video, Share, Article, MULTIPART, STICKER, ANNO_FILE,
        ANNO_IMAGE, QUOTED, RICH_TEXT, RED_ENVELOPE, TEMPLATE, MEETING, DOC, TASK, STREAMING, SYSTEM,
        TFA, CLASSIFIED, UNKNOWN
    }

    @SerializedName(BODY_TYPE)
    public BodyType mBodyType = BodyType.Unknown;

    public ChatSendType chatSendType = ChatSendType.SENDER;

    public ChatStatus chatStatus = ChatStatus.Sending;

    @SerializedName(MY_NAME)
    public String mMyName;

    @SerializedName(MY_NAME_TW)
    public String mMyNameTw;

    @SerializedName(MY_AVATAR)
    public String mMyAvatar;

    /**
     * Set on messages to a channel: the channel's name and avatar shown for the sender.
     */
    @SerializedName(DISPLAY_NAME)
    public String mDisplayName;

    @SerializedName(DISPLAY_AVATAR)
    public String mDisplayAvatar;

    @SerializedName(ORIGIN_TYPE)
    public OriginType originType = OriginType.NORMAL;

    @SerializedName(CLASSIFIED_LEVEL)
    public int classifiedLevel;

    @SerializedName(CLASSIFIED_LEVEL_OWNER)
    public String classifiedLevelOwner;

    @SerializedName(CLASSIFIED_LEVEL_OWNER_NAME)
    public String classifiedLevelOwnerName;

    /**
     * {@link CheckStatus} value: whether a TFA message has been checked.
     */
    public int mCheck = CheckStatus.UNCHECK.getValue();

    /**
     * Burn-after-reading: the message expires this many milliseconds after it is read.
     */
    @SerializedName(BURN)
    public boolean burn;

    @SerializedName(EXPIRED_TIME)
    public long expiredTime;

    /**
     * The moment a burn message goes away; 0 while it is not counting down.
     */
    public long msgExpiredTime;

    /**
     * Whether the message has reactions on the server (fetched separately).
     */
    @SerializedName(REACTION)
    public boolean mIsReaction;

    public CopyOnWriteArrayList<ReactionMessage> messageReactions = new CopyOnWriteArrayList<>();

    /**
     * The ids of the conversations a forwarded message passed through; empty when not forwarded.
     */
    @SerializedName(DELIVERY_CHAIN)
    public List<String> deliveryChain = new ArrayList<>();

    @SerializedName(ACTION_BEARER)
    public ActionBearer actionBearer;

    /**
     * The id of the message the bot's actions refer to; the message's own id unless set.
     */
    private String actionDeliveryId;

    @SerializedName(ACK_N)
    public List<String> ackN;

    @SerializedName(AT_ALL)
    public boolean atAll;

    @SerializedName(AT_USERS)
    public List<AtUser> mAtUserList = new ArrayList<>();

    public boolean isDeleted;

    public boolean canReceiveImage = true;

    /**
     * Selection state in the chat list's multi-select mode.
     */
    public transient boolean select;

    /**
     * Set when the user unselected the message by hand during a drag selection, so the drag
     * does not select it again.
     */
    public transient boolean hasUnselectByManual;

    private final Map<String, Object> defaultChatBody = new HashMap<>();

    /**
     * The body as sent: each type puts its own content here.
     */
    public Map<String, Object> getChatBody() {
        return defaultChatBody;
    }

    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    /**
     * The one-line text a session list shows for this message.
     */
    public String getSessionShowTitle() {
        return "";
    }

    /**
     * The text a message search matches against; empty when the type has none.
     */
    public String getSearchAbleString() {
        return "";
    }

    public boolean isMyMessage() {
        return ChatSendType.SENDER == chatSendType || isFromSelf();
    }

    public boolean isDiscussionChat() {
        return ParticipantType.Discussion == mToType || ParticipantType.FederationDiscussion == mToType;
    }

    /**
     * The discussion the message was posted in; empty outside discussions.
     */
    public String getDiscussionId() {
        return isDiscussionChat() ? to : "";
    }

    public boolean isFromBot() {
        return ParticipantType.Bot == mFromType;
    }

    public boolean isFromWebhookBot() {
        return ParticipantType.Webhook == mFromType;
    }

    public boolean isUndo() {
        return ChatStatus.UnDo == chatStatus;
    }

    public boolean isBurn() {
        return burn;
    }

    public String getActionDeliveryId() {
        return actionDeliveryId != null && !actionDeliveryId.isEmpty() ? actionDeliveryId : deliveryId;
    }

    public void setAtUsers(List<AtUser> atUsers) {
        mAtUserList = atUsers == null ? new ArrayList<>() : new ArrayList<>(atUsers);
    }

    public List<AtUser> atUserList() {
        return mAtUserList;
    }

    /**
     * The message this one quotes; only a quote has one.
     */
    public PostTypeMessage getReferencingMessage() {
        return null;
    }

    /**
     * Reads the envelope, the sender's display data and the shared chat flags.
     */
    public void initChatTypeMessageValue(Map<String, Object> jsonMap) {
        initPostTypeMessageValue(jsonMap);
        originalRawMessageData = jsonMap;
        if (jsonMap == null) {
            return;
        }
        if (jsonMap.get(BODY_TYPE) != null) {
            mBodyType = BodyType.fromStringValue(getString(jsonMap, BODY_TYPE));
        }
        mMyName = getStringOrNull(jsonMap, MY_NAME);
        mMyNameTw = getStringOrNull(jsonMap, MY_NAME_TW);
        mMyAvatar = getStringOrNull(jsonMap, MY_AVATAR);
        mDisplayName = getStringOrNull(jsonMap, DISPLAY_NAME);
        mDisplayAvatar = getStringOrNull(jsonMap, DISPLAY_AVATAR);
        if (jsonMap.get(ORIGIN_TYPE) != null) {
            originType = OriginType.fromStringValue(getString(jsonMap, ORIGIN_TYPE));
        }
        classifiedLevel = getInt(jsonMap, CLASSIFIED_LEVEL);
        classifiedLevelOwner = getStringOrNull(jsonMap, CLASSIFIED_LEVEL_OWNER);
        classifiedLevelOwnerName = getStringOrNull(jsonMap, CLASSIFIED_LEVEL_OWNER_NAME);
        burn = getBoolean(jsonMap, BURN);
        expiredTime = getLong(jsonMap, EXPIRED_TIME);
        mIsReaction = getBoolean(jsonMap, REACTION);
        deliveryChain = getStringList(jsonMap, DELIVERY_CHAIN);
        if (jsonMap.get(ACTION_BEARER) != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            actionBearer = gson.fromJson(gson.toJsonTree(jsonMap.get(ACTION_BEARER)), ActionBearer.class);
        }
        chatSendType = isFromSelf() ? ChatSendType.SENDER : ChatSendType.RECEIVER;
        chatStatus = ChatStatus.Sended;
        Map<String, Object> body = getMap(jsonMap, BODY);
        if (body != null) {
            atAll = getBoolean(body, AT_ALL);
            Object atUsers = body.get(AT_USERS);
            if (atUsers instanceof List) {
                List<AtUser> list = new ArrayList<>();
                for (Object item : (List<?>) atUsers) {
                    if (item instanceof Map) {
                        Map<String, Object> atMap = (Map<String, Object>) item;
                        list.add(new AtUser(getStringOrNull(atMap, "user_id"), getStringOrNull(atMap, "domain_id"), getStringOrNull(atMap, "name")));
                    }
                }
                mAtUserList = list;
            }
        }
    }

    @Override
    public Map<String, Object> toConvention() {
        Map<String, Object> map = super.toConvention();
        map.put(TYPE, TYPE_CHAT);
        map.put(BODY_TYPE, mBodyType.stringValue());
        putIfNotNull(map, MY_NAME, mMyName);
        putIfNotNull(map, MY_NAME_TW, mMyNameTw);
        putIfNotNull(map, MY_AVATAR, mMyAvatar);
        putIfNotNull(map, DISPLAY_NAME, mDisplayName);
        putIfNotNull(map, DISPLAY_AVATAR, mDisplayAvatar);
        if (OriginType.NORMAL != originType) {
            map.put(ORIGIN_TYPE, originType.stringValue());
        }
        if (OriginType.CLASSIFIED == originType) {
            map.put(CLASSIFIED_LEVEL, classifiedLevel);
            putIfNotNull(map, CLASSIFIED_LEVEL_OWNER, classifiedLevelOwner);
            putIfNotNull(map, CLASSIFIED_LEVEL_OWNER_NAME, classifiedLevelOwnerName);
        }
        if (burn) {
            map.put(BURN, true);
            map.put(EXPIRED_TIME, expiredTime);
        }
        if (deliveryChain != null && !deliveryChain.isEmpty()) {
            map.put(DELIVERY_CHAIN, deliveryChain);
        }
        if (ackN != null && !ackN.isEmpty()) {
            map.put(ACK_N, ackN);
        }
        if (actionBearer != null) {
            map.put(ACTION_BEARER, actionBearer);
        }
        Map<String, Object> body = new LinkedHashMap<>(getChatBody());
        if (atAll) {
            body.put(AT_ALL, true);
        }
        if (mAtUserList != null && !mAtUserList.isEmpty()) {
            List<Map<String, Object>> atUsers = new ArrayList<>();
            for (AtUser atUser : mAtUserList) {
                Map<String, Object> atMap = new LinkedHashMap<>();
                atMap.put("user_id", atUser.mUserId);
                atMap.put("domain_id", atUser.mDomainId);
                atMap.put("name", atUser.mName);
                atUsers.add(atMap);
            }
            body.put(AT_USERS, atUsers);
        }
        map.put(BODY, body);
        return map;
    }

    protected static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Copies the envelope and the sender display data onto another message, which gets this
     * message's id and time; used when a message is wrapped in another.
     */
    public void copyChatPostInfoTo(ChatPostMessage target) {
        target.deliveryId = deliveryId;
        target.deliveryTime = deliveryTime;
        target.from = from;
        target.to = to;
        target.mFromType = mFromType;
        target.mToType = mToType;
        target.mFromDomain = mFromDomain;
        target.mToDomain = mToDomain;
        target.mOrgId = mOrgId;
        target.mMyName = mMyName;
        target.mMyNameTw = mMyNameTw;
        target.mMyAvatar = mMyAvatar;
        target.mDisplayName = mDisplayName;
        target.mDisplayAvatar = mDisplayAvatar;
        target.chatSendType = chatSendType;
        target.chatStatus = chatStatus;
    }
}
