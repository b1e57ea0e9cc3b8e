/*
 * Displays a right-side chat bubble for a shared document or folder, with its name, path, type
 * icon, an open-folder action and, for some files, an edit-online or preview action. The
 * constructor inflates and binds the views before registering listeners, because those listeners
 * are attached to the bound views. Each refresh stores the message as a DocChatMessage, which
 * every click handler then reads. The inherited select mode makes taps on the document area toggle
 * selection instead of opening the document.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.utils.FileMediaTypeUtil;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.DocsCenterConfig;
import com.prirator.utli.CommonUtilKt;

public class RightDocChatItemView extends RightBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {

    private ImageView mIvAvatar;
    private View mVRoot;
    private ChatSendStatusView mChatSendStatusView;
    private Activity mActivity;
    private View mLlDocLinkContent;
    private ImageView mIvSelect;
    private MessageSourceView mSourceView;
    private TextView mTvFileName;
    private ImageView mIvFileType;
    private TextView mTvFilePath;
    private TextView mTvOpenDir;
    private TextView mTvEditOnline;
    private DocChatMessage mDocChatMessage;
    private View mDocInfoView;
    private View mDocFunctionView;
    private View mDiver;
    private Session mSession;
    private PinChatView viewPin;
    private ImageView mPortraitView;
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;
    /**
     * Set through setFlowItemClicked and may stay null, in which case reaction item clicks are
     * dropped.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;

    /**
     * Built with this view as its IReactionMessageView and asked to redraw reactions on every
     * refreshItemView.
     */
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    /**
     * findView must run before registerListener, since registerListener calls setter methods on
     * the views that findView assigns and would otherwise hit null fields.
     */
    public RightDocChatItemView(Activity activity, Session session) {
        super(activity);
        mActivity = activity;
        mSession = session;
        findView();
        registerListener();
        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }


    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // Outside select mode the long press opens the document menu anchored at getAnchorView()
        // and is consumed; in select mode it returns false so the event is not consumed here.
        mDocInfoView.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorView());
                return true;
            }
            return false;
        });
        // In select mode a tap flips the message's select flag and mirrors it on the selection
        // view; otherwise it opens the document info screen.
        mDocInfoView.setOnClickListener(view -> {
            if (mSelectMode) {
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }
            OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
        });

        mTvOpenDir.setOnClickListener(view -> {
            OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage);
        });

        mTvEditOnline.setOnClickListener(view -> {
            // Online editing is used only when an edit URL is configured and the item is not a
            // smart table; otherwise the tap opens document info. For example, a smart table with
            // an edit URL set still goes to checkDocInfo, even though its label reads edit online.
            if (TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl()) || mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())) {
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
            } else {
                OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage);
            }
        });

        // Both long-press handlers consume the event outside select mode without further action
        // and leave it unconsumed in select mode.
        mLlDocLinkContent.setOnLongClickListener(view -> handleLongClick());

        mItemRootView.setOnLongClickListener(view -> handleLongClick());
    }

    private boolean handleLongClick() {
        return !mSelectMode;
    }

    private void findView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this and every lookup below searches this view's own hierarchy.
        View view = layoutInflater.inflate(R.layout.chat_right_doc_mesasge, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = view.findViewById(R.id.chat_right_image_avatar);
        mChatSendStatusView = view.findViewById(R.id.chat_right_image_status);
        mIvSelect = view.findViewById(R.id.right_sticker_select);
        mSourceView = view.findViewById(R.id.message_srouce_from);

        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);
        // The document widgets are looked up inside the link content container, which is also the
        // view getContentRootView returns.
        mTvFileName = mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);

        mDocFunctionView = view.findViewById(R.id.doc_function_view);

        viewPin = view.findViewById(R.id.view_pin);
        mPortraitView = view.findViewById(R.id.iv_portrait);

        mItemRootView = view.findViewById(R.id.chat_right_root_layout);

        mMessageReactionView = view.findViewById(R.id.vMessageReaction);
    }


    /**
     * The base refresh, pin state (keyed by deliveryId) and reactions are updated before
     * mDocChatMessage is assigned, so anything they read through getMessage() still sees the
     * previously bound message, or null on the first bind. The cast throws if the message is not a
     * DocChatMessage.
     */
    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        super.refreshItemView(chatMessage);
        PinHelper.refreshMessagePinnedUI(viewPin, mSession, chatMessage.deliveryId);
        messageReactionViewRefreshUIPresenter.refreshItemView(chatMessage);
        mDocChatMessage = (DocChatMessage) chatMessage;
        setDocData();
    }

    /**
     * Fills the bubble from mDocChatMessage, so it must run after refreshItemView has assigned
     * that field.
     */
    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        mTvOpenDir.setText(getContext().getString(com.prirator.R.string.doc_open_dir));
        // Folders always get the folder icon; files get an icon picked from the name's extension
        // together with the item type.
        if (mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName()), mDocChatMessage.getItemType()));
        }
        // File names that support online preview are checked before the smart table case. Such a
        // file shows edit online when an edit URL is configured and preview when none is, and in
        // both cases the click handler above picks the matching action. A smart table whose name
        // lacks preview support always shows edit online. Any other item hides both the divider
        // and the action.
        if (CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName())) {
            mDiver.setVisibility(View.VISIBLE);
            mTvEditOnline.setVisibility(View.VISIBLE);
            mTvEditOnline.setText(!TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl()) ? getContext().getString(com.prirator.R.string.doc_edit_online) : getContext().getString(R.string.preview));
        } else if (mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())) {
            mDiver.setVisibility(View.VISIBLE);
            mTvEditOnline.setVisibility(View.VISIBLE);
            mTvEditOnline.setText(getContext().getString(com.prirator.R.string.doc_edit_online));
        } else {
            mDiver.setVisibility(View.GONE);
            mTvEditOnline.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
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

    /**
     * Guarded because the long-click listener may be unset when the reaction more button is
     * pressed.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (null != mChatItemLongClickListener) {
            mChatItemLongClickListener.reactionMessageClick(mDocChatMessage, getAnchorView());
        }
    }

    /**
     * Forwards reaction item clicks unchanged to the stored flow listener, and does nothing when
     * no listener is set.
     */
    @Override
    public void showReactionMessageItemClicked(@NonNull ChatPostMessage chatMessage, @NonNull ReactionMessageClient reactionMessage, @NonNull String emotion) {
        if (null != mFlowItemClickListener) {
            mFlowItemClickListener.showReactionMessageItemClicked(chatMessage, reactionMessage, emotion);
        }
    }

    @Override
    public void setFlowItemClicked(@Nullable ChatReactionMessageFlowItemClickListener itemOnClickListener) {
        mFlowItemClickListener = itemOnClickListener;
    }

    /**
     * This bubble has no separate sub view, so it always returns null.
     */
    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }
}
