/*
 * Base for the item views of the login user's messages: it runs the parent class's refresh, then
 * refreshes the sending-state view that each subclass returns, so a subclass only has to supply
 * that view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/** Base of the item views of the login user's messages: the sending state beside the bubble. */
public abstract class RightBasicUserChatItemView extends BasicUserChatItemView {

    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ChatSendStatusView getChatSendStatusView();

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        // The parent refresh runs first; a subclass that returns null here shows no sending state
        // and gets no error.
        ChatSendStatusView statusView = getChatSendStatusView();
        if (null != statusView) {
            statusView.refresh(message);
        }
    }
}
