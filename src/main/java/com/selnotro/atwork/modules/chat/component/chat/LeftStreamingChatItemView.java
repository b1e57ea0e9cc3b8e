/*
 * A chat-list row that shows a streaming chat message and keeps it current while text arrives. The
 * constructor inflates the layout, binds the views and wires the listeners. refreshItemView then
 * does a full bind: base-class fields, reactions, pin state, content, the stream pull, the speech
 * icon and the translation area. refreshItemViewPayload redraws only the content when a STREAMING
 * payload arrives. The play, copy, transfer, regenerate and translate buttons all act on the
 * message held in mChatMessage and the text now shown in mTvContent, so a row must be bound before
 * any of them is used.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velbevan.workplus.markwon.helper.MarkDownLinkListener;
import com.velbevan.workplus.markwon.helper.MarkdownHelper;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.v2t.api.TtsListener;
import com.velbevan.workplus.v2t.api.V2tRecognize;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefreshPayload;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.data.AnchorView;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.service.ChatStreamingService;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.TextTranslateHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.w6s.W6sKt;

import java.util.List;
import java.util.UUID;

/**
 * Each protected getter below hands one view from this row's layout to the base class, which does
 * the shared avatar, name, selection and status work on them. The two interfaces let the reaction
 * bar report its clicks back through this row.
 */
public class LeftStreamingChatItemView extends LeftBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    /**
     * Nullable; it is set only through setFlowItemClicked, and reaction item clicks are dropped
     * while it is null.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private ImageView mAvatarView;
    private ImageView mSelectView;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private LinearLayout mLlTags;
    private LinearLayout mLlSomeStatusInfoWrapperParent;
    private MessageSourceView mSourceView;
    private TextView mTvContent;
    private TextView mTvTextTranslate;
    private TextView mTvTranslateSourceLabel;
    private View mVLineTranslate;
    private View mVRoot;

    private ImageView mEmblemView;
    private ImageView mPortraitView;
    private View mItemRootView;
    private LinearLayout mLlTextContent;
    private LinearLayout mLlSomeStatusInfo;
    private TextView mTvTime;
    /**
     * Assigned on every refreshItemView; all click handlers read it, so it is null until the first
     * bind.
     */
    private ChatPostMessage mChatMessage;
    private Session mSession;
    private PinChatView viewPin;
    private ReactionMessageView mMessageReactionView;
    private LinearLayout mLlAiFuncLayout;
    private ImageView mIvPlayText;
    private ImageView mIvCopy;
    private ImageView mIvTransfer;
    private ImageView mIvRegenerateMessage;
    private ImageView mIvTranslate;
    /**
     * A random identifier made once per view instance and passed with every text click, so the
     * click listener receives a value unique to this row object.
     */
    private String mViewDoubleClickTag;
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;

    public LeftStreamingChatItemView(Context context, Session session) {
        super(context);
        this.mSession = session;
        // findView must run before registerListener, because the listeners are attached to views
        // that findView looks up.
        findView();
        registerListener();
        mViewDoubleClickTag = UUID.randomUUID().toString();
        // The presenter keeps a reference to this row, which it reaches through the
        // IReactionMessageView getters.
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }


    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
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
     * Called from the constructor after findView; the base listeners are registered first, then
     * the content click and long-click handlers.
     */
    @Override
    protected void registerListener() {
        super.registerListener();
        setContentViewClick();
        setContentViewLongClick();
    }


    /**
     * Routes a tap on the content root through the same path as a tap on the text and reports it
     * as handled.
     */
    @Override
    protected boolean handleContentRootViewClick() {
        handleClick();
        return true;
    }

    /**
     * A long press on the container or the main text anchors the menu to the main text, while a
     * long press on the translation anchors it to the translation view.
     */
    private void setContentViewLongClick() {
        mLlTextContent.setOnLongClickListener(v -> handleLongClick(mTvContent));
        mTvContent.setOnLongClickListener(v -> handleLongClick(mTvContent));
        mTvTextTranslate.setOnLongClickListener(v -> handleLongClick(mTvTextTranslate));

        // The listener overrides nothing, so it only satisfies the API. Any playback for this
        // deliveryId is cancelled first and the list is refreshed so that play icons redraw, then
        // the text now displayed is spoken.
        mIvPlayText.setOnClickListener(v -> {
            TtsListener ttsListener = new TtsListener() {
            };
            V2tRecognize.cancelTtsTextToSpeechPlay(mChatMessage.deliveryId);
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            V2tRecognize.startTtsTextToSpeechPlay(mTvContent.getText().toString(), mChatMessage.deliveryId, ttsListener);
        });

        // Copies the text as it is displayed; for Markdown-rendered messages this is the rendered
        // text, not the raw content.
        mIvCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("newPlainTextLabel", mTvContent.getText().toString());
            clipboard.setPrimaryClip(clip);
            AtworkToast.showToast(getContext().getString(R.string.copied));
        });
        mIvTransfer.setOnClickListener(v -> ChannelFuncHelper.transferContent(getContext(), mTvContent.getText().toString()));
        // Regenerate assumes a StreamingChatMessage; the button's row is shown only from
        // refreshContent for finished streaming App or Bot messages. Clearing content and
        // finished, then showing "..." before pulling with the flag true, makes the row show a
        // pending state until new chunks arrive. refreshItemView passes false for the same call.
        mIvRegenerateMessage.setOnClickListener(v -> {
            StreamingChatMessage streamingChatMessage = (StreamingChatMessage) mChatMessage;
            streamingChatMessage.content = "";
            streamingChatMessage.finished = false;
            mTvContent.setText("...");
            ChatStreamingService.checkOrPullChatStream(getContext(), streamingChatMessage, true);
        });
        // Unlike handleClick, this does not check mChatItemClickListener for null.
        mIvTranslate.setOnClickListener(v -> {
            mChatItemClickListener.translateContent(mChatMessage);
        });

    }


    private void setContentViewClick() {
        mTvContent.setOnClickListener(view -> handleClick());
        mTvTextTranslate.setOnClickListener(view -> handleClick());

    }

    /**
     * Clears the long-click flag on the shared AutoLinkHelper so that link handling treats this as
     * a tap. In select mode the tap only toggles selection; otherwise it is forwarded only for
     * TextChatMessage instances, together with this row's tag.
     */
    private void handleClick() {
        AutoLinkHelper.getInstance().setLongClick(false);
        if (mSelectMode) {
            // toggle selection of this message
            select(mChatMessage.select = !mChatMessage.select);
            return;
        }
        if (mChatMessage instanceof TextChatMessage) {

            if (null != mChatItemClickListener) {
                mChatItemClickListener.textClick((TextChatMessage) mChatMessage, mViewDoubleClickTag);
            }
        }
    }

    /**
     * Outside select mode the event is consumed and the long-click menu opens. In select mode it
     * returns false, leaving the event unconsumed.
     */
    private boolean handleLongClick(TextView textView) {
        AutoLinkHelper.getInstance().setLongClick(true);
        if (!mSelectMode) {
            mChatItemLongClickListener.textLongClick(mChatMessage, getAnchorView(textView));
            return true;
        }
        return false;
    }

    @NonNull
    private AnchorView getAnchorView(TextView textView) {
        return new AnchorView(getContentRootView(), textView);
    }

    @Override
    public AnchorView getAnchorView() {
        return super.getAnchorView();
    }

    /**
     * The layout is inflated straight into this view. The selection checkbox starts hidden, and
     * auto-linking plus the skin text colour are set once here rather than on each bind.
     */
    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_streaming_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = view.findViewById(R.id.tv_left_user_info);
        mLlTags = view.findViewById(R.id.ll_tags);

        mLlTextContent = view.findViewById(R.id.ll_chat_left_content);
        mTvContent = view.findViewById(R.id.chat_left_text_content);
        mTvTextTranslate = view.findViewById(R.id.chat_left_text_translate);
        mVLineTranslate = view.findViewById(R.id.v_line);
        mTvTranslateSourceLabel = view.findViewById(R.id.tv_translate_source);
        mSelectView = view.findViewById(R.id.left_text_select);
        mSelectView.setVisibility(View.GONE);
        Linkify.addLinks(mTvContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        mTvContent.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));

        mSourceView = view.findViewById(R.id.message_srouce_from);
        mLlSomeStatusInfoWrapperParent = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        mLlSomeStatusInfo = view.findViewById(R.id.ll_some_status_info);
        mTvTime = view.findViewById(R.id.tv_time);
        viewPin = view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);
        mEmblemView = view.findViewById(R.id.iv_emblem);
        mItemRootView = view.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
        mLlAiFuncLayout = view.findViewById(R.id.ll_ai_func);
        mIvPlayText = view.findViewById(R.id.iv_play_text);
        mIvCopy = view.findViewById(R.id.iv_copy);
        mIvTransfer = view.findViewById(R.id.iv_transfer);
        mIvRegenerateMessage = view.findViewById(R.id.iv_regenerate_message);
        mIvTranslate = view.findViewById(R.id.iv_translate);
    }

    /**
     * Builds a new SomeStatusView on every call. It ties the time and status strip to the main
     * text, using the secondary skin colour.
     */
    @Override
    protected SomeStatusView getSomeStatusView() {
        return SomeStatusView.newSomeStatusView()
                .setVgSomeStatusWrapperParent(mLlSomeStatusInfoWrapperParent)
                .setTvContentShow(mTvContent)
                .setTvTime(mTvTime)
                .setContentTintColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                .setLlSomeStatusInfo(mLlSomeStatusInfo);
    }


    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    /**
     * mChatMessage is assigned before super.refreshItemView, so base-class code that calls
     * getMessage() sees the new message rather than the one from a recycled row.
     */
    @Override
    public void refreshItemView(ChatPostMessage message) {
        this.mChatMessage = message;
        super.refreshItemView(message);
        messageReactionViewRefreshUIPresenter.refreshItemView(message);
        //宽度为WrapContent 时候, 更新 内层的 width, 以控制布局
        if (ViewGroup.LayoutParams.WRAP_CONTENT == getContentRootView().getLayoutParams().width) {
            ViewUtil.setWidth(mLlSomeStatusInfoWrapperParent, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            ViewUtil.setWidth(mLlSomeStatusInfoWrapperParent, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Pin state, content and stream state are redrawn after the base bind and the width
        // adjustment.
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);
        refreshContent(message);
        if (message instanceof StreamingChatMessage) {
            StreamingChatMessage streamingChatMessage = (StreamingChatMessage) message;
            // Resumes or starts pulling the stream for this message with the flag false;
            // regenerate uses true.
            ChatStreamingService.checkOrPullChatStream(getContext(), streamingChatMessage, false);
            // The animated icon shows when either the plain TTS player or the streaming TTS player
            // is active on this deliveryId. Otherwise the static icon is restored, which matters
            // for recycled rows.
            if ((V2tRecognize.getCurrentTtsPlayId().equals(mChatMessage.deliveryId) && V2tRecognize.ttsPlaying()) ||
                    V2tRecognize.getCurrentStreamTtsPlayId().equals(mChatMessage.deliveryId) && V2tRecognize.streamTtsPlaying()) {
                Glide.with(W6sKt.getCtxApp()).asGif().load(R.mipmap.voice_play).into(mIvPlayText);
            } else {
                mIvPlayText.setImageResource(R.mipmap.icon_hands);
            }
            // On this customer build the play button is hidden; nothing in this class sets it
            // visible again.
            if (CustomerHelper.isSePro(W6sKt.getCtxApp())) {
                mIvPlayText.setVisibility(View.GONE);
            }

            refreshTranslateStatusUI(streamingChatMessage);
        }
        // Hides the translate button whenever text translation is turned off in config, whatever
        // the message type.
        if(!AtworkConfig.openTextTranslate()){
            mIvTranslate.setVisibility(View.GONE);
        }
    }

    /**
     * Partial rebind: the base class handles the payload first, and only a STREAMING payload
     * re-renders the message text, skipping the reaction, pin, speech and translation refresh of a
     * full bind.
     */
    @Override
    public void refreshItemViewPayload(ChatPostMessage chat, List<Object> payloadList) {
        super.refreshItemViewPayload(chat, payloadList);
        if (payloadList.contains(ChatDetailItemDataRefreshPayload.STREAMING)) {
            refreshContent(chat);
        }
    }

    private void refreshContent(ChatPostMessage message) {
        // Non-streaming messages are left untouched here. Senders other than App and Bot get the
        // text without Markdown.
        if (message instanceof StreamingChatMessage) {

            StreamingChatMessage streamingChatMessage = (StreamingChatMessage) message;
            // AutoLinkHelper turns the current displayContent into link-coloured spans for this
            // session, using the peer_link colour.
            SpannableString spannableString = AutoLinkHelper.getInstance().getSpannableString(getContext(), mSession.identifier, message, mTvContent, streamingChatMessage.displayContent(), getContext().getResources().getColor(com.velbevan.workplus.resources.R.color.peer_link));
            ParticipantType mFromType = message.mFromType;
            if (mFromType== ParticipantType.App||mFromType== ParticipantType.Bot){


                // Markdown is fed spannableString.toString(), so the link spans built above are
                // dropped and the Markdown renderer produces its own links.
                MarkdownHelper.showMarkDownContent(mTvContent.getContext(), spannableString.toString(), mTvContent, new MarkDownLinkListener() {
                    @Override
                    public void openUrl(@NonNull String url) {
                        // Each Markdown link opens WebViewActivity with no close or share options.
                        WebViewControlAction action = WebViewControlAction
                                .newAction()
                                .setUrl(url)
                                .setNeedClose(false)
                                .setNeedShare(false);

                        getContext().startActivity(WebViewActivity.getIntent(getContext(), action));
                    }
                });

                // The AI action buttons appear only once the stream has finished, so play, copy,
                // transfer and regenerate cannot act on partial text.
                if(streamingChatMessage.finished){
                    mLlAiFuncLayout.setVisibility(VISIBLE);
                }else{
                    mLlAiFuncLayout.setVisibility(GONE);
                }

            } else {
                mTvContent.setText(spannableString);
            }
        }
    }

    /**
     * This has three outcomes. If the status is visible and a translation is in progress, only the
     * label shows, reading "translating". If it is visible, not translating and has a non-empty
     * result, the divider, the result and its source label show. In every other case, including an
     * empty result, the whole translation area is hidden.
     */
    private void refreshTranslateStatusUI(StreamingChatMessage streamingChatMessage) {
        if(streamingChatMessage.isTranslateStatusVisible()){
            if(streamingChatMessage.isTranslating()){
                showTranslatingView();
                mTvTranslateSourceLabel.setText(R.string.text_translating);
            } else if(!StringUtils.isEmpty(streamingChatMessage.getTranslatedResult()) && streamingChatMessage.isTranslateStatusVisible()){
                showTranslateUI(true);
                mTvTextTranslate.setText(streamingChatMessage.getTranslatedResult());
                mTvTranslateSourceLabel.setText(TextTranslateHelper.getSource(streamingChatMessage));
            } else {
                showTranslateUI(false);
            }
        } else {
            showTranslateUI(false);
        }
    }

    @Override
    protected Drawable getBlinkDrawable() {
        // The blink highlight uses the rounded-corner shape so it matches this bubble's outline.
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
    }

    @Override
    protected void themeSkin() {
        super.themeSkin();
    }

    @Override
    protected @NonNull
    View getContentRootView() {
        return mLlTextContent;
    }

    /**
     * This layout has no emergency-confirm view, so the base class receives null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    /**
     * Translation in progress: the divider and the result are hidden and only the status label is
     * shown.
     */
    private void showTranslatingView() {
        ViewUtil.setVisible(mVLineTranslate, false);
        ViewUtil.setVisible(mTvTextTranslate, false);
        ViewUtil.setVisible(mTvTranslateSourceLabel, true);
    }

    /**
     * Shows or hides the divider, the result and the label together.
     */
    private void showTranslateUI(boolean isShow) {
        ViewUtil.setVisible(mVLineTranslate, isShow);
        ViewUtil.setVisible(mTvTextTranslate, isShow);
        ViewUtil.setVisible(mTvTranslateSourceLabel, isShow);
    }

    /**
     * The main content text is the view used for text selection.
     */
    @Override
    public @Nullable
    TextView getSelectTextView() {
        return this.mTvContent;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

    @Override
    public @NonNull
    ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }

    /**
     * Opens the reaction menu anchored to the base class's anchor view; nothing happens while the
     * long-click listener is unset.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(
                    mChatMessage,
                    getAnchorView());
        }
    }

    /**
     * Forwards a reaction item click only when a flow listener has been set.
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chat, @NonNull ReactionMessageClient messageReaction, @NonNull String reaction) {
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(chat, messageReaction, reaction);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener chatReactionMessageFlowItemClickListener) {
        mFlowItemClickListener = chatReactionMessageFlowItemClickListener;
    }

    /**
     * This row has no sub-view to offer, so it returns null.
     */
    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }
}
