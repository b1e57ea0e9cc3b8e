/*
 * Renders an incoming notice that a followed document was edited, with a sender header, pin
 * marker, a sentence naming the editor and file, and buttons to open the document or stop
 * following it. The constructor inflates the layout and wires the listeners; each refreshItemView
 * stores the DocUpdateChatMessage and rebuilds the highlighted sentence. Opening converts the
 * stored message into a DocChatMessage so the same OpenDocHelper calls as the plain document row
 * can be used. Unfollowing sends an un_follow request off the UI thread and, on network success,
 * broadcasts ACTION_UN_FOLLOW_DOC locally.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.selnotro.atwork.modules.pin.util.PinHelper;
import com.prirator.DocsCenterConfig;
import com.prirator.api.DocsApiService;
import com.prirator.api.request.DocCommonReq;

import org.json.JSONObject;

public class LeftDocUpdateChatItemView extends LeftBasicUserChatItemView {
    private Activity mActivity;
    private ImageView mAvatarView;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private TextView mTvInfo;
    private LinearLayout mLlTags;
    private ImageView mSelectView;
    private View mVRoot;
    private PinChatView viewPin;
    private Session mSession;
    private ImageView mPortraitView;
    private ImageView mEmblemView;
    /**
     * The bound message, null until the first refreshItemView; the open button reads it at tap
     * time, while the cancel button captures it when clicked.
     */
    private DocUpdateChatMessage mDocUpdateChatMessage;
    @Override
    protected ImageView getEmblemView() {
        return mEmblemView;
    }

    @Override
    protected ImageView getPortraitView() {
        return mPortraitView;
    }

    private View mItemRootView;
    private LinearLayout mllContent;
    private TextView mTvContent;
    private TextView mTvOpen;
    private TextView mTvCancel;

    /**
     * initView must run before registerListener because the listeners are attached to views found
     * there.
     */
    public LeftDocUpdateChatItemView(Activity activity, Session session) {
        super(activity);
        mActivity = activity;
        mSession = session;

        initView(activity);

        registerListener();

    }


    /**
     * Inflates straight into this view, so the returned root is this; the select marker starts
     * hidden.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.chat_left_doc_update_message, this);
        mVRoot = v.findViewById(R.id.rl_root);
        mAvatarView = v.findViewById(R.id.chat_left_text_avatar);
        mTvName = v.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = v.findViewById(R.id.chat_left_text_sub_title);
        mTvInfo = v.findViewById(R.id.tv_left_user_info);
        mSelectView = v.findViewById(R.id.left_text_select);
        mLlTags = v.findViewById(R.id.ll_tags);
        viewPin = v.findViewById(R.id.view_pin);
        mPortraitView = v.findViewById(R.id.iv_portrait);
        mEmblemView = v.findViewById(R.id.iv_emblem);
        mSelectView.setVisibility(GONE);
        mItemRootView = v.findViewById(R.id.chat_right_root_layout);

        mllContent = v.findViewById(R.id.ll_content);
        mTvContent = v.findViewById(R.id.tv_content);
        mTvOpen = v.findViewById(R.id.tv_open);
        mTvCancel = v.findViewById(R.id.tv_cancel_follow);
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
        return mDocUpdateChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        mItemRootView.setOnLongClickListener(v -> handleLongClick());

        // Makes the same choice as the plain document row: checkDocInfo when no online-edit URL is
        // set or the file is a smart table, editOnline otherwise. A fresh DocChatMessage is built
        // on every tap.
        mTvOpen.setOnClickListener(v -> {
            DocChatMessage docChatMessage = getDocChatMessage();
            if (TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl())
                    || docChatMessage.getItemType().equals(FileData.FileType.File_SMART_TABLE.getFileType())) {
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, docChatMessage);
            } else {
                OpenDocHelper.Companion.getInstant().editOnline(mActivity, docChatMessage);
            }
        });

        // The un_follow request runs on a background pool and blocks until doFileByOps returns.
        // The message is captured at click time, so a row rebound in the meantime still sends the
        // clicked message's ids.
        mTvCancel.setOnClickListener(v -> HighPriorityCachedTreadPoolExecutor.getInstance().execute(new Runnable() {
            private final DocUpdateChatMessage message = mDocUpdateChatMessage;

            @Override
            public void run() {
                try {
                    // The item id travels twice, inside the JSON params and through itemId on the
                    // builder.
                    JSONObject params = new JSONObject();
                    params.put("type", "follow");
                    params.put("item_id", message.getId());

                    DocCommonReq req = new DocCommonReq.Builder(mActivity)
                            .volumeId(message.getVolumeId())
                            .volumeType(message.getVolumeType())
                            .ownerCode(message.getOwnerCode())
                            .parentId(message.getParentId())
                            .collectionType("")
                            .params(params.toString())
                            .ops("un_follow")
                            .itemId(message.getId())
                            .build();

                    // Only a network success triggers the broadcast; a failure or any exception,
                    // including one from building the JSON, is printed and swallowed, so nothing
                    // on screen changes.
                    if(DocsApiService.Companion.getInstance().doFileByOps(req).isNetSuccess()) {
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("ACTION_UN_FOLLOW_DOC"));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));



    }

    /**
     * Copies location and identity fields from the update message into a new DocChatMessage:
     * volume, owner, parent and id as they are, with file name, file type and name path mapped to
     * name, item type and path. It reads mDocUpdateChatMessage, so it needs a prior
     * refreshItemView.
     */
    @NonNull
    private DocChatMessage getDocChatMessage() {
        DocChatMessage docChatMessage = new DocChatMessage();
        docChatMessage.setVolumeId(mDocUpdateChatMessage.getVolumeId());
        docChatMessage.setVolumeType(mDocUpdateChatMessage.getVolumeType());
        docChatMessage.setOwnerCode(mDocUpdateChatMessage.getOwnerCode());
        docChatMessage.setParentId(mDocUpdateChatMessage.getParentId());
        docChatMessage.setParentId(mDocUpdateChatMessage.getParentId());
        docChatMessage.setId(mDocUpdateChatMessage.getId());
        docChatMessage.setName(mDocUpdateChatMessage.getFileName());
        docChatMessage.setItemType(mDocUpdateChatMessage.getFileType());
        docChatMessage.setPath(mDocUpdateChatMessage.getFileNamePath());
        return docChatMessage;
    }

    /**
     * Consumes the long press outside select mode and lets it through in select mode; no menu is
     * shown in either case.
     */
    private boolean handleLongClick() {
        return !mSelectMode;
    }

    /**
     * Updates the base header and pin marker, then casts and stores the message, so a message of
     * another type fails the cast. The sentence is the operator name, the highlight word and the
     * file name, joined by single spaces.
     */
    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);

        PinHelper.refreshMessagePinnedUI(viewPin, mSession, message.deliveryId);

        mDocUpdateChatMessage = (DocUpdateChatMessage) message;

        String content = mDocUpdateChatMessage.getOperatorName() + " 编辑了 " + mDocUpdateChatMessage.getFileName();
        highLightText(mTvContent, content, "编辑了");
    }

    /**
     * Colors the first occurrence of highLightWord with the skin's primary text color. Because
     * refreshItemView builds the content around that word, indexOf cannot return -1 there.
     * Example: operator A and file b.docx give A, a space, the three-character word, a space, then
     * b.docx; index is 2 and end is 5, so characters 2 to 4 are colored.
     */
    private void highLightText(TextView tv, String content, String highLightWord) {
        SpannableString spannableString = new SpannableString(content);
        int index = content.indexOf(highLightWord);
        int end = index + highLightWord.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return mllContent;
    }

    /**
     * Returns null here and from getMessageSourceView because initView looks up neither a
     * confirm-emergency view nor a message source view.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }
}
