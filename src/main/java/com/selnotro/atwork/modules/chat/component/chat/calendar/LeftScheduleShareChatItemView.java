/*
 * Renders a shared calendar schedule from another user as a left-side chat row. Both constructors
 * create the reaction presenter, then call findView to inflate the layout and cache its sub-views,
 * then call registerListener. That order matters because the listeners attach to the content view
 * that findView finds. Every bind goes through refreshItemView, which lets the base class and the
 * presenter update their parts, fills the summary, time, location and owner rows from the
 * message's ScheduleItem, and refreshes the pin badge. The base class reaches this layout's views
 * through the protected getters.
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
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

public class LeftScheduleShareChatItemView extends LeftBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {
    /**
     * Passed with each message's deliveryId to PinHelper on every refresh. Only the Session
     * constructor sets it.
     */
    private Session mSession;

    /**
     * Created with this view in both constructors, and called on every refreshItemView so the
     * reaction area follows the bound message.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    private View mVRoot, mItemRootView;

    private ImageView mSelectView, mAvatarView;

    private LinearLayout mContentView;

    private TextView mNameView, mTvInfo, tvSummary, tvTime, tvPlayer, tvLocation;

    private PinChatView viewPin;

    /**
     * Set only when the refreshed message is a ShareChatMessage. The click, long-click and
     * reaction handlers act on it, so they see the last share bound to this row.
     */
    private ShareChatMessage shareChatMessage;

    private MessageSourceView mSourceView;

    private ImageView mPortraitView, mEmblemView;

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * The last message passed to refreshItemView, whatever its type. getMessage returns it to the
     * base class.
     */
    private ChatPostMessage message;

    private ReactionMessageView mMessageReactionView;

    /**
     * Set through setFlowItemClicked. It may be null, in which case reaction item taps are
     * dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    /**
     * findView must run before registerListener, because the listeners are attached to
     * mContentView, which findView looks up.
     */
    public LeftScheduleShareChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
        findView();
        registerListener();
    }

    /**
     * This constructor is used for inflation from XML. It does not set mSession, so the pin
     * refresh receives null for the session.
     */
    public LeftScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
        findView();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    /**
     * Inflates the layout with this view as its parent, so the layout's children are added to this
     * view. Each sub-view is then cached by id, and the select icon starts hidden.
     */
    protected void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vContent = inflater.inflate(R.layout.chat_left_schedule_share_text, this);
        mVRoot = vContent.findViewById(R.id.rl_root);
        mSelectView = vContent.findViewById(R.id.left_share_select_schedule);
        mAvatarView = vContent.findViewById(R.id.chat_left_share_avatar_schedule);
        mContentView = vContent.findViewById(R.id.chat_left_share_content_schedule);
        mNameView = vContent.findViewById(R.id.chat_left_share_username_schedule);
        mTvInfo = vContent.findViewById(R.id.tv_left_user_info);
        tvSummary = vContent.findViewById(R.id.tvSummary);
        tvTime = vContent.findViewById(R.id.tvTime);
        tvLocation = vContent.findViewById(R.id.tvLocation);
        mSourceView = vContent.findViewById(R.id.message_srouce_from);

        tvPlayer = vContent.findViewById(R.id.tvPlayer);
        viewPin = vContent.findViewById(R.id.view_pin);

        mPortraitView = vContent.findViewById(R.id.iv_portrait);
        mEmblemView = vContent.findViewById(R.id.iv_emblem);

        mSelectView.setVisibility(View.GONE);
        mItemRootView = vContent.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = vContent.findViewById(R.id.vMessageReaction);
    }

    /**
     * The base class and the reaction presenter refresh first, then the schedule rows are filled.
     * A message that is not a share skips the rows and only refreshes the pin badge.
     */
    @Override
    public void refreshItemView(ChatPostMessage msg) {
        super.refreshItemView(msg);
        messageReactionViewRefreshUIPresenter.refreshItemView(msg);
        this.message = msg;

        if (msg instanceof ShareChatMessage) {
            shareChatMessage = (ShareChatMessage) msg;
            ScheduleItem scheduleItem = shareChatMessage.mScheduleItem;
            if (scheduleItem == null) {
                // A share without a schedule item returns here after the pin refresh. The text rows
                // keep their earlier content.
                PinHelper.refreshMessagePinnedUI(viewPin, mSession, msg.deliveryId);
                return;
            }
            // Each row is a fixed label followed by its value. If summary is null, string
            // concatenation shows the literal text "null".
            tvSummary.setText("日程：" + scheduleItem.summary);
            // The formatter receives the begin date and time, the span in days cast to int, the
            // end time and fullTime. It returns one display string.
            tvTime.setText("时间：" + CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), scheduleItem.beginDate, scheduleItem.beginTime,
                    (int) scheduleItem.spanDays, scheduleItem.endTime, scheduleItem.fullTime));
            // A null or empty location hides the whole row, so no bare label is shown.
            if (!TextUtils.isEmpty(scheduleItem.location)) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText("地点：" + scheduleItem.location);
            } else {
                tvLocation.setVisibility(View.GONE);
            }
            ScheduleItem.Owner owner = scheduleItem.owner;
            // If the owner is null or its name is empty, tvPlayer is left unchanged.
            if (owner != null && !TextUtils.isEmpty(owner.name)) {
                tvPlayer.setText(scheduleItem.owner.name);
            }
        }
        // Runs for every message, whether or not it is a share.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, msg.deliveryId);
    }

    @Override
    protected @NonNull
    View getContentRootView() {
        return mContentView;
    }

    /**
     * findView looks up no view for this role, so null is returned. getSubTitleView does the same.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // In select mode, a tap flips the share's select flag and passes the new value to
        // select(). Otherwise the tap opens the shared schedule through ShareMsgHelper.
        mContentView.setOnClickListener(v -> {
            if (mSelectMode) {
                select(shareChatMessage.select = !shareChatMessage.select);
            } else {
                ShareMsgHelper.jumpScheduleShare(getContext(), shareChatMessage);
            }
        });
        // Outside select mode, the long press is reported with the anchor view, and returning true
        // consumes it. In select mode, false leaves the event unconsumed.
        mContentView.setOnLongClickListener(v -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.shareLongClick(shareChatMessage, getAnchorView());
                return true;
            }
            return false;
        });
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mNameView;
    }

    @Override
    protected TextView getInfoView() {
        return mTvInfo;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    /**
     * This row has no tag layout.
     */
    @Nullable
    @Override
    public View getTagLinerLayout() {
        return null;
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
        // Forwards the "more" tap to the long-click listener with the current share and the anchor
        // view. Nothing happens when no listener is set.
        if(mChatItemLongClickListener != null)
            mChatItemLongClickListener.reactionMessageClick(shareChatMessage, getAnchorView());
    }

    /**
     * 回复表情 view - - item点击
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage iMessageSubView, @NonNull ReactionMessageClient reactionMessage, @NonNull String reaction) {
        // Passes the tapped reaction, unchanged, to the listener set through setFlowItemClicked.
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
