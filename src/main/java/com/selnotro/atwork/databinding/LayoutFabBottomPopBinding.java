/*
 * Wraps an existing floating-button pop-up view under a RelativeLayout root. The root holds a
 * background FrameLayout, a finger image, a RecyclerView for content, and a notice RelativeLayout
 * with a bold text view. bind resolves the five children in a fixed order and builds the holder,
 * or throws at the first id it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;

public final class LayoutFabBottomPopBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flFabBg;

    @NonNull
    public final ImageView ivSlideFinger;

    @NonNull
    public final RecyclerView rlFabContent;

    @NonNull
    public final RelativeLayout rlFabSlideNotice;

    @NonNull
    public final MediumBoldTextView tvFabSlideNotice;

    private LayoutFabBottomPopBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout flFabBg, @NonNull ImageView ivSlideFinger,
            @NonNull RecyclerView rlFabContent, @NonNull RelativeLayout rlFabSlideNotice,
            @NonNull MediumBoldTextView tvFabSlideNotice) {
        this.rootView = rootView;
        this.flFabBg = flFabBg;
        this.ivSlideFinger = ivSlideFinger;
        this.rlFabContent = rlFabContent;
        this.rlFabSlideNotice = rlFabSlideNotice;
        this.tvFabSlideNotice = tvFabSlideNotice;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFabBottomPopBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // Five lookups share one exit: id is set before each search, so a break leaves the id of
        // the first absent view. For example, a missing rl_fab_content stops the search before
        // rl_fab_slide_notice and tv_fab_slide_notice.
        missingId: {
            id = R.id.fl_fab_bg;
            FrameLayout flFabBg = ViewBindings.findChildViewById(rootView, id);
            if (flFabBg == null) {
                break missingId;
            }

            id = R.id.iv_slide_finger;
            ImageView ivSlideFinger = ViewBindings.findChildViewById(rootView, id);
            if (ivSlideFinger == null) {
                break missingId;
            }

            id = R.id.rl_fab_content;
            // The result is assigned to RecyclerView, so a view with this id but of another type
            // fails with ClassCastException instead of the missing-view exception.
            RecyclerView rlFabContent = ViewBindings.findChildViewById(rootView, id);
            if (rlFabContent == null) {
                break missingId;
            }

            id = R.id.rl_fab_slide_notice;
            RelativeLayout rlFabSlideNotice = ViewBindings.findChildViewById(rootView, id);
            if (rlFabSlideNotice == null) {
                break missingId;
            }

            id = R.id.tv_fab_slide_notice;
            // The declared type here is the project's MediumBoldTextView, so the view with this id
            // must be that class or a subclass of it.
            MediumBoldTextView tvFabSlideNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvFabSlideNotice == null) {
                break missingId;
            }

            // The root cast requires the layout's top element to be a RelativeLayout.
            return new LayoutFabBottomPopBinding((RelativeLayout) rootView, flFabBg, ivSlideFinger,
                    rlFabContent, rlFabSlideNotice, tvFabSlideNotice);
        }
        // Only reached through a break; the resource name makes the failed id readable in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
