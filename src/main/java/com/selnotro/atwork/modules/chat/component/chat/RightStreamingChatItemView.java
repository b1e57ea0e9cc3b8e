/*
 * Shows a chat message from the current user as a right-aligned bubble whose text is filled from a
 * streaming message. The constructor inflates the layout, caches its child views and attaches
 * click and long-press handlers; the base class reaches those views through the overridden
 * getters. Each refreshItemView call stores the message and runs the base refresh. It then updates
 * reaction stickers through a presenter, updates the pin marker, and finally binds the text. App
 * and bot senders get Markdown rendering, with links opened in an in-app web view; other senders
 * get auto-linked plain text.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.markwon.helper.MarkDownLinkListener;
import com.velbevan.workplus.markwon.helper.MarkdownHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.data.AnchorView;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;

import java.util.UUID;

public class RightStreamingChatItemView extends RightBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {
    private View mVRoot;
    private RelativeLayout mRlContentArea;
    private ImageView mAvatarView;
    private ImageView mSelectView;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mPortraitView;

    //content
    private LinearLayout mLlTextContent;
    /**
     * Main message text; it is the anchor for content long-presses, the text exposed for
     * selection, and the content view passed to the status info builder.
     */
    private TextView mTvContent;
    /**
     * Translated text; a long-press here anchors the menu to this view instead of the main text.
     */
    private TextView mTvTextTranslate;
    // 分割线
    private View mVLineTranslate;
    // 译文来源标识
    private TextView mTvTranslateSourceLabel;

    /**
     * Message currently bound to this view; set at the start of each refreshItemView and read by
     * every click, long-press and reaction handler.
     */
    private ChatPostMessage mChatMessage;
    private MessageSourceView mSourceView;

    private Session mSession;
    /**
     * Random tag created once per view instance and passed with each text click, so a listener can
     * tell which view produced the click.
     */
    private String mViewDoubleClickTag;

    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    private ImageView mIvSomeStatus;
    private TextView mTvSomeInfo;
    private View mItemRootView;

    private PinChatView viewPin;


    private FrameLayout mFlChatRightTextSendStatus;

    private ReactionMessageView mMessageReactionView;
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    /**
     * Created after findView, so the presenter's views already exist when it is built.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * Order matters: findView must run before registerListener, because the listeners are attached
     * to the views that findView caches.
     */
    public RightStreamingChatItemView(Context context, Session session) {
        super(context);

        this.mSession = session;
        findView();
        registerListener();
        mViewDoubleClickTag = UUID.randomUUID().toString();

        this.messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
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
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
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
        handleClick();
        return true;
    }

    private void setContentViewLongClick() {
        // Long-presses on the container and on the main text both anchor to the main text; only
        // the translation anchors to itself.
        mLlTextContent.setOnLongClickListener(view -> handleLongClick(mTvContent));
        mTvContent.setOnLongClickListener(view -> handleLongClick(mTvContent));
        mTvTextTranslate.setOnLongClickListener(view -> handleLongClick(mTvTextTranslate));
    }

    private void setContentViewClick() {
        mLlTextContent.setOnClickListener(view -> handleClick());
        mTvContent.setOnClickListener(view -> handleClick());
        mTvTextTranslate.setOnClickListener(view -> handleClick());
    }

    /**
     * Records a long press on the shared AutoLinkHelper (handleClick resets it to false). Outside
     * select mode it opens the text menu and returns true to consume the event. In select mode it
     * returns false, so the long-press is not consumed.
     */
    private boolean handleLongClick(TextView tv) {
        AutoLinkHelper.getInstance().setLongClick(true);
        if (!mSelectMode) {
            mChatItemLongClickListener.textLongClick(mChatMessage, getAnchorView(tv));
            return true;

        } else {
            return false;
        }
    }

    @NonNull
    private AnchorView getAnchorView(TextView tv) {
        // Anchors a popup to the given text view inside the content root returned by
        // getContentRootView.
        return new AnchorView(getContentRootView(), tv);
    }

    @Override
    public AnchorView getAnchorView() {
        return super.getAnchorView();
    }

    /**
     * In select mode a tap flips the message's select flag and updates the checkbox through
     * select(). Otherwise the tap is forwarded only when the message is a TextChatMessage and a
     * click listener is set; any other message type is ignored here.
     */
    private void handleClick() {
        AutoLinkHelper.getInstance().setLongClick(false);
        if (mSelectMode) {
            this.mChatMessage.select = !this.mChatMessage.select;
            select(this.mChatMessage.select);
        } else {
            if (mChatMessage instanceof TextChatMessage) {
                if (mChatItemClickListener != null) {
                    mChatItemClickListener.textClick((TextChatMessage) mChatMessage, mViewDoubleClickTag);
                }
            }
        }
    }

    private void findView() {
        // The layout is inflated with this view as the parent, so its contents become children of
        // this item view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_streaming_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mRlContentArea = view.findViewById(R.id.rl_content_area);
        mFlChatRightTextSendStatus = view.findViewById(R.id.fl_chat_right_text_send_status);
        mAvatarView = view.findViewById(R.id.chat_right_text_avatar);
        //content
        mLlTextContent = view.findViewById(R.id.ll_chat_right_content);
        mTvContent = view.findViewById(R.id.chat_right_text_content);
        mTvTextTranslate = view.findViewById(R.id.chat_right_text_translate);
        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
        //content
        mChatSendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        mSelectView = view.findViewById(R.id.right_text_select);
        // The id spelling must match the layout resource exactly.
        mSourceView = view.findViewById(R.id.message_srouce_from);

        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        mIvSomeStatus = view.findViewById(R.id.iv_some_status);
        mTvSomeInfo = view.findViewById(R.id.tv_some_info);

        viewPin = view.findViewById(R.id.view_pin);

        mPortraitView = view.findViewById(R.id.iv_portrait);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        // Stored before anything else so that getMessage() already returns the new message during
        // the base refresh and the presenter refresh.
        this.mChatMessage = chatMessage;

        super.refreshItemView(mChatMessage);
        //处理反应贴
        this.messageReactionViewRefreshUIPresenter.refreshItemView(mChatMessage);
        //处理pin
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, mChatMessage.deliveryId);


        // Text is bound last, after the base, reaction and pin updates.
        refreshContent(mChatMessage);
    }

    /**
     * Only StreamingChatMessage content is bound; for any other message type the text view is left
     * as it was.
     */
    private void refreshContent(ChatPostMessage chatMessage) {
        if (chatMessage instanceof StreamingChatMessage) {
            StreamingChatMessage streamingChatMessage = (StreamingChatMessage) chatMessage;
            // Builds auto-linked text from the streamed content, using the session identifier and
            // the peer link color.
            SpannableString sendMessage = AutoLinkHelper.getInstance().getSpannableString(getContext(), mSession.identifier,
                    chatMessage, mTvContent, streamingChatMessage.content, getContext().getResources().getColor(com.velbevan.workplus.resources.R.color.peer_link));

            // For App and Bot senders the span text is flattened with toString() and rendered as
            // Markdown, so the AutoLinkHelper spans are replaced by Markdown formatting. Other
            // senders keep the spannable as is.
            if (chatMessage.mFromType == ParticipantType.App || chatMessage.mFromType == ParticipantType.Bot) {
                MarkdownHelper.showMarkDownContent(mTvContent.getContext(), sendMessage.toString(), mTvContent, new MarkDownLinkListener() {
                    @Override
                    public void openUrl(@NonNull String link) {
                        // Links tapped in Markdown content open in WebViewActivity with close and
                        // share turned off.
                        WebViewControlAction webViewControlAction =
                                WebViewControlAction.newAction()
                                        .setUrl(link)
                                        .setNeedClose(false)
                                        .setNeedShare(false);
                        getContext().startActivity(WebViewActivity.getIntent(getContext(), webViewControlAction));
                    }
                });
            } else {
                mTvContent.setText(sendMessage);
            }
        }
    }

    @Override
    protected SomeStatusView getSomeStatusView() {
        // A new builder is created on each call. It uses white single and double tick icons and
        // points at the time, status and info views inside the bubble.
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

    @NonNull
    @Override
    protected View getContentRootView() {
        // The text container is the content root; it serves as the parent for text-view anchors.
        return mLlTextContent;
    }

    @Override
    protected Drawable getBlinkDrawable() {
        // Drawable used to make the bubble blink, with rounded corners.
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    public TextView getSelectTextView() {
        return mTvContent;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    @Override
    public void onReactionMessageMoreClicked() {
        // Without a long-press listener the "more" click on reactions does nothing. Unlike text
        // long-presses, it anchors through the base class's no-argument getAnchorView.
        if (this.mChatItemLongClickListener == null) {
            return;
        }
        this.mChatItemLongClickListener.reactionMessageClick(mChatMessage, getAnchorView());
    }

    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage postMessage, @NonNull ReactionMessageClient reactionMessageClient, @NonNull String identify) {
        // Reaction item clicks are dropped until setFlowItemClicked supplies a listener.
        if (mFlowItemClickListener == null) return;
        mFlowItemClickListener.showReactionMessageItemClicked(postMessage, reactionMessageClient, identify);
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener flowClicked) {
        // May be null; passing null turns off forwarding of reaction item clicks.
        mFlowItemClickListener = flowClicked;
    }

    @Nullable
    @Override
    public View vItemSubView() {
        // This item has no sub view for reactions to attach to, so null is returned.
        return null;
    }
}
