/*
 * Renders a task notification message as a chat row. refreshItemView casts the message to
 * TaskTypeMessage and reads task_topic, task_operation and task_expire_time from its chat body to
 * fill the label, title and expiry views. It also hands the message to a reaction presenter, which
 * was built with this view. Taps and long presses on the content area and its three text views all
 * go to handleClick and handleLongClick, which act on the mTaskMessage stored by the latest
 * refreshItemView. Reaction taps are forwarded to the listener given to setFlowItemClicked.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.task.util.TaskHelperKt;
import com.w6s.base.BasicApplication;

import java.util.Date;

public class RightTaskChatItemView extends RightBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Built with this view as its IReactionMessageView, so it reaches the reaction strip through
     * vMessageReaction; every refreshItemView passes the message on to it.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    private View mVRoot;
    private LinearLayout mLLChatRightContent;
    private TextView mTvLabel;
    private TextView mTvTitle;
    private TextView mTvExpire;
    private TextView mTvJump;
    private TextView mTvExpirePre;
    private ImageView mAvatarView;
    private ImageView mPortraitView;
    private ImageView mSelectView;
    private TaskTypeMessage mTaskMessage;
    private View mItemRootView;

    private ReactionMessageView mMessageReactionView;
    /**
     * Null until setFlowItemClicked is called; while it is null, reaction item taps are dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * findViews must run before registerListener, because the listeners attach to the views it
     * looks up.
     */
    public RightTaskChatItemView(Context context) {
        super(context);
        findViews();
        registerListener();

        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    public RightTaskChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();

        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }

    /**
     * Inflates chat_right_task_message with this view as root, so the layout becomes this view's
     * content; each field is then taken from that tree.
     */
    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_task_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mLLChatRightContent = view.findViewById(R.id.ll_chat_right_content);
        mAvatarView = view.findViewById(R.id.chat_right_text_avatar);
        mSelectView = view.findViewById(R.id.right_text_select);

        mTvLabel = view.findViewById(R.id.tv_label);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvExpire = view.findViewById(R.id.tv_expire);
        mTvJump = view.findViewById(R.id.tv_click_jump);
        mTvExpirePre = view.findViewById(R.id.tv_expire_time_pre);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
    }

    /**
     * The same handlers go on all four views, so a tap on the title, expiry or jump text acts
     * exactly like a tap on the content block.
     */
    @Override
    protected void registerListener() {
        super.registerListener();
        mLLChatRightContent.setOnClickListener(v -> handleClick());
        mTvExpire.setOnClickListener(v -> handleClick());
        mTvTitle.setOnClickListener(v -> handleClick());
        mTvJump.setOnClickListener(v -> handleClick());

        mLLChatRightContent.setOnLongClickListener(v -> handleLongClick());
        mTvExpire.setOnLongClickListener(v -> handleLongClick());
        mTvTitle.setOnLongClickListener(v -> handleLongClick());
        mTvJump.setOnLongClickListener(v -> handleLongClick());

    }

    /**
     * Outside select mode it opens the task long-press action at the anchor view and returns true
     * to consume the event; in select mode it returns false and nothing happens.
     */
    private boolean handleLongClick() {
        if (!mSelectMode) {
            mChatItemLongClickListener.taskLongClick(mTaskMessage, getAnchorView());
            return true;
        }
        return false;
    }

    /**
     * In select mode it flips the select flag kept on the message itself, then updates the
     * checkmark through select(). Otherwise it reads task_id from the chat body and passes it to
     * taskClick with true.
     */
    private void handleClick() {
        if (mSelectMode) {
            mTaskMessage.select = !mTaskMessage.select;
            select(mTaskMessage.select);

        } else if (mChatItemClickListener != null) {
            String taskId = (String) mTaskMessage.getChatBody().get("task_id");
            mChatItemClickListener.taskClick(taskId, true);
        }
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        messageReactionViewRefreshUIPresenter.refreshItemView(message);

        mTaskMessage = (TaskTypeMessage) message;


        String topic = (String) mTaskMessage.getChatBody().get("task_topic");
        String operation = (String) mTaskMessage.getChatBody().get("task_operation");

        Long expireTime = (Long) mTaskMessage.getChatBody().get("task_expire_time");
        // "add" gives the transfer label with the logged-in user's name when deliveryChain is
        // non-empty; otherwise it gives the keeper's name plus the create label. For operations
        // other than add, add_assignee and remind, the label is set only when deliveryChain is
        // non-empty and stays empty otherwise.
        String label = "";
        if (operation.equals("add")) {
            if (mTaskMessage.deliveryChain != null && mTaskMessage.deliveryChain.size() > 0) {//转发
                label = String.format(getContext().getString(R.string.task_notice_transfer_label), LoginUserInfo.getInstance().getLoginUserName(BasicApplication.getApplication().getBaseContext()));
            } else {
                label = mTaskMessage.getMKeeperName() + " " + getContext().getString(R.string.task_create_notice_label);
            }
        } else if (operation.equals("add_assignee")) {
            label = mTaskMessage.getMKeeperName() + " " + getContext().getString(R.string.task_notice_add_assignee);
        } else if (operation.equals("remind")) {
            // Millisecond difference turned into whole minutes by integer division: a difference
            // of 1,800,000 gives 30, and 90,000 gives 1, because the remainder is dropped.
            long minutes = (mTaskMessage.getMExpireTime() - mTaskMessage.getMRemindTrigger()) / 60000;
            label = String.format(getContext().getString(R.string.task_notice_remind), minutes);
        } else {
            if (mTaskMessage.deliveryChain != null && mTaskMessage.deliveryChain.size() > 0) {//转发

                label = String.format(getContext().getString(R.string.task_notice_transfer_label), LoginUserInfo.getInstance().getLoginUserName(BasicApplication.getApplication().getBaseContext()));
            }
        }
        // The title is always shown, as the task string, a colon, then the topic.
        mTvTitle.setText(getContext().getString(R.string.task) + ":" + topic);

        // The expiry is shown only if the time is positive and its decimal text does not contain
        // "9999"; for 0 or such a value, both the time and its prefix are hidden.
        if (expireTime > 0 && !expireTime.toString().contains("9999")) {
            Date expire = new Date(expireTime);
            TaskHelperKt.showExpireTimeView(getContext(), mTvExpire, expire);
            mTvExpirePre.setVisibility(VISIBLE);
        } else {
            mTvExpire.setVisibility(GONE);
            mTvExpirePre.setVisibility(GONE);
        }

        // The label view is hidden for an empty label, but setText still runs, so a reused row's
        // old text is cleared.
        if (label.isEmpty()) {
            mTvLabel.setVisibility(GONE);
        } else {
            mTvLabel.setVisibility(VISIBLE);
        }
        mTvLabel.setText(label);

    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mTaskMessage;
    }

    /**
     * This row has no send-status view and no message source view, so both getters return null.
     */
    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLLChatRightContent;
    }

    /**
     * The outer chat_right_root_layout is the item root; there is no sub view, so vItemSubView
     * returns null.
     */
    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * Opens the reaction picker through the long-click listener, anchored like the long-press
     * action; it does nothing when no listener is set.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (null != mChatItemLongClickListener) {
            mChatItemLongClickListener.reactionMessageClick(mTaskMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message,
                                               @NonNull ReactionMessageClient client, @NonNull String reactionCode) {
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(message, client, reactionCode);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off forwarding in
     * showReactionMessageItemClicked.
     */
    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener listener) {
        mFlowItemClickListener = listener;
    }
}
