/*
 * Holds typed references to the three children of the item_voice_text_play layout: two images and
 * a text view under a LinearLayout root. inflate creates the layout, optionally adds it to a
 * parent, and then passes the new root to bind. bind looks up each child by id and either builds
 * the immutable holder or throws, naming the first id it could not find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemVoiceTextPlayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivPlay;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final TextView tvVoiceSource;

    private ItemVoiceTextPlayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlay,
            @NonNull ImageView ivSelect, @NonNull TextView tvVoiceSource) {
        this.rootView = rootView;
        this.ivPlay = ivPlay;
        this.ivSelect = ivSelect;
        this.tvVoiceSource = tvVoiceSource;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVoiceTextPlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params while still
        // returning the inflated root, not the parent. The attaching is done by the explicit
        // addView below, so bind always receives the item's own root.
        View root = inflater.inflate(R.layout.item_voice_text_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVoiceTextPlayBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // Each failed lookup breaks out to the one shared error path, and id still holds the id
        // that was being looked up. For example, if iv_select is absent, the message names
        // iv_select and tv_voice_source is never searched.
        missingId: {
            id = R.id.iv_play;
            ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivPlay == null) {
                break missingId;
            }

            id = R.id.iv_select;
            ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.tv_voice_source;
            TextView tvVoiceSource = ViewBindings.findChildViewById(rootView, id);
            if (tvVoiceSource == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout; a root of any other
            // type throws ClassCastException here.
            return new ItemVoiceTextPlayBinding((LinearLayout) rootView, ivPlay, ivSelect,
                    tvVoiceSource);
        }
        // getResourceName turns the integer id into its readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
