/*
 * Edits a channel's name or description on one screen, chosen by the DiscussionModifyType passed
 * through initBundle. onViewCreated wires listeners and reads the arguments, then refreshView
 * fills the title, hint, current text, counter and length limit for that type. Users who are not
 * owner or admin get a read-only field with no OK button or counter. OK sends the trimmed text to
 * ChannelFuncHelper.modifyChannelInfo as a ChannelModifyRequest; the callback then shows a toast,
 * hides the keyboard and finishes. Back and destroy both hide the soft keyboard.
 */
package com.selnotro.atwork.modules.channel.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest;
import com.selnotro.atwork.api.sdk.chatroom.model.Intro;
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.EditTextUtil;
import com.w6s.W6sKt;

public class ChannelModifyFragment extends BackHandledFragment{

    private ImageView mBackView;
    private RelativeLayout mRlRoot;
    private TextView mTitleView;
    private TextView mOkButton;
    private ScrollView mSvWrapModifyText;
    private EditText mModifyText;
    private TextView mNumberTv;

    private String mChannelId;
    private boolean mIsOwnerOrAdmin;
    private String mContent;
    private DiscussionModifyType mDiscussionModifyType;
    /**
     * These limits match the fixed "0/30" and "0/200" counter texts set in refreshView, and they
     * feed both the length cap and the live counter.
     */
    private int MAX_CHANNEL_NAME_LENGTH = 30;
    private int MAX_CHANNEL_DESC_LENGTH = 200;

    /**
     * Holds the starting content once refreshView runs; the OK handler's fallback branch compares
     * the input against it.
     */
    private String mOriginValue = "";
    /**
     * 群通知是否有修改
     */
    private boolean mIsNoticeContentChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_info_modify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before refreshView sets the starting text, so the counter watcher
        // fires on that setText and replaces the fixed 0/N text with the real count.
        registerListener();
        initData();
        // mIsOwnerOrAdmin is filled by initData just above, so that call must come before this
        // check.
        if (mIsOwnerOrAdmin)  {
            mModifyText.requestFocus();
            mModifyText.postDelayed(() -> AtworkUtil.showInput(mActivity, mModifyText), 300);
        } else {
            mModifyText.setEnabled(false);
            mOkButton.setVisibility(View.GONE);
            mNumberTv.setVisibility(View.GONE);
        }


        refreshView();
    }

    @Override
    protected void findViews(View v) {
        mRlRoot = v.findViewById(R.id.rl_root);

        mBackView = v.findViewById(R.id.title_bar_group_info_back);

        mTitleView = v.findViewById(R.id.title_bar_group_info_name);
        mOkButton = v.findViewById(R.id.title_bar_group_info_ok);
        mSvWrapModifyText = v.findViewById(R.id.sv_view);
        mModifyText = v.findViewById(R.id.group_info_modify_text);
        mNumberTv = v.findViewById(R.id.group_info_number_tv);
    }

    private void initData() {
        // Keys must match those written by initBundle, and DISCUSSION_INFO carries the channel id.
        // Without arguments the fields keep their defaults, and refreshView configures nothing
        // because the type stays null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            mChannelId = bundle.getString("DISCUSSION_INFO");
            mIsOwnerOrAdmin = bundle.getBoolean("IS_OWNER_OR_ADMIN");
            mContent = bundle.getString("CONTENT");
            mDiscussionModifyType = (DiscussionModifyType) bundle.getSerializable("GROUP_MODIFY_TYPE");
        }

    }

    private void registerListener() {
        mBackView.setOnClickListener(v -> onBackPressed());



        // Touching the scroll area schedules the keyboard 300 ms later. Returning false leaves the
        // event unconsumed, so the ScrollView still handles the touch.
        mSvWrapModifyText.setOnTouchListener((v, event) -> {
            mModifyText.postDelayed(() -> AtworkUtil.showInput(mActivity, mModifyText), 300);
            return false;
        });

        mOkButton.setOnClickListener(v -> {
            String inputValue = mModifyText.getText().toString().trim();
            // Blank or whitespace-only input is ignored without feedback.
            if (TextUtils.isEmpty(inputValue)) return;

            // Both types call the same method; modifyChannel itself picks the request field from
            // the type.
            if (DiscussionModifyType.CHANNEL_NAME.equals(mDiscussionModifyType)) {
                modifyChannel(inputValue);

            } else if (DiscussionModifyType.CHANNEL_DESC.equals(mDiscussionModifyType)) {
                modifyChannel(inputValue);
            } else {
                // Reached only when no modify type was set. Unchanged input closes the activity
                // with a slide-out animation; otherwise the keyboard is just hidden.
                if(null != mOriginValue&& mOriginValue.equals(inputValue)) {
                    AtworkUtil.hideInput(mActivity, mModifyText);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }else {
                    AtworkUtil.hideInput(mActivity, mModifyText);
                }
            }
        });

        mModifyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the programmatic setText in refreshView, paints the OK text
                // in the skin's primary color.
                mOkButton.setTextColor(SkinThemeResource.getColor(W6sKt.getCtxApp(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text));
            }

            @Override
            public void afterTextChanged(Editable s) {
                String numberString = "";
                // Example: a name that StringUtils.getWordCount counts as 12 shows 12/30. When no
                // type is set, the counter is blanked.
                if (DiscussionModifyType.CHANNEL_NAME.equals(mDiscussionModifyType)) {
                    numberString = StringUtils.getWordCount(s.toString()) + "/" + MAX_CHANNEL_NAME_LENGTH;
                } else if (DiscussionModifyType.CHANNEL_DESC.equals(mDiscussionModifyType)) {
                    numberString = StringUtils.getWordCount(s.toString()) + "/" + MAX_CHANNEL_DESC_LENGTH;
                }
                mNumberTv.setText(numberString);

            }
        });
    }


    private void modifyChannel(String inputValue) {
        ChannelModifyRequest channelModifyRequest = null;

        // The first argument carries a new name. Anything else is sent as an Intro in the third
        // argument, with the other slots left null.
        if (DiscussionModifyType.CHANNEL_NAME.equals(mDiscussionModifyType)) {
            channelModifyRequest = new ChannelModifyRequest(inputValue, null, null);
        } else {
            Intro intro = new Intro();
            intro.setIntro(inputValue);

            channelModifyRequest = new ChannelModifyRequest(null, null, intro);
        }

        // The callback shows the success toast, hides the keyboard if the fragment still has an
        // activity, and finishes.
        ChannelFuncHelper.modifyChannelInfo(mActivity, mChannelId, channelModifyRequest, result -> {
            AtworkToast.showToast(ChannelUtil.INSTANCE.getChannelStr(getString(R.string.channel_modify_info_success)));
            if (null != mActivity) AtworkUtil.hideInput(mActivity);

            finish();
            return null;
        });


    }


    private void refreshView() {
        if (DiscussionModifyType.CHANNEL_NAME.equals(mDiscussionModifyType)) {
            if (mIsOwnerOrAdmin) {
                mTitleView.setText(mDiscussionModifyType.getTitle());
            }else {
                mTitleView.setText(ChannelUtil.INSTANCE.getChannelStr(getString(R.string.channel_name)));
            }
            // This is only a starting value; the counter watcher overwrites it as soon as the text
            // below is set.
            mNumberTv.setText("0/30");

            mOriginValue = mContent;
            mModifyText.setHint(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channel_input_modify_name)));
            mModifyText.setText(mOriginValue);

            mModifyText.setSelection(mOriginValue.length());
            // Newlines in an existing name become spaces. This runs before the newline watcher
            // below is added, which would otherwise delete them outright.
            if (mOriginValue.contains("\n")) {
                mOriginValue = mOriginValue.replace("\n", " ");
                mModifyText.setText(mOriginValue);
            }

            // Strips any newline typed or pasted and steps the cursor back one. The inner setText
            // re-enters this watcher, which then finds no newline and stops. Example: pressing
            // Enter after "abc" leaves the cursor at 4, so it is put back at 3.
            mModifyText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String string = mModifyText.getText().toString();
                    int lastPosition = mModifyText.getSelectionStart();
                    if (string.contains("\n")) {
                        string = string.replace("\n", "");
                        mModifyText.setText(string);
                        if (lastPosition > 0) {
                            mModifyText.setSelection(lastPosition - 1);
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // EditTextUtil caps input at the name limit, with a tip formatted from the channel
            // name and the limit.
            EditTextUtil.setEditTextMaxCharLengthInput(mModifyText, MAX_CHANNEL_NAME_LENGTH, true, String.format(getString(R.string.channel_name_max_length_tip), ChannelUtil.INSTANCE.getChannelName(), MAX_CHANNEL_NAME_LENGTH + ""));

        } else if (DiscussionModifyType.CHANNEL_DESC.equals(mDiscussionModifyType)) {
            if (mIsOwnerOrAdmin) {
                mTitleView.setText(mDiscussionModifyType.getTitle());
            }else {
                mTitleView.setText(ChannelUtil.INSTANCE.getChannelStr(getString(R.string.channel_desc)));
            }

            mNumberTv.setText("0/200");

            mOriginValue = mContent;
            mModifyText.setHint(ChannelUtil.INSTANCE.getChannelStr(getResources().getString(R.string.channel_input_modify_desc)));
            mModifyText.setText(mOriginValue);
            // The cursor moves to the end only when there is content to load.
            if (mOriginValue != null)
                mModifyText.setSelection(mOriginValue.length());




            // Same cap as the name branch, but at 200 with the description tip; no newline
            // filtering is added here, so descriptions may span lines.
            EditTextUtil.setEditTextMaxCharLengthInput(mModifyText, MAX_CHANNEL_DESC_LENGTH, true, String.format(getString(R.string.channel_desc_max_length_tip), ChannelUtil.INSTANCE.getChannelName(), MAX_CHANNEL_DESC_LENGTH + ""));

        }
    }

    /**
     * Must run before onViewCreated so initData finds these arguments. The keys written here are
     * the ones it reads, and the type travels as a Serializable enum.
     */
    public void initBundle(String discussionId, boolean isOwnerOrAdmin, String content, DiscussionModifyType discussionModifyType) {
        Bundle bundle = new Bundle();
        bundle.putString("DISCUSSION_INFO", discussionId);
        bundle.putBoolean("IS_OWNER_OR_ADMIN", isOwnerOrAdmin);
        bundle.putString("CONTENT", content);
        bundle.putSerializable("GROUP_MODIFY_TYPE", discussionModifyType);
        setArguments(bundle);
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden first on every back path, and both paths return false.
        AtworkUtil.hideInput(mActivity, mModifyText);

        // When the notice-changed flag is set, leaving is put to a dialog instead of finishing at
        // once.
        if (mIsNoticeContentChanged) {
            showNoticeChangedSaveDialog();
            return false;
        }
        finish();
        return false;
    }

    private void showNoticeChangedSaveDialog() {
        // Only the dead (exit) button gets a click listener, which finishes; the bright button
        // carries the continue-editing text.
        new AtworkAlertDialog(getContext())
                .setContent(R.string.discussion_notice_exit_tip)
                .setBrightBtnText(R.string.discussion_notice_edit_continue)
                .setBrightBtnTextColor(SkinThemeResource.getColor(getContext(), com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
                .setDeadBtnText(R.string.exit2)
                .setDeadBtnTextColor(SkinThemeResource.getColor(getContext(), com.velbevan.workplus.resources.skin.R.color.skin_secondary))
                .hideTitle()
                .setClickDeadColorListener(v -> finish())
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers the case where the fragment has no activity left at this point.
        if (null != mActivity) AtworkUtil.hideInput(mActivity);

    }

    @Override
    public void applySkin() {
        super.applySkin();
    }

    public enum DiscussionModifyType {
        /**
         * Each constant supplies its screen title from a string resource passed through
         * ChannelUtil.getChannelStr, resolved with the application context at call time.
         */
        CHANNEL_NAME {
            @Override
            public String getTitle() {
                return ChannelUtil.INSTANCE.getChannelStr(W6sKt.getCtxApp().getResources().getString(R.string.channel_modify_name));
            }
        },
        CHANNEL_DESC {
            @Override
            public String getTitle() {
                return ChannelUtil.INSTANCE.getChannelStr(W6sKt.getCtxApp().getResources().getString(R.string.channel_modify_desc));
            }
        };


        public abstract String getTitle();
    }
}
