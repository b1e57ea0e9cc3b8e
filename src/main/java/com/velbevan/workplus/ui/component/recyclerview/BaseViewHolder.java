package com.velbevan.workplus.ui.component.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a BaseQuickAdapter row: finds (and caches) the row's views by id and knows the
 * row's position in the adapter's data, header rows not counted.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * The index of this row's item in the adapter's data, or NO_POSITION.
     */
    public int getRealPosition() {
        int position = getBindingAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return RecyclerView.NO_POSITION;
        }
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getBindingAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            return position - ((BaseQuickAdapter<?, ?>) adapter).getHeaderLayoutCount();
        }
        return position;
    }
}
