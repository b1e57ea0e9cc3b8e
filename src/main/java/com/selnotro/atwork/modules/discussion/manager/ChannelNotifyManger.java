/*
 * Turns channel notification messages into local effects: per-channel locking, session cleanup,
 * local broadcasts and system chat messages. receiveChannelNotify takes a lock object unique to
 * the target channel id, reads the logged-in user and hands off to handleReceiveNotify, which
 * dispatches on the operation to one handler. Most handlers build a SystemChatMessage through
 * toSystemChatMessage, push it into ChatSessionDataWrap, and send a LocalBroadcastManager action.
 * Any message a handler returns is then also posted through SystemMessageHelper. The notice text
 * comes from getSystemMessageContent, which depends on whether the logged-in user is the operator
 * or among the listed members.
 */
package com.selnotro.atwork.modules.discussion.manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.channel.ChannelMember;
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ChannelNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.SystemMessageHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton with a private constructor; callers reach it only through getInstance.
 */
public class ChannelNotifyManger {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static ChannelNotifyManger sInstance = new ChannelNotifyManger();

    /**
     * Maps a channel id (the notification's to field) to its lock object. Nothing here removes
     * entries, so a given id keeps the same lock for the life of the instance. Notifications for
     * one channel are therefore handled one at a time, while different channels can proceed in
     * parallel.
     */
    private HashMap<String, Object> mChannelIdLockMap = new HashMap<>();

    public static ChannelNotifyManger getInstance() {
        return sInstance;
    }

    private ChannelNotifyManger() {
    }

    /**
     * Handles the notification while holding the channel's lock, so two notifications for the same
     * channel cannot interleave their session edits and broadcasts. The login user is read inside
     * the lock and passed down; only the kicked handler uses that value, and the other handlers
     * read it again themselves.
     */
    public void receiveChannelNotify(ChannelNotifyMessage notifyMessage) {
        synchronized (getChannelIdLockObject(notifyMessage)) {
            LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(W6sKt.getCtxApp());

            handleReceiveNotify(notifyMessage, loginUserBasic);
        }
    }

    /**
     * Synchronized on the manager so two threads asking for a not-yet-seen id cannot create two
     * different lock objects. The per-channel monitor is entered after this returns, so the
     * manager's monitor is held only for the lookup. HashMap accepts a null key, so notifications
     * with a null target all share one lock.
     */
    private synchronized Object getChannelIdLockObject(ChannelNotifyMessage notifyMessage) {
        Object o = mChannelIdLockMap.get(notifyMessage.to);
        if(o == null) {
            o = new Object();
            mChannelIdLockMap.put(notifyMessage.to, o);
        }

        return o;
    }

    /**
     * A null or UNKNOWN operation returns before any side effect. Only the transfer, kick and
     * mute/admin handlers can yield a message. CHANNEL_CREATED does nothing, dismissal only cleans
     * up the session, and invitation always yields null, so none of these three posts a system
     * notice.
     */
    @Nullable
    private void handleReceiveNotify(ChannelNotifyMessage channelNotifyMessage, LoginUserBasic loginUserBasic) {
        Context context = W6sKt.getCtxApp();
        String groupId = channelNotifyMessage.to;
        ChannelNotifyMessage.GroupOperation operation = channelNotifyMessage.mOperation;

        if (null == operation || ChannelNotifyMessage.GroupOperation.UNKNOWN.equals(operation)) {
            return;
        }


        //操作提示信息
        SystemChatMessage systemChatMessage = null;

        // No session change, broadcast or notice for creation.
        if(ChannelNotifyMessage.GroupOperation.CHANNEL_CREATED.equals(operation)) {
            //暂时不处理

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_DISMISSED.equals(operation)) {
            // Dismissal produces no system notice here, although getSystemMessageContent has text
            // for it.
            handleDismissed(channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_TRANSFERRED.equals(operation)) {
            systemChatMessage = handleTransfer(context, groupId, channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_INVITED.equals(operation)) {
            // handleMemberInvited always returns null, so the invite text is never posted on this
            // path.
            systemChatMessage = handleMemberInvited(context, groupId, channelNotifyMessage, loginUserBasic);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_KICKED.equals(operation)) {
            systemChatMessage = handleMemberKicked(context, groupId, channelNotifyMessage, loginUserBasic);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MUTED.equals(operation)) {
            systemChatMessage = handleBanAllMembers(context, groupId, channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_UNMUTED.equals(operation)) {
            systemChatMessage = handleUnBanAllMembers(context, groupId, channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_MUTED.equals(operation)) {
            systemChatMessage = handleBanMembers(context, groupId, channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_UNMUTED.equals(operation)) {
            systemChatMessage = handleUnBanMembers(context, groupId, channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_ADMIN_GRANTED.equals(operation)) {
            systemChatMessage = handleAdminMembers(context, groupId, channelNotifyMessage);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_ADMIN_UNGRANTED.equals(operation)) {
            systemChatMessage = handleUnAdminMembers(context, groupId, channelNotifyMessage);
        }

        // A returned message has already been given to ChatSessionDataWrap by its handler; this
        // adds the separate system notice for the same message.
        if (systemChatMessage != null) {
            SystemMessageHelper.newSystemMessageNotice(context, systemChatMessage);
        }
    }

    /**
     * The transfer broadcast goes out whether or not a message was built. A user who is neither
     * the operator nor the new owner gets no text, but still receives the broadcast with
     * DATA_CHANNEL_YOU_OPERATE set to false.
     */
    private SystemChatMessage handleTransfer(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        //操作的人是否是当前用户
        boolean isYouOperate = channelNotifyMessage.isYouOperator(context);

        Intent intent = new Intent("ACTION_CHANNEL_TRANSFER");
        intent.putExtra("DATA_CHANNEL_YOU_OPERATE", isYouOperate);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        return systemChatMessage;

    }

    /**
     * Whole-channel mute sends ACTION_CHANNEL_BAN with no extras to every receiver, regardless of
     * who operated.
     */
    private SystemChatMessage handleBanAllMembers(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        Intent intent = new Intent("ACTION_CHANNEL_BAN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


        return systemChatMessage;

    }

    /**
     * Mirror of handleBanAllMembers: sends ACTION_CHANNEL_UNBAN with no extras whenever this
     * operation arrives.
     */
    private SystemChatMessage handleUnBanAllMembers(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        Intent intent = new Intent("ACTION_CHANNEL_UNBAN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


        return systemChatMessage;

    }

    /**
     * Sends ACTION_CHANNEL_MEMBER_BAN only when the logged-in user's id matches a listed member,
     * ignoring case. One broadcast is sent per matching entry, so an id listed twice triggers two.
     * mMembers must be non-null here, as the loop dereferences it directly.
     */
    private SystemChatMessage handleBanMembers(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        List<ChannelMember> members = channelNotifyMessage.mMembers;
        for(ChannelMember member : members ) {
            // The login id does not depend on the member, so each iteration reads the same value.
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            if (member.userId.equalsIgnoreCase(userId)) {
                Intent intent = new Intent("ACTION_CHANNEL_MEMBER_BAN");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }


        return systemChatMessage;

    }

    /**
     * Same matching as handleBanMembers but sends ACTION_CHANNEL_MEMBER_UNBAN when the logged-in
     * user is among the unmuted members.
     */
    private SystemChatMessage handleUnBanMembers(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        List<ChannelMember> members = channelNotifyMessage.mMembers;
        for(ChannelMember member : members ) {
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            if (member.userId.equalsIgnoreCase(userId)) {
                Intent intent = new Intent("ACTION_CHANNEL_MEMBER_UNBAN");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }


        return systemChatMessage;

    }

    /**
     * Admin grants only record and return the message; no broadcast is sent.
     */
    private SystemChatMessage handleAdminMembers(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        return systemChatMessage;

    }

    /**
     * Admin revocation behaves like handleAdminMembers: the message is stored and returned, with
     * no broadcast.
     */
    private SystemChatMessage handleUnAdminMembers(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        return systemChatMessage;

    }



    /**
     * Uses the login user passed from receiveChannelNotify to build the message, unlike the other
     * handlers. Further steps run only when the logged-in user is among the removed members; an
     * operator who removed others gets just the message.
     */
    @Nullable
    private SystemChatMessage handleMemberKicked(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage, LoginUserBasic loginUserBasic) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, channelNotifyMessage, loginUserBasic);

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        List<ChannelMember> members = channelNotifyMessage.mMembers;
        for(ChannelMember member : members ) {
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            if (member.userId.equalsIgnoreCase(userId)) {
                //通知关闭群对话
                ChatDetailExposeBroadcastSender.doNotCheckSession(W6sKt.getCtxApp(), channelNotifyMessage.to);
                // The session is removed before the refresh request, so the refreshed session list
                // no longer contains this channel.
                ChatSessionDataWrap.getInstance().removeSessionSafely(channelNotifyMessage.to);
                SessionRefreshHelper.notifyRefreshSession();

                // Sent last, after the session is gone, so receivers see the channel already
                // removed locally.
                Intent intent = new Intent("ACTION_CHANNEL_HAD_KICKED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }


        return systemChatMessage;

    }



    /**
     * Only calls ChannelFuncHelper.traceChannel for the channel id; no message is built, whoever
     * was invited.
     */
    private SystemChatMessage handleMemberInvited(Context context, String groupId, ChannelNotifyMessage channelNotifyMessage, LoginUserBasic loginUserBasic) {
        ChannelFuncHelper.traceChannel(context, channelNotifyMessage.to);

        return null;
    }


    /**
     * Runs the same three session steps as a kick, but for every receiver and without any
     * broadcast.
     */
    private void handleDismissed(ChannelNotifyMessage channelNotifyMessage) {
        //通知关闭群对话
        ChatDetailExposeBroadcastSender.doNotCheckSession(W6sKt.getCtxApp(), channelNotifyMessage.to);
        ChatSessionDataWrap.getInstance().removeSessionSafely(channelNotifyMessage.to);
        SessionRefreshHelper.notifyRefreshSession();
    }

    /**
     * Returns null for CHANNEL_CREATED and for any operation not listed, and toSystemChatMessage
     * then builds nothing. Mute and unmute of the whole channel always yield text: a non-operator
     * gets the operator's mName spliced in, so mOperator must be non-null. Invitation also gives
     * non-operators text without checking membership.
     */
    @Nullable
    private String getSystemMessageContent(Context context, ChannelNotifyMessage channelNotifyMessage) {
        ChannelNotifyMessage.GroupOperation operation = channelNotifyMessage.mOperation;

        String content = null;
        if(ChannelNotifyMessage.GroupOperation.CHANNEL_CREATED.equals(operation )) {
            //暂时不处理

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_DISMISSED.equals(operation )) {
            // Every branch picks its text by whether the logged-in user is the operator; several
            // splice in member names or the channel name. Where the operation names members, a
            // user who is neither the operator nor one of them gets no text.
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u5df2\u89e3\u6563" : ChannelUtil.INSTANCE.getChannelName() + "\u5df2\u89e3\u6563";

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_TRANSFERRED.equals(operation )) {
            // On the operator's side, memberNames supplies the comma-joined names of the members
            // listed in the notification.
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u5df2\u8f6c\u8ba9" + memberNames(channelNotifyMessage) + "\u6210\u4e3a\u9891\u9053\u4e3b" : (isYouInMembers(context, channelNotifyMessage) ? "\u60a8\u5df2\u6210\u4e3a\u9891\u9053\u4e3b" : null);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_INVITED.equals(operation )) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u5df2\u6dfb\u52a0" + memberNames(channelNotifyMessage) + "\u52a0\u5165" + ChannelUtil.INSTANCE.getChannelName() : "\u60a8\u5df2\u52a0\u5165\u9891\u9053";

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_KICKED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u5df2\u79fb\u9664\u4e86" + memberNames(channelNotifyMessage) : (isYouInMembers(context, channelNotifyMessage) ? "\u60a8\u5df2\u88ab\u79fb\u9664" : null);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MUTED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u8bbe\u7f6e\u4e86" + ChannelUtil.INSTANCE.getChannelName() + "\u7981\u8a00" : channelNotifyMessage.mOperator.mName + "\u8bbe\u7f6e\u4e86" + ChannelUtil.INSTANCE.getChannelName() + "\u7981\u8a00";

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_UNMUTED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u89e3\u9664\u4e86" + ChannelUtil.INSTANCE.getChannelName() + "\u7981\u8a00" : channelNotifyMessage.mOperator.mName + "\u89e3\u9664\u4e86" + ChannelUtil.INSTANCE.getChannelName() + "\u7981\u8a00";

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_MUTED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u8bbe\u7f6e\u4e86" + memberNames(channelNotifyMessage) + "\u7981\u8a00" : (isYouInMembers(context, channelNotifyMessage) ? "\u60a8\u5df2\u88ab\u7981\u8a00" : null);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_MEMBER_UNMUTED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u89e3\u9664\u4e86" + memberNames(channelNotifyMessage) + "\u7981\u8a00" : (isYouInMembers(context, channelNotifyMessage) ? "\u60a8\u5df2\u88ab\u89e3\u9664\u7981\u8a00" : null);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_ADMIN_GRANTED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u8bbe\u7f6e\u4e86" + memberNames(channelNotifyMessage) + "\u4e3a\u7ba1\u7406\u5458" : (isYouInMembers(context, channelNotifyMessage) ? "\u60a8\u5df2\u88ab\u8bbe\u7f6e\u4e3a\u7ba1\u7406\u5458" : null);

        } else if(ChannelNotifyMessage.GroupOperation.CHANNEL_ADMIN_UNGRANTED.equals(operation)) {
            content = channelNotifyMessage.isYouOperator(context) ? "\u60a8\u79fb\u9664\u4e86" + memberNames(channelNotifyMessage) + "\u7ba1\u7406\u5458" : (isYouInMembers(context, channelNotifyMessage) ? "\u60a8\u5df2\u88ab\u79fb\u51fa\u7ba1\u7406\u5458" : null);
        }

        return content;
    }

    /**
     * Never returns null. A null or empty list gives a new empty list; otherwise ids keep the
     * members' order and duplicates are kept.
     */
    private List<String> getMemberUserIds(List<ChannelMember> members) {
        if(null == members || 0 == members.size()) {
            return new ArrayList<>();
        }
        List<String> userIds = new ArrayList<>();
        for(ChannelMember groupMember : members) {
            userIds.add(groupMember.userId);
        }
        return userIds;
    }

    /**
     * Case-insensitive match against the logged-in user id; an empty member list gives false.
     * mMembers must be non-null.
     */
    private boolean isYouInMembers(Context context, ChannelNotifyMessage channelNotifyMessage) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        for (ChannelMember member : channelNotifyMessage.mMembers) {
            if (member.userId.equalsIgnoreCase(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry that both the handlers and outside callers can use to build a message. It
     * returns null whenever getSystemMessageContent gives null or empty text, and every handler
     * checks for that before storing. loginUserBasic and notifyMessage.mOperator must be non-null
     * once text exists, since both are dereferenced.
     */
    public SystemChatMessage toSystemChatMessage(Context context, ChannelNotifyMessage notifyMessage, LoginUserBasic loginUserBasic) {
        String content = getSystemMessageContent(context, notifyMessage);

        if(StringUtils.isEmpty(content) ) {
            return null;
        }

        String to = notifyMessage.to;

        SystemChatMessage systemChatMessage = new SystemChatMessage();

        // Delivery id and time come from the notification, so the system message carries the same
        // delivery identity as the notification it came from.
        systemChatMessage.deliveryId = notifyMessage.deliveryId;
        systemChatMessage.deliveryTime = notifyMessage.deliveryTime;
        // from is the logged-in user while addressor is the operator, so the operator's id is
        // stored separately from the sender field.
        systemChatMessage.from = loginUserBasic.userId;

        systemChatMessage.to = to;
        systemChatMessage.type = 1;
        systemChatMessage.mFromDomain = notifyMessage.mFromDomain;
        systemChatMessage.mToDomain = notifyMessage.mToDomain;
        systemChatMessage.mToType = notifyMessage.mToType;
        systemChatMessage.mFromType = notifyMessage.mFromType;

        // Marked as a received message that is already sent, so it is stored as finished rather
        // than pending delivery.
        systemChatMessage.chatSendType = ChatSendType.RECEIVER;
        systemChatMessage.chatStatus = ChatStatus.Sended;

        systemChatMessage.mBodyType = BodyType.System;
        systemChatMessage.addressor = notifyMessage.mOperator.mUserId;

        // Stores the affected member ids alongside the rendered text; a null member list becomes
        // an empty list.
        systemChatMessage.memberUserIds = getMemberUserIds(notifyMessage.mMembers);

        //设置消息
        systemChatMessage.content = content;

        return systemChatMessage;

    }

    /**
     * Joins member names with commas and drops the trailing one. Example: members named A and B
     * build "A,B,"; lastIndexOf finds the comma at index 3, and substring(0, 3) gives "A,B". An
     * empty list gives "", which has no trailing comma and is returned unchanged.
     */
    private String memberNames(ChannelNotifyMessage channelNotifyMessage) {
        StringBuffer stringBuffer = new StringBuffer();

        List<ChannelMember> members = channelNotifyMessage.mMembers;
        for (ChannelMember member : members) {
            // getName is appended as returned; a null name appends the text "null".
            stringBuffer.append(member.getName());
            stringBuffer.append(",");
        }

        String memberNames = stringBuffer.toString();
        if (memberNames.endsWith(",")) {
            memberNames = memberNames.substring(0, memberNames.lastIndexOf(","));
        }

        return memberNames;
    }

}
