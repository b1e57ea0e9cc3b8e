/*
 * Wraps an existing user-tags pop-up under a ConstraintLayout root that holds a tag flow layout, a
 * close image and a username text; the root is also exposed as vRootView. bind finds the three
 * children by id, then builds the holder or throws, naming the first id it could not find.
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
import com.zhy.view.flowlayout.TagFlowLayout;

public final class PopupUserTagsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TagFlowLayout flUserTags;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvUsername;

    @NonNull
    public final ConstraintLayout vRootView;

    private PopupUserTagsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TagFlowLayout flUserTags, @NonNull ImageView ivClose,
            @NonNull TextView tvUsername, @NonNull ConstraintLayout vRootView) {
        this.rootView = rootView;
        this.flUserTags = flUserTags;
        this.ivClose = ivClose;
        this.tvUsername = tvUsername;
        this.vRootView = vRootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupUserTagsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // The three lookups share one exit. id is assigned before each search, so a missing
        // ivClose, for instance, ends the search before tvUsername and is the id reported.
        missingId: {
            id = R.id.flUserTags;
            // The result is typed as the library's TagFlowLayout, so a view of another type under
            // this id fails with ClassCastException.
            TagFlowLayout flUserTags = ViewBindings.findChildViewById(rootView, id);
            if (flUserTags == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tvUsername;
            TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
            if (tvUsername == null) {
                break missingId;
            }

            // vRootView is the same object as the root, so it needs no lookup and can never be
            // missing.
            ConstraintLayout vRootView = (ConstraintLayout) rootView;

            return new PopupUserTagsBinding((ConstraintLayout) rootView, flUserTags, ivClose,
                    tvUsername, vRootView);
        }
        // Only a break reaches here; the message carries the resource name of the id that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
