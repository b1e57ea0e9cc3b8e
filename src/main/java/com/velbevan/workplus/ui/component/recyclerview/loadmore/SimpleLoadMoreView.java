/*
 * Builds the default load-more row in code instead of inflating a layout: a 48dp-high frame
 * holding a centred spinner, a grey retry glyph and a short grey line. Each view gets an id
 * generated for this instance. LoadMoreView.convert then finds the three views through these
 * getters and shows the one that fits the current status.
 */
package com.velbevan.workplus.ui.component.recyclerview.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The load-more row used when a list sets none: a spinner, a retry text or a "no more" line,
 * built in code.
 */
public class SimpleLoadMoreView extends LoadMoreView {

    /**
     * generateViewId gives ids that belong to this instance, so the views made by createView can
     * only be found through this same instance's getters.
     */
    private final int loadingViewId = View.generateViewId();
    private final int loadFailViewId = View.generateViewId();
    private final int loadEndViewId = View.generateViewId();

    @NonNull
    @Override
    public View createView(@NonNull ViewGroup parent) {
        Context context = parent.getContext();
        // Sizes are dp multiplied by density. At density 3 the row is 144px high and the spinner
        // is 72px square.
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        ProgressBar loading = new ProgressBar(context);
        loading.setId(loadingViewId);
        int size = (int) (24 * density);
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        TextView fail = new TextView(context);
        fail.setId(loadFailViewId);
        fail.setText("\u21bb");
        fail.setTextColor(Color.GRAY);
        root.addView(fail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View end = new View(context);
        end.setId(loadEndViewId);
        end.setBackgroundColor(0xFFE5E5E5);
        // The end line is 48dp wide and at least 1px thick. At density 0.75, (int) density is 0,
        // and Math.max raises it to 1.
        root.addView(end, new FrameLayout.LayoutParams((int) (48 * density), Math.max(1, (int) density), Gravity.CENTER));
        return root;
    }

    @Override
    public int getLayoutId() {
        // The base createView inflates this id. Here createView is overridden and does not read
        // it.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return loadFailViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return loadEndViewId;
    }
}
