package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * Under a message sent in someone's name (its display name differs from the sender's), who it
 * is shown as; hidden otherwise.
 */
public class MessageSourceView extends AppCompatTextView {

    public MessageSourceView(Context context) {
        super(context);
    }

    public MessageSourceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(ChatPostMessage message) {
        if (TextUtils.isEmpty(message.mDisplayName) || message.mDisplayName.equals(message.mMyName)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(message.mDisplayName);
    }
}
