/*
 * Binds the tem_bing_text layout, whose root is a single EmojiconTextView that also serves as the
 * tvTextLabel field. inflate creates the view, optionally adds it to a parent, and then calls
 * bind, which only checks and casts the root because there are no children to look up.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public final class TemBingTextBinding implements ViewBinding {
    @NonNull
    private final EmojiconTextView rootView;

    @NonNull
    public final EmojiconTextView tvTextLabel;

    private TemBingTextBinding(@NonNull EmojiconTextView rootView,
            @NonNull EmojiconTextView tvTextLabel) {
        this.rootView = rootView;
        this.tvTextLabel = tvTextLabel;
    }

    @Override
    @NonNull
    public EmojiconTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TemBingTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return the text view itself, not the parent;
        // the explicit addView below handles attaching.
        View root = inflater.inflate(R.layout.tem_bing_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemBingTextBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, and a null root would pass the cast below. This
        // check stops a binding from being built around null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The label is the root itself, so this binding never fails for a missing child; it fails
        // only with ClassCastException if the root is not an EmojiconTextView.
        EmojiconTextView tvTextLabel = (EmojiconTextView) rootView;

        return new TemBingTextBinding((EmojiconTextView) rootView, tvTextLabel);
    }
}
