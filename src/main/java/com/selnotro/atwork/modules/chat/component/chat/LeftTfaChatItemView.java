/*
 * Shows an incoming chat item whose body is only a fixed string resource prompt, so the message
 * text itself is never displayed. The constructor inflates the layout, and the child views are
 * handed to the base class through the getter overrides. Taps on the content either toggle
 * selection in select mode or pass the message to the click listener's tfaClick. Long presses open
 * the shared other-type long-click menu. refreshItemView keeps the current message in
 * mChatMessage, which the click handlers and getMessage read.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.data.AnchorView;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.w6s.W6sKt;

public class LeftTfaChatItemView extends LeftBasicUserChatItemView {

    private ImageView mAvatarView;
    private LinearLayout mLlTags;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private ImageView mSelectView;
    private ChatPostMessage mChatMessage;
    private LinearLayout mLlTextContent;
    private TextView mTvContent;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    private View quotePlaceholderView;
    private View mVRoot;

    /**
     * findView must run before registerListener, because the listeners are attached to mTvContent
     * and mLlTextContent, which are null until the layout is inflated.
     */
    public LeftTfaChatItemView(Context context) {
        super(context);
        findView();
        registerListener();
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Nullable
    @Override
    public TextView getSelectTextView() {
        return mTvContent;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    protected TextView getInfoView() {
        return mTvInfo;
    }

    @Override
    public View getTagLinerLayout() {
        return mLlTags;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mChatMessage;
    }

    /**
     * This item has no emergency confirmation view, so null is returned.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        setContentViewClick();
        setContentViewLongClick();
    }

    /**
     * A click on the content root goes through the same path as tapping the text, and returning
     * true reports the click as handled.
     */
    @Override
    protected boolean handleContentRootViewClick() {
        handleClick();
        return true;
    }

    /**
     * The container and the text view get the same handler, so a long press anywhere on the bubble
     * acts alike.
     */
    private void setContentViewLongClick() {
        mLlTextContent.setOnLongClickListener(view -> handleLongClick(mTvContent));
        mTvContent.setOnLongClickListener(view -> handleLongClick(mTvContent));
    }

    private void setContentViewClick() {
        mTvContent.setOnClickListener(view -> {
           handleClick();
        });
    }

    /**
     * In select mode the XOR-assign flips the message's select flag in place and passes the new
     * value to select, so false becomes true. Outside select mode, tfaClick is called only when a
     * click listener is set.
     */
    private void handleClick() {
        if (mSelectMode) {
            select(mChatMessage.select ^= true);
        } else if (null != mChatItemClickListener) {
            mChatItemClickListener.tfaClick(mChatMessage);
        }
    }

    /**
     * The AutoLinkHelper long-click flag is set in both modes. The event is consumed only outside
     * select mode. In select mode it returns false, leaving the event unconsumed.
     */
    private boolean handleLongClick(TextView view) {
        AutoLinkHelper.getInstance().setLongClick(true);
        if (!mSelectMode) {
            mChatItemLongClickListener.otherTypeMessageLongClick(mChatMessage, getAnchorView());
            return true;
        }
        return false;
    }

    @Override
    public AnchorView getAnchorView() {
        return super.getAnchorView();
    }

    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this and the lookups below search the whole inflated tree.
        View view = inflater.inflate(R.layout.chat_left_tfa_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mLlTags = view.findViewById(R.id.ll_tags);

        mLlTextContent = view.findViewById(R.id.ll_chat_left_content);
        mTvContent = view.findViewById(R.id.chat_left_text_content);

        mSelectView = view.findViewById(R.id.left_text_select);
        // The selection indicator starts hidden.
        mSelectView.setVisibility(GONE);

        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);

        mTvTime = view.findViewById(R.id.tv_time);

        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);

        quotePlaceholderView = view.findViewById(R.id.view_quote_placeholder);
    }

    /**
     * Builds a new SomeStatusView on each call, wired to the content text, time and status views.
     * Its content tint is the skin secondary text colour, resolved from the application context.
     */
    @Override
    protected SomeStatusView getSomeStatusView() {
        return SomeStatusView.newSomeStatusView().setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvContent)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected void refreshEmergencyStatus(ChatPostMessage chatPostMessage) {
        super.refreshEmergencyStatus(chatPostMessage);
    }

    /**
     * This item provides no message source view, so null is returned.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        // The message is stored before the base refresh, so getMessage already returns it while
        // the base class refreshes.
        mChatMessage = message;
        super.refreshItemView(message);

        // The content text is set last in this method, so after a refresh it shows the fixed
        // prompt rather than any message body.
        mTvContent.setText(getContext().getString(R.string.click_to_look));
    }

    /***
     * 闪烁提示使用的带圆角背景
     */
    @Override
    protected Drawable getBlinkDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    protected void themeSkin() {
        super.themeSkin();
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        // The quote placeholder view, not the text container, is reported as the content root.
        return quotePlaceholderView;
    }
}
