/*
 * Wraps an existing send-at-time pop-up under a ConstraintLayout root. The root holds a delete
 * image, change-time and send-time text views, a divider view and a title text view, and the root
 * is also exposed as vRootView. bind resolves the five children in a fixed order, then builds the
 * holder or throws, naming the first id it could not find.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class PopupNewBingSendAtTimeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final TextView tvChangeTime;

    @NonNull
    public final TextView tvSendTime;

    @NonNull
    public final View vDiver;

    @NonNull
    public final TextView vPopupTitle;

    @NonNull
    public final ConstraintLayout vRootView;

    private PopupNewBingSendAtTimeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivDelete, @NonNull TextView tvChangeTime,
            @NonNull TextView tvSendTime, @NonNull View vDiver, @NonNull TextView vPopupTitle,
            @NonNull ConstraintLayout vRootView) {
        this.rootView = rootView;
        this.ivDelete = ivDelete;
        this.tvChangeTime = tvChangeTime;
        this.tvSendTime = tvSendTime;
        this.vDiver = vDiver;
        this.vPopupTitle = vPopupTitle;
        this.vRootView = vRootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupNewBingSendAtTimeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // The lookups use camelCase ids such as ivDelete and vPopupTitle. id is assigned before
        // each search so that a break carries the failed id to the error path.
        missingId: {
            id = R.id.ivDelete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.tvChangeTime;
            TextView tvChangeTime = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeTime == null) {
                break missingId;
            }

            id = R.id.tvSendTime;
            TextView tvSendTime = ViewBindings.findChildViewById(rootView, id);
            if (tvSendTime == null) {
                break missingId;
            }

            id = R.id.vDiver;
            // vDiver is typed as plain View, so any view type with this id is accepted and only
            // its absence fails.
            View vDiver = ViewBindings.findChildViewById(rootView, id);
            if (vDiver == null) {
                break missingId;
            }

            id = R.id.vPopupTitle;
            TextView vPopupTitle = ViewBindings.findChildViewById(rootView, id);
            if (vPopupTitle == null) {
                break missingId;
            }

            // vRootView is the root cast again, not a separate child, so it always equals getRoot.
            ConstraintLayout vRootView = (ConstraintLayout) rootView;

            // Reached only after all five lookups found their views; if the root is not a
            // ConstraintLayout, the cast throws ClassCastException.
            return new PopupNewBingSendAtTimeBinding((ConstraintLayout) rootView, ivDelete,
                    tvChangeTime, tvSendTime, vDiver, vPopupTitle, vRootView);
        }
        // id still holds the first id that was not found, for example tvSendTime when both it and
        // vDiver are absent, because the block breaks at the first failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
