/*
 * Gives typed access to the layout_common_nothing views: an image, a content RelativeLayout and a
 * text view inside a RelativeLayout root, which is also exposed as rlRoot. inflate creates the
 * layout, optionally adds it to a parent, and then calls bind. bind resolves each child by id and
 * either returns the holder or throws, naming the first id it could not find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class LayoutCommonNothingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView nothingImg;

    @NonNull
    public final RelativeLayout rlContent;

    @NonNull
    public final RelativeLayout rlRoot;

    @NonNull
    public final TextView tvNoData;

    private LayoutCommonNothingBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView nothingImg, @NonNull RelativeLayout rlContent,
            @NonNull RelativeLayout rlRoot, @NonNull TextView tvNoData) {
        this.rootView = rootView;
        this.nothingImg = nothingImg;
        this.rlContent = rlContent;
        this.rlRoot = rlRoot;
        this.tvNoData = tvNoData;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCommonNothingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching so that inflate returns the new root instead of
        // the parent. Attaching, when asked for, is done by addView, so both paths hand bind the
        // same root.
        View root = inflater.inflate(R.layout.layout_common_nothing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCommonNothingBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // Each lookup sets id first, so breaking out leaves the failed id for the error path. For
        // example, if rl_content is absent, tv_no_data is not searched and the message names
        // rl_content.
        missingId: {
            id = R.id.nothing_img;
            ImageView nothingImg = ViewBindings.findChildViewById(rootView, id);
            if (nothingImg == null) {
                break missingId;
            }

            id = R.id.rl_content;
            RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
                break missingId;
            }

            // The root itself serves as rlRoot, so no lookup or null check is needed for it.
            RelativeLayout rlRoot = (RelativeLayout) rootView;

            id = R.id.tv_no_data;
            TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
            if (tvNoData == null) {
                break missingId;
            }

            // All three lookups succeeded at this point; the root cast requires the layout's top
            // element to be a RelativeLayout.
            return new LayoutCommonNothingBinding((RelativeLayout) rootView, nothingImg, rlContent,
                    rlRoot, tvNoData);
        }
        // getResourceName converts the integer id into its package:type/entry name so the message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
