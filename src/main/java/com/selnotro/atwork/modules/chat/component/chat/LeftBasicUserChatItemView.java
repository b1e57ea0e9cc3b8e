package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.component.chat.extension.LeftBasicUserChatItemViewExtensionKt;
import com.selnotro.atwork.modules.emblem.helper.EmblemHelper;
import com.selnotro.atwork.modules.emblem.model.EmblemShowerSource;

/** Base of the item views of a message from someone else: the sender's name beside the bubble. */
public abstract class LeftBasicUserChatItemView extends BasicUserChatItemView {

    private final List<TextView> tvTagList = new ArrayList<>();

    /** The sender whose emblem this row waits for. */
    private String emblemFrom;

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract TextView getNameView();

    protected abstract TextView getSubTitleView();

    protected abstract TextView getInfoView();

    /** The row of the sender's tags (e.g. bot); null when the view has none. */
    @Nullable
    public abstract View getTagLinerLayout();

    /** The tag views of the tag row, kept for reuse between refreshes. */
    public List<TextView> getTvTagList() {
        return tvTagList;
    }

    protected abstract ImageView getEmblemView();

    /** The "confirm" of an urgent message; null when the view has none. */
    @Nullable
    protected abstract TextView getConfirmEmergencyView();

    /** Every message of this list shows its sender. */
    public boolean shouldShowAvatar(ChatPostMessage message) {
        return true;
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        TextView nameView = getNameView();
        if (null != nameView) {
            String name = !TextUtils.isEmpty(message.mDisplayName) ? message.mDisplayName : message.mMyName;
            nameView.setText(TextUtils.isEmpty(name) ? message.from : name);
        }
        hide(getSubTitleView());
        hide(getInfoView());
        refreshEmblem(message);
        hide(getConfirmEmergencyView());
        // a discussion member's tags, else the bot tag of a bot's message, else no tag row
        if (!LeftBasicUserChatItemViewExtensionKt.refreshDiscussionMemberTagView(this, message)) {
            View tagLinerLayout = getTagLinerLayout();
            if (null != tagLinerLayout && !message.isFromBot()) {
                tagLinerLayout.setVisibility(GONE);
            }
            LeftBasicUserChatItemViewExtensionKt.refreshBotTagView(this, message);
        }
    }

    /** The small icon of the emblem the sender wears; hidden until the sender is known, and when none is worn. */
    private void refreshEmblem(ChatPostMessage message) {
        ImageView emblemView = getEmblemView();
        hide(emblemView);
        emblemFrom = message.from;
        if (null == emblemView || TextUtils.isEmpty(message.from)) {
            return;
        }
        String from = message.from;
        UserManager.getInstance().queryUserByUserId(getContext(), from, message.mFromDomain, new UserAsyncNetService.OnQueryUserListener() {
            @Override
            public void onSuccess(User user) {
                // the row may show another message by now
                if (from.equals(emblemFrom)) {
                    EmblemHelper.showSmallEmblem(EmblemShowerSource.Chat, user.getEmblemSmallIcon(), emblemView);
                }
            }

            @Override
            public void networkFail(NetWorkFailReason reason) {
            }
        });
    }

    private static void hide(@Nullable View view) {
        if (null != view) {
            view.setVisibility(GONE);
        }
    }
}
