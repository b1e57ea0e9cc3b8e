/*
 * Holds the views of the time and state line inside a bubble, set through chained setters on an
 * instance from newSomeStatusView(), and fills them from a message in refresh(). Every view is
 * optional: refresh() skips any setter that was never called. A refresh shows the info group,
 * writes the delivery time, hides the extra info text, shows the one-tick icon only for the login
 * user's sent message, and tints the content text when a tint was given.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time and state line inside a message bubble: the views an item view hands over, filled from
 * the message by refresh(). The tick shows once the login user's message is sent.
 */
public class SomeStatusView {

    private ViewGroup vgSomeStatusWrapperParent;
    private View llSomeStatusInfo;
    private TextView tvContentShow;
    private TextView tvTime;
    private TextView tvInfo;
    private ImageView ivStatus;
    /**
     * A drawable resource id; it stays 0 when never set, and refresh() then keeps the tick hidden
     * even for a sent message.
     */
    private int iconOneTick;
    private int iconDoubleTick;
    /**
     * Boxed so that null can mean no tint was given; refresh() then leaves the content text colour
     * as it is.
     */
    private Integer contentTintColor;

    public static SomeStatusView newSomeStatusView() {
        return new SomeStatusView();
    }

    public SomeStatusView setVgSomeStatusWrapperParent(ViewGroup vgSomeStatusWrapperParent) {
        this.vgSomeStatusWrapperParent = vgSomeStatusWrapperParent;
        return this;
    }

    public SomeStatusView setLlSomeStatusInfo(View llSomeStatusInfo) {
        this.llSomeStatusInfo = llSomeStatusInfo;
        return this;
    }

    public SomeStatusView setTvContentShow(TextView tvContentShow) {
        this.tvContentShow = tvContentShow;
        return this;
    }

    public SomeStatusView setTvTime(TextView tvTime) {
        this.tvTime = tvTime;
        return this;
    }

    public SomeStatusView setTvInfo(TextView tvInfo) {
        this.tvInfo = tvInfo;
        return this;
    }

    public SomeStatusView setIvStatus(ImageView ivStatus) {
        this.ivStatus = ivStatus;
        return this;
    }

    public SomeStatusView setIconOneTick(int iconOneTick) {
        this.iconOneTick = iconOneTick;
        return this;
    }

    public SomeStatusView setIconDoubleTick(int iconDoubleTick) {
        this.iconDoubleTick = iconDoubleTick;
        return this;
    }

    public SomeStatusView setContentTintColor(int contentTintColor) {
        this.contentTintColor = contentTintColor;
        return this;
    }

    /** Shows the message's time (HH:mm) and, for the login user's sent message, the tick. */
    public void refresh(ChatPostMessage message) {
        if (null != llSomeStatusInfo) {
            llSomeStatusInfo.setVisibility(View.VISIBLE);
        }
        if (null != tvTime) {
            // A new formatter in the default locale is made on each call; deliveryTime is taken as
            // epoch milliseconds, as java.util.Date expects, and shown as a 24-hour time.
            tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.deliveryTime)));
        }
        if (null != tvInfo) {
            tvInfo.setVisibility(View.GONE);
        }
        if (null != ivStatus) {
            // Sent means the login user's message in state Sended; a received or still-sending
            // message hides the icon, and so does an iconOneTick of 0.
            boolean sent = message.isMyMessage() && ChatStatus.Sended == message.chatStatus;
            ivStatus.setVisibility(sent && 0 != iconOneTick ? View.VISIBLE : View.GONE);
            if (sent && 0 != iconOneTick) {
                ivStatus.setImageResource(iconOneTick);
            }
        }
        if (null != tvContentShow && null != contentTintColor) {
            tvContentShow.setTextColor(contentTintColor);
        }
    }
}
