/*
 * A chat list item for calendar and schedule text messages. Each constructor inflates the item's
 * layout into itself, caches its child views and then registers listeners. The base class receives
 * those views through the getter overrides, several of which return null because the layout has no
 * such view. refreshItemView stores the message, draws a fixed calendar-notice avatar, lets the
 * reaction presenter update the reaction strip, and copies the content text of either message
 * type. Reaction clicks are passed on to whichever listeners the owner has set.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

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
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageViewUtil;

//日程
public class LeftCalendarTextItemView extends LeftBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    private TextView mTvName;
    private TextView mTvContact;
    private ImageView mIvAvatar;
    private View mVRoot;
    private ChatPostMessage message;
    private LinearLayout llContent;
    private View mItemRootView;
    private ImageView mSelectView;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    private ReactionMessageView mMessageReactionView;
    /**
     * Built during field initialization, before the constructor body runs findView, so the
     * presenter receives this item while its view fields are still null.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);


    public LeftCalendarTextItemView(Context context) {
        super(context);
        // findView has to run before any getter is used, since every view getter returns a field
        // that findView fills; registerListener comes after it for the same reason.
        findView();
        registerListener();
    }

    public LeftCalendarTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this item, so each lookup below
        // searches the item's own child views.
        View view = inflater.inflate(R.layout.chat_left_calendar_text, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        llContent = view.findViewById(R.id.ll_chat_left_content);
        mIvAvatar = view.findViewById(R.id.chat_left_text_avatar);
        mTvContact = view.findViewById(R.id.chat_left_text_content);

        mSelectView = view.findViewById(R.id.left_text_select);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
    }


    @Override
    protected TextView getConfirmEmergencyView() {
        // Returns null because this layout has no confirm-emergency view.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // Returns null because this layout has no message-source view.
        return null;
    }

    private CalendarTextMessage calendarTextMessage;
    private SchedulesTextMessage schedulesTextMessage;

    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        super.refreshItemView(chatMessage);
        this.message = chatMessage;
        // the avatar always shows the calendar notice icon
        this.mIvAvatar.setVisibility(View.VISIBLE);
        ImageCacheHelper.displayEmptyUriImage(this.mIvAvatar, R.mipmap.w6s_skin_img_icon_chat_calendar_notice);
        ImageViewUtil.setRect(this.mIvAvatar, DensityUtil.getDimenDp(com.velbevan.workplus.resources.skin.R.dimen.common_radius));
        messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);
        // Only the two calendar message types set the content text; any other message leaves the
        // text from the previous refresh in place.
        if (message instanceof CalendarTextMessage) {
            // Kept in a field alongside the schedules message.
            calendarTextMessage = (CalendarTextMessage) message;
            this.mTvContact.setText(calendarTextMessage.content);
        } else if (message instanceof SchedulesTextMessage) {
            schedulesTextMessage = (SchedulesTextMessage) message;
            this.mTvContact.setText(schedulesTextMessage.content);
        }


    }

    @Override
    protected TextView getInfoView() {
        // Returns null because this layout has no info view.
        return null;
    }


    @NonNull
    @Override
    protected View getContentRootView() {
        // Marked NonNull, so findView must have found ll_chat_left_content in the inflated layout.
        return llContent;
    }

    @Override
    protected TextView getNameView() {
        // Returns null because the layout's username TextView is cached but not handed to the base
        // class.
        return null;
    }


    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected void registerListener() {
        // Adds nothing to the base registration; the constructors still call it after findView.
        super.registerListener();
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ChatPostMessage getMessage() {
        // Holds the message from the last refreshItemView call and is null before the first one;
        // the reaction callbacks below also use it.
        return message;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return null;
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

    //***************IReactionMessageViewflowItemClickChat*****************
    @Override
    public void onReactionMessageMoreClicked() {
        if (mChatItemLongClickListener != null) {
            // Forwards the current message together with the anchor view to the long-click
            // listener; nothing happens while that listener is unset.
            mChatItemLongClickListener.reactionMessageClick(message, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage message, @NonNull ReactionMessageClient client, @NonNull String emojiId) {
        if (mFlowItemClickListener != null) {
            // Relays the reaction click unchanged to the listener given to setFlowItemClicked;
            // nothing happens until one is set.
            mFlowItemClickListener.showReactionMessageItemClicked(message, client, emojiId);
        }
    }

    //***************HReactionFlowItemClickChat*****************
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener listener) {
        // Passing null clears the listener, which turns showReactionMessageItemClicked back into a
        // no-op.
        this.mFlowItemClickListener = listener;
    }
}
