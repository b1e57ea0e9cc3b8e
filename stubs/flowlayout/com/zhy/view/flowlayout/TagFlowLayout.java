// Stand-in for hongyangAndroid's FlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout of selectable tags from a TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows one tag per adapter item. A click toggles that tag's selection, then reports the selected
 * positions to the select listener and the click to the tag click listener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** The positions selected now. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @Override
    public void onChanged() {
        removeAllViews();
        selected.clear();
        TagAdapter a = adapter;
        @SuppressWarnings("unchecked")
        Set<Integer> preChecked = a.getPreCheckedList();
        for (int i = 0; i < a.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tag = a.getView(this, i, a.getItem(i));
            TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                tagView.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) lp));
            } else {
                MarginLayoutParams mlp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (lp != null) {
                    mlp.width = lp.width;
                    mlp.height = lp.height;
                }
                tagView.setLayoutParams(mlp);
            }
            tag.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagView.addView(tag);
            addView(tagView);

            if (preChecked.contains(i)) {
                setChecked(i, tagView, true);
            } else {
                a.unSelected(i, tag);
            }
            final int position = i;
            tagView.setOnClickListener(v -> onTagClicked((TagView) v, position));
        }
    }

    private void setChecked(int position, TagView tagView, boolean checked) {
        tagView.setChecked(checked);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, tagView.getTagView());
        } else {
            selected.remove(position);
            adapter.unSelected(position, tagView.getTagView());
        }
    }

    /**
     * Each click toggles the tag with no limit, whereas the library's TagFlowLayout also honours a
     * max_select count: once that many tags are selected, clicks on unselected tags are ignored,
     * and at a count of one the selection moves to the clicked tag.
     */
    private void onTagClicked(TagView tagView, int position) {
        setChecked(position, tagView, !tagView.isChecked());
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView.getTagView(), position, this);
        }
    }

    /** Holds one tag view; its checked state shows as state_checked to children that duplicate it. */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        View getTagView() {
            return getChildAt(0);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) mergeDrawableStates(state, CHECKED_STATE);
            return state;
        }
    }
}
