package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter;
import com.selnotro.atwork.modules.chat.data.AnchorView;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;

import java.util.List;

/**
 * Base of the chat list's item views: the message they show, the select mode of the list (a tap
 * then toggles the message's selection), and the click listeners of the chat screen. A subclass
 * inflates its layout, then calls registerListener().
 */
public abstract class BasicChatItemView extends FrameLayout {

    /** Whether the chat list is choosing messages (taps select instead of opening). */
    protected boolean mSelectMode;

    protected ChatItemClickListener mChatItemClickListener;

    protected ChatItemLongClickListener mChatItemLongClickListener;

    /** The message type's presenter, refreshed with the message when set. */
    @SuppressWarnings("rawtypes")
    protected IChatViewRefreshUIPresenter mChatViewRefreshUIPresenter;

    public BasicChatItemView(Context context) {
        super(context);
    }

    public BasicChatItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ChatPostMessage getMessage();

    protected abstract ImageView getSelectView();

    protected abstract View getMessageRootView();

    /** The bubble: taps on it go to handleContentRootViewClick, pop-ups point at it. */
    protected View getContentRootView() {
        return getMessageRootView();
    }

    /** The whole message with its time and state, where the view has one. */
    protected View getMessageRootTotalContent() {
        return getMessageRootView();
    }

    /** The text that selection of part of the message works on; null when it has none. */
    TextView getSelectTextView() {
        return null;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
    }

    public void setChatItemClickListener(ChatItemClickListener listener) {
        mChatItemClickListener = listener;
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener listener) {
        mChatItemLongClickListener = listener;
    }

    /** Handles a tap on the bubble; true when handled. */
    protected boolean handleContentRootViewClick() {
        return false;
    }

    protected void registerListener() {
        View contentRootView = getContentRootView();
        if (null != contentRootView) {
            contentRootView.setOnClickListener(v -> {
                if (mSelectMode) {
                    toggleSelect();
                    return;
                }
                handleContentRootViewClick();
            });
        }
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setOnClickListener(v -> toggleSelect());
        }
    }

    private void toggleSelect() {
        ChatPostMessage message = getMessage();
        if (null == message) {
            return;
        }
        message.select = !message.select;
        select(message.select);
    }

    /** Shows the message's selection. */
    protected void select(boolean selected) {
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setSelected(selected);
        }
    }

    /** Selects or unselects the message and shows it (scroll selection). */
    public void updateSelect(boolean selected) {
        ChatPostMessage message = getMessage();
        if (null != message) {
            message.select = selected;
        }
        select(selected);
    }

    public AnchorView getAnchorView() {
        View contentRootView = getContentRootView();
        return new AnchorView(getMessageRootView(), null != contentRootView ? contentRootView : this);
    }

    /** Shows the message: the select box in select mode, then the type's presenter. */
    @SuppressWarnings("unchecked")
    public void refreshItemView(ChatPostMessage message) {
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setVisibility(mSelectMode ? VISIBLE : GONE);
            selectView.setSelected(message.select);
        }
        if (null != mChatViewRefreshUIPresenter) {
            mChatViewRefreshUIPresenter.refreshItemView(message);
        }
        themeSkin();
    }

    /** Refreshes only what the payloads name (ChatDetailItemDataRefreshPayload). */
    public void refreshItemViewPayload(ChatPostMessage message, List<Object> payloads) {
    }

    /** The item's own bot action view; null when it has none (one is then put above its pin view). */
    public BotChatView vBotChatView() {
        return null;
    }

    /** Colours from the skin; the base has none of its own. */
    protected void themeSkin() {
    }
}
