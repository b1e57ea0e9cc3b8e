/*
 * Binds an existing chat time-info view: a status image, a time text, and the LinearLayout root,
 * which is also exposed as the status-info container. bind only wraps a view that is already
 * inflated, looking up the two children by id and throwing with the first id it could not find.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class LayoutChatMessageItemTimeInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivSomeStatus;

    @NonNull
    public final LinearLayout llSomeStatusInfo;

    @NonNull
    public final TextView tvTime;

    private LayoutChatMessageItemTimeInfoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivSomeStatus, @NonNull LinearLayout llSomeStatusInfo,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.ivSomeStatus = ivSomeStatus;
        this.llSomeStatusInfo = llSomeStatusInfo;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutChatMessageItemTimeInfoBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // The id variable records the lookup in progress, so the exception after the block names
        // the first absent child, either iv_some_status or tv_time.
        missingId: {
            id = R.id.iv_some_status;
            ImageView ivSomeStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivSomeStatus == null) {
                break missingId;
            }

            // llSomeStatusInfo needs no lookup because it is the root itself, so it and getRoot
            // return the same LinearLayout object.
            LinearLayout llSomeStatusInfo = (LinearLayout) rootView;

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            return new LayoutChatMessageItemTimeInfoBinding((LinearLayout) rootView, ivSomeStatus,
                    llSomeStatusInfo, tvTime);
        }
        // This is reached only through a break, so id is always the id of a view that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
