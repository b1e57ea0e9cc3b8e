/*
 * Displays a TFA chat message as a right-side chat item by inflating its layout into itself,
 * caching the child views and handing them to the base class through overridden getters. The
 * constructor must call findView before registerListener, because the listeners attach to views
 * that findView looks up. refreshItemView stores the message before the base refresh runs, so
 * getters and click handlers work on the current message. In select mode, a click toggles
 * selection. Otherwise a click goes to the item click listener, and a long click opens the
 * long-click callback.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.AnchorView;

public class RightTfaChatItemView extends RightBasicUserChatItemView {



    private ImageView mSelectView;
    private ImageView mAvatarView;
    private LinearLayout mLlTextContent;
    private TextView mTvContent;
    private ChatSendStatusView mChatSendStatusView;
    private RelativeLayout mRlContentArea;
    private View mVRoot;
    /**
     * Holds the message bound by the latest refreshItemView call; getMessage and both click
     * handlers read it.
     */
    private ChatPostMessage mChatMessage;


    // 当前消息的所有状态
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvSomeInfo;
    private ImageView mPortraitView;

    public RightTfaChatItemView(Context context) {

        super(context);
        // Views have to exist before registerListener runs, since it sets listeners on
        // mLlTextContent and mTvContent.
        findView();
        registerListener();

    }


    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Nullable
    @Override
    protected View getMessageRootTotalContent() {
        return mRlContentArea;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        setContentViewClick();
        setContentViewLongClick();
    }

    @Override
    protected boolean handleContentRootViewClick() {
        // Clicks on the content root get the same handling as taps on the text container or the
        // text view.
        handleClick();
        return true;
    }

    private void setContentViewLongClick() {
        // The container and the text view share one long-click handler, so pressing either area
        // behaves the same.
        mLlTextContent.setOnLongClickListener((v) -> handleLongClick(mTvContent));

        mTvContent.setOnLongClickListener((v) -> handleLongClick(mTvContent));
    }

    private void setContentViewClick() {
        mLlTextContent.setOnClickListener((v) -> handleClick());

        mTvContent.setOnClickListener((v) -> handleClick());
    }

    private boolean handleLongClick(TextView tvPost) {
        // Outside select mode the message and its anchor go to the long-click listener and the
        // press is consumed by returning true. In select mode it returns false, so the press is
        // not consumed.
        if(!mSelectMode) {

            mChatItemLongClickListener.otherTypeMessageLongClick(mChatMessage, getAnchorView());

            return true;
        }

        return false;
    }

    @Override
    public AnchorView getAnchorView() {
        return super.getAnchorView();
    }

    private void handleClick() {
        if (mSelectMode) {
            // Flips the select flag stored on the message itself, then select redraws the item
            // with the new state; an unselected message becomes selected on the first tap and
            // unselected again on the second.
            mChatMessage.select = !mChatMessage.select;
            select(mChatMessage.select);
        } else {
            if (mChatItemClickListener != null) {
                // The cast expects the bound message to be a TfaChatMessage; any other type would
                // throw ClassCastException here.
                mChatItemClickListener.tfaClick((TfaChatMessage) mChatMessage);
            }
        }
    }



    private void findView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this view, and the
        // returned view is used for the lookups below.
        View view = layoutInflater.inflate(R.layout.chat_right_tfa_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mRlContentArea = view.findViewById(R.id.rl_content_area);
        mAvatarView = view.findViewById(R.id.chat_right_text_avatar);
        mLlTextContent = view.findViewById(R.id.ll_chat_right_content);
        mTvContent = view.findViewById(R.id.chat_right_text_content);
        mChatSendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        mSelectView = view.findViewById(R.id.right_text_select);

        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);

        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);
        mTvSomeInfo = view.findViewById(R.id.tv_some_info);
        mPortraitView = view.findViewById(R.id.iv_portrait);

    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // Assigned before the base refresh so that any getMessage call made during it returns the
        // new message, not the previous one.
        mChatMessage = chatPostMessage;
        super.refreshItemView(chatPostMessage);

    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // Builds a new SomeStatusView on every call, wiring the time, tick icon, info views and
        // white tick icons from this layout.
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvContent)
                .setIvStatus(mIvSomeStatus)
                .setTvInfo(mTvSomeInfo)
                .setIconDoubleTick(R.mipmap.icon_double_tick_white)
                .setIconOneTick(R.mipmap.icon_one_tick_white)
                .setTvTime(mTvTime)
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // Returning null means this item supplies no message source view.
        return null;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlTextContent;
    }

    @Override
    protected Drawable getBlinkDrawable() {
        // ContextCompat fetches a new drawable from resources on each call.
        return ContextCompat.getDrawable(getContext(),R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    @Nullable
    public TextView getSelectTextView() {
        // The content text view is the one offered for text selection.
        return mTvContent;
    }
}
