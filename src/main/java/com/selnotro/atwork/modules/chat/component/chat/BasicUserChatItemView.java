package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Base of the item views of a message from a user (left: someone else, right: the login user):
 * avatar, source line, and the time and state line.
 */
public abstract class BasicUserChatItemView extends BasicChatItemView {

    public BasicUserChatItemView(Context context) {
        super(context);
    }

    public BasicUserChatItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ImageView getAvatarView();

    /** The frame drawn over the avatar; not used by this list. */
    protected abstract ImageView getPortraitView();

    @Nullable
    protected abstract MessageSourceView getMessageSourceView();

    /** The time and state line in the bubble, where the view has one. */
    @Nullable
    protected SomeStatusView getSomeStatusView() {
        return null;
    }

    /** The background the bubble blinks with when the chat jumps to the message. */
    @Nullable
    protected Drawable getBlinkDrawable() {
        return null;
    }

    /** Shows the message's urgent ("bing") state; plain messages have none. */
    protected void refreshEmergencyStatus(ChatPostMessage chatPostMessage) {
    }

    /** Colours of a burn-after-reading message; the base has none of its own. */
    protected void burnSkin() {
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        ImageView portraitView = getPortraitView();
        if (null != portraitView) {
            portraitView.setVisibility(GONE);
        }
        MessageSourceView sourceView = getMessageSourceView();
        if (null != sourceView) {
            sourceView.refresh(message);
        }
        SomeStatusView someStatusView = getSomeStatusView();
        if (null != someStatusView) {
            someStatusView.refresh(message);
        }
        refreshEmergencyStatus(message);
        if (message.isBurn()) {
            burnSkin();
        }
    }
}
