/*
 * Renders a shared calendar schedule as a right-side chat row, for a message the user sent, with a
 * send-status view. Both constructors create the reaction presenter, then call findView to inflate
 * and cache the sub-views, then call registerListener, which needs mContentView from findView.
 * refreshItemView stores the message first, runs the base and presenter refreshes and the pin
 * refresh, then fills the summary, time, location and owner rows when a ScheduleItem is present.
 * The base class reaches this layout's views and the current message through the protected
 * getters.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

public class RightScheduleShareChatItemView extends RightBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {
    /**
     * Passed with each message's deliveryId to PinHelper on every refresh. Only the Session
     * constructor sets it.
     */
    private Session mSession;

    /**
     * Created with this view in both constructors, and called on every refreshItemView for the
     * reaction area.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    private View mVRoot;

    private ImageView mSelectView, mAvatarView;

    private LinearLayout mContentView;

    private TextView  tvSummary, tvTime,  tvPlayer,tvLocation;

    /**
     * Assigned at the start of every refreshItemView and returned by getMessage. The click,
     * long-click and reaction handlers act on it.
     */
    private ShareChatMessage shareChatMessage;
    private ImageView mPortraitView;
    /**
     * Handed to the base class through getChatSendStatusView.
     */
    private ChatSendStatusView mChatSendStatusView;
    private MessageSourceView mSourceView;
    private PinChatView viewPin;

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;

    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    /**
     * findView must run before registerListener, because the listeners attach to mContentView.
     */
    public RightScheduleShareChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
        findView();
        registerListener();
    }

    /**
     * This constructor is used for XML inflation. It leaves mSession null, and null is then passed
     * to PinHelper.
     */
    public RightScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
        findView();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected @NonNull
    View getContentRootView() {
        return mContentView;
    }

    /**
     * Overridden with an empty body, so this class applies no skin change. The same holds for
     * themeSkin.
     */
    @Override
    protected void burnSkin(){ }

    @Override
    protected void themeSkin(){ }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return shareChatMessage;
    }

    /**
     * Inflates the layout with this view as its parent, caches each sub-view by id, and starts
     * with the select icon hidden.
     */
    protected void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vContent = inflater.inflate(R.layout.chat_right_share_message_schedule, this);

        mVRoot = vContent.findViewById(R.id.rl_root);
        mSelectView = vContent.findViewById(R.id.right_share_select_schedule);
        mAvatarView = vContent.findViewById(R.id.chat_right_share_avatar_schedule);
        mContentView = vContent.findViewById(R.id.chat_right_share_content_schedule);

        tvSummary  = vContent.findViewById(R.id.tvSummary);
        tvTime = vContent.findViewById(R.id.tvTime);
        tvLocation = vContent.findViewById(R.id.tvLocation);
        mSourceView = vContent.findViewById(R.id.message_srouce_from);
        mChatSendStatusView =  vContent.findViewById(R.id.chat_right_share_send_status_schedule);
        tvPlayer = vContent.findViewById(R.id.tvPlayer);
        viewPin = vContent.findViewById(R.id.view_pin);

        mSelectView.setVisibility(View.GONE);
        mPortraitView = vContent.findViewById(R.id.iv_portrait);
        mItemRootView = vContent.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = vContent.findViewById(R.id.vMessageReaction);
    }

    /**
     * In select mode, a tap flips the share's select flag and passes the new value to select().
     * Otherwise it opens the shared schedule. A long press is consumed and reported only outside
     * select mode.
     */
    @Override
    protected void registerListener() {
        super.registerListener();
        mContentView.setOnClickListener(v -> {
            if (mSelectMode) {
                select(shareChatMessage.select = !shareChatMessage.select);
            } else {
                ShareMsgHelper.jumpScheduleShare(getContext(), shareChatMessage);
            }
        });
        mContentView.setOnLongClickListener(v -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.shareLongClick(shareChatMessage, getAnchorView());
                return true;
            }
            return false;
        });
    }

    /**
     * The cast comes first, so msg must be a ShareChatMessage. Because the field is assigned
     * before super runs, getMessage already returns msg if the base class reads it during its
     * refresh.
     */
    @Override
    public void refreshItemView(ChatPostMessage msg) {
        this.shareChatMessage = (ShareChatMessage) msg;
        super.refreshItemView(msg);
        messageReactionViewRefreshUIPresenter.refreshItemView(msg);
        // The pin badge refreshes before the schedule rows, even when the share carries no
        // schedule item.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, msg.deliveryId);
        ScheduleItem scheduleItem = shareChatMessage.mScheduleItem;
        // Without a schedule item, the text rows keep whatever they showed before.
        if (scheduleItem != null) {
            tvSummary.setText("日程：" + scheduleItem.summary);
            // The span in days is cast to int for the formatter. A null summary is shown as the
            // text "null".
            tvTime.setText("时间：" + CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), scheduleItem.beginDate, scheduleItem.beginTime,
                    (int) scheduleItem.spanDays, scheduleItem.endTime, scheduleItem.fullTime));
            // A null or empty location hides the row, so no bare label appears.
            if (!TextUtils.isEmpty(scheduleItem.location)) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText("地点：" + scheduleItem.location);
            } else {
                tvLocation.setVisibility(View.GONE);
            }
            ScheduleItem.Owner owner = scheduleItem.owner;
            // If the owner is null or its name is empty, tvPlayer keeps its earlier text.
            if (owner != null && !TextUtils.isEmpty(owner.name)) {
                tvPlayer.setText(scheduleItem.owner.name);
            }
        }
    }

    /**
     * 获得项目 root view
     */
    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    /**
     * 获得 - 表情回复 view
     */
    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * 回复表情 view - - 点击
     */
    @Override
    public void onReactionMessageMoreClicked() {
        // Forwards the "more" tap with the current share and the anchor view, but only when a
        // long-click listener is set.
        if(mChatItemLongClickListener != null)
            mChatItemLongClickListener.reactionMessageClick(shareChatMessage, getAnchorView());
    }

    /**
     * 回复表情 view - - item点击
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage iMessageSubView, @NonNull ReactionMessageClient reactionMessage, @NonNull String reaction) {
        // Passes the tapped reaction, unchanged, to the listener from setFlowItemClicked. The tap
        // is dropped when none is set.
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(iMessageSubView, reactionMessage, reaction);
        }
    }

    /**
     * 回复表情 view item 点击
     */
    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener clickListener) {
        this.mFlowItemClickListener = clickListener;
    }

    /**
     * This row provides no sub-view.
     */
    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }
}
