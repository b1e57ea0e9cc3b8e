package com.selnotro.atwork.component.recyclerview;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The app's list adapter under its older package; see the ui component's BaseQuickAdapter.
 */
public abstract class BaseQuickAdapter<T, K extends com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder>
        extends com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter<T, K> {

    // Nested types are not inherited by name in Kotlin, so the ones callers name are repeated here.
    public interface OnItemClickListener
            extends com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter.OnItemClickListener {
    }

    public interface RequestLoadMoreListener
            extends com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter.RequestLoadMoreListener {
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }
}
