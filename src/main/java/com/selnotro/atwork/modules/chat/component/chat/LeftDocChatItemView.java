/*
 * Renders an incoming chat message that links to a document or folder in a docs center, with a
 * sender header, pin marker, reaction strip and action buttons. The constructor inflates the
 * layout, finds the child views, wires the click listeners and creates the reaction presenter; the
 * base class reads the views back through the getter overrides. Each refreshItemView call lets the
 * base class, the reaction presenter and PinHelper update their parts, then stores the message and
 * fills the document card in setDocData. Taps on the card, the open-directory link and the edit
 * button pass the stored message to OpenDocHelper, while select mode turns a card tap into a
 * selection toggle.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selnotro.atwork.modules.chat.component.ReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MessageReactionViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener;
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.DocsCenterConfig;
import com.prirator.utli.CommonUtilKt;

public class LeftDocChatItemView extends LeftBasicUserChatItemView implements IReactionMessageView, HasReactionStickerClickListener {
    private Activity mActivity;
    protected MessageReactionViewRefreshUIPresenter messageReactionViewRefreshUIPresenter;
    /**
     * Receives taps on single reactions; it stays null until setFlowItemClicked is called, and
     * taps are dropped while it is null.
     */
    private ChatReactionMessageFlowItemClickListener mFlowItemClickListener;
    private ImageView mAvatarView;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private LinearLayout mLlTags;
    private View mLlDocLinkContent;
    private View mDocInfoView;
    private TextView mTvFileName;
    private ImageView mIvFileType;
    private TextView mTvFilePath;
    private TextView mTvOpenDir;
    private TextView mTvEditOnline;
    private View mDiver;
    private View mDocFunctionView;
    private ImageView mSelectView;
    private View mVRoot;
    private PinChatView viewPin;
    private Session mSession;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    /**
     * The bound message, null until the first refreshItemView; every click listener reads it at
     * tap time, so a tap acts on whatever message the row shows at that moment.
     */
    private DocChatMessage mDocChatMessage;
    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    @NonNull
    @Override
    public ReactionMessageView vMessageReaction() {
        return mMessageReactionView;
    }
    private View mItemRootView;
    private ReactionMessageView mMessageReactionView;

    /**
     * Order matters: initView must run before registerListener because the listeners are attached
     * to views found there, and the presenter is created last with this view as its target.
     */
    public LeftDocChatItemView(Activity activity, Session session) {
        super(activity);
        mActivity = activity;
        mSession = session;

        initView(activity);

        registerListener();

        messageReactionViewRefreshUIPresenter = new MessageReactionViewRefreshUIPresenter(this);
    }


    /**
     * Inflates the layout straight into this view (the returned root is this), then resolves the
     * card's children inside the doc-link container; the select marker starts hidden and the base
     * class drives it through getSelectView.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.chat_left_doc_link_message, this);
        mVRoot = v.findViewById(R.id.rl_root);
        mAvatarView = v.findViewById(R.id.chat_left_text_avatar);
        mTvName = v.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = v.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = v.findViewById(R.id.tv_left_user_info);
        mLlDocLinkContent = v.findViewById(R.id.ll_chat_doc_link_content);
        mTvFileName = mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);
        mDocFunctionView = v.findViewById(R.id.doc_function_view);
        mSelectView = v.findViewById(R.id.left_text_select);
        mLlTags = v.findViewById(R.id.ll_tags);
        viewPin = v.findViewById(R.id.view_pin);
        mPortraitView = v.findViewById(R.id.iv_portrait);
        mEmblemView = v.findViewById(R.id.iv_emblem);
        mSelectView.setVisibility(GONE);
        mItemRootView = v.findViewById(R.id.chat_right_root_layout);
        mMessageReactionView = v.findViewById(R.id.vMessageReaction);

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
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    /**
     * Adds this row's handlers on top of the base ones. The document info area and both outer
     * containers follow the same long-press rule: outside select mode the press opens the document
     * menu anchored at getAnchorView and is consumed; in select mode it returns false so the press
     * is not consumed.
     */
    @Override
    protected void registerListener() {
        super.registerListener();

        mDocInfoView.setOnLongClickListener(v -> {
            if(!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorView());
                return true;
            }
            return false;
        });
        // In select mode a tap flips the message's select flag and mirrors it on the marker;
        // otherwise it opens the document's details.
        mDocInfoView.setOnClickListener(v -> {
            if((mSelectMode)){
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }
            OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
        });
        mTvOpenDir.setOnClickListener(v -> {
            OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage);
        });
        // Falls back to checkDocInfo when no online-edit URL is configured or the item is a smart
        // table, and uses editOnline only otherwise, matching the label chosen in setDocData.
        mTvEditOnline.setOnClickListener(v -> {
            if (TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl())
                    || mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())) {
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
            } else {
                OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage);
            }
        });

        mLlDocLinkContent.setOnLongClickListener(v -> handleLongClick());
        mItemRootView.setOnLongClickListener(v -> handleLongClick());

    }

    private boolean handleLongClick() {
        if(!mSelectMode) {
            mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorView());
            return true;
        }
        return false;
    }

    /**
     * Base and reaction views refresh from the raw message, then the pin marker by delivery id,
     * and only then is the message cast and stored for setDocData; a message that is not a
     * DocChatMessage fails the cast.
     */
    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        messageReactionViewRefreshUIPresenter.refreshItemView(message);

        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);

        mDocChatMessage = (DocChatMessage) message;

        setDocData();
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }

    /**
     * Null is returned here and from getMessageSourceView because initView looks up neither view
     * for this row.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }


    /**
     * Fills the card from mDocChatMessage. Folders get the folder icon; files get an icon chosen
     * from the name's extension and the item type. The edit button and its divider show for names
     * CommonUtilKt accepts for online preview, labelled preview when no online-edit URL is set and
     * edit-online otherwise; smart tables that fail that check still show it labelled edit-online;
     * any other item hides both.
     */
    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        mTvOpenDir.setText(getContext().getString(com.prirator.R.string.doc_open_dir));
        if(mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName()), mDocChatMessage.getItemType()));
        }
        if (CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName())) {
            mDiver.setVisibility(VISIBLE);
            mTvEditOnline.setVisibility(VISIBLE);
            mTvEditOnline.setText(TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl()) ? getContext().getString(com.selnotro.atwork.R.string.preview) : getContext().getString(com.prirator.R.string.doc_edit_online));
        } else {
            if (mDocChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())) {
                mDiver.setVisibility(VISIBLE);
                mTvEditOnline.setVisibility(VISIBLE);
                mTvEditOnline.setText(getContext().getString(com.prirator.R.string.doc_edit_online));
            } else {
                mDiver.setVisibility(GONE);
                mTvEditOnline.setVisibility(GONE);
            }
        }
    }

    /**
     * Forwards the reaction strip's more button to the long-click listener as a reaction request
     * for the bound message; nothing happens when no listener is set.
     */
    @Override
    public void onReactionMessageMoreClicked() {
        if (mChatItemLongClickListener != null) {
            mChatItemLongClickListener.reactionMessageClick(mDocChatMessage, getAnchorView());
        }
    }

    @Override
    public void showReactionMessageItemClicked(
            @NonNull ChatPostMessage message,
            @NonNull ReactionMessageClient reactionMessageClient,
            @NonNull String reactionIndex)
    {
        if (mFlowItemClickListener != null) {
            mFlowItemClickListener.showReactionMessageItemClicked(message, reactionMessageClient, reactionIndex);
        }
    }

    @Override
    public void setFlowItemClicked(ChatReactionMessageFlowItemClickListener chatReactionMessageFlowItemClickListener) {
        mFlowItemClickListener = chatReactionMessageFlowItemClickListener;
    }


    @Nullable
    @Override
    public View vItemSubView() {
        return null;
    }

    @Nullable
    @Override
    public View vItemRootView() {
        return mItemRootView;
    }

}
