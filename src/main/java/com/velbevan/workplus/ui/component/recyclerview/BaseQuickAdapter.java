/*
 * Shows a list as adapter rows in the order: one header row (only while header views exist), the
 * data items, then one load-more row (only when getLoadMoreViewCount allows it). Every position is
 * turned into a data index by subtracting getHeaderLayoutCount. Binding the last row calls
 * autoLoadMore, which marks the load-more view as loading and asks the listener for the next page.
 * The caller then answers with loadMoreComplete, loadMoreEnd or setNewData, which reset the shared
 * flags mLoading and mNextLoadEnable. Row holders are built by reflection from the BaseViewHolder
 * subtype that the subclass names as a type argument, or as plain BaseViewHolder.
 */
package com.velbevan.workplus.ui.component.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.recyclerview.loadmore.LoadMoreView;
import com.velbevan.workplus.ui.component.recyclerview.loadmore.SimpleLoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: subclasses make rows (from a layout id or in
 * onCreateDefViewHolder) and fill them in convert. It adds optional header views above the
 * items, item clicks, and a "load more" row at the end that asks its listener for the next page
 * when it comes into view.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * These view types are reserved for the header and load-more rows. A getDefItemViewType
     * override that returned one of them would make a data row be built and bound as that special
     * row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * mContext and mLayoutInflater are set in onCreateViewHolder, so getItemView can only run from
     * there on. mLayoutResId stays 0 when the constructor was given 0.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    /**
     * All header views go into this one vertical layout, which the adapter shows as a single row
     * at position 0. addHeaderView creates it lazily.
     */
    private LinearLayout mHeaderLayout;

    private LoadMoreView mLoadMoreView = new SimpleLoadMoreView();
    @Nullable
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * These flags start false and are all turned on by setOnLoadMoreListener. setEnableLoadMore
     * toggles mLoadMoreEnable, loadMoreEnd clears mNextLoadEnable, and mLoading stays true from
     * autoLoadMore until loadMoreComplete, loadMoreEnd or setNewData.
     */
    private boolean mNextLoadEnable = false;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    @Nullable
    private RecyclerView mRecyclerView;

    @Nullable
    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // A null list is replaced by an empty ArrayList; otherwise the given list object itself is
        // kept. When layoutResId is 0, no layout is set, so a subclass must override
        // onCreateDefViewHolder.
        mData = null == data ? new ArrayList<>() : data;
        if (0 != layoutResId) {
            mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** Where item is in the data; -1 when it is not there. */
    public int getItemPosition(T item) {
        // indexOf compares with equals and returns the first match.
        return mData.indexOf(item);
    }

    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(@Nullable List<T> data) {
        // The list reference is replaced. The load-more state is reset only when a listener
        // exists, and the status goes back to default so that binding the last row can request a
        // page again.
        mData = null == data ? new ArrayList<>() : data;
        if (null != mRequestLoadMoreListener) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // The load-more count must be read before removing, because removing the only item empties
        // mData and so drops the load-more row. For example, with one item, no header and a
        // load-more row, the code removes row 0 and then the load-more row at 0 + 0 = 0.
        int oldLoadMoreCount = getLoadMoreViewCount();
        mData.remove(position);
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        if (1 == oldLoadMoreCount && 0 == getLoadMoreViewCount()) {
            notifyItemRemoved(getLoadMoreViewPosition());
        }
        // This rebinds the rows after the removed one so their positions are read again. For
        // example, with 5 items and a header, removing position 2 removes row 3, then changes 5 -
        // 2 = 3 rows starting at row 3.
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    // ---- header

    public int addHeaderView(View header) {
        boolean created = false;
        // The layout takes its context from the first header view added and fills the width.
        if (null == mHeaderLayout) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            created = true;
        }
        boolean wasEmpty = 0 == mHeaderLayout.getChildCount();
        mHeaderLayout.addView(header);
        // The header row is inserted only when the layout had no children before. Later headers go
        // into the existing row, so no notify call is needed for them. The return value is the
        // header's index inside that layout.
        if (created || wasEmpty) {
            notifyItemInserted(0);
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    /**
     * 1 while header views exist (they share one row), else 0.
     */
    public int getHeaderLayoutCount() {
        return null == mHeaderLayout || 0 == mHeaderLayout.getChildCount() ? 0 : 1;
    }

    // ---- clicks

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // ---- load more

    public void setLoadMoreView(@NonNull LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(@Nullable RequestLoadMoreListener listener, @Nullable RecyclerView recyclerView) {
        // This makes no notify call; the load-more row appears the next time RecyclerView reads
        // the item count. recyclerView may be null.
        mRequestLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
        mRecyclerView = recyclerView;
    }

    public void setEnableLoadMore(boolean enable) {
        // The row's count is compared before and after the change, so a notify call is made only
        // when the row really appears or disappears. A row that appears starts in the default
        // status.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (1 == oldCount && 0 == newCount) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (0 == oldCount && 1 == newCount) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /**
     * The requested page arrived; the row goes back to waiting for the next one.
     */
    public void loadMoreComplete() {
        // This does nothing while no load-more row is shown, for example when the data is empty.
        if (0 == getLoadMoreViewCount()) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * Everything is loaded; with [gone] the row shows nothing instead of the "no more" view.
     */
    public void loadMoreEnd(boolean gone) {
        if (0 == getLoadMoreViewCount()) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        // The gone flag stays on the view until the next loadMoreEnd. With gone set and
        // mNextLoadEnable false, getLoadMoreViewCount already returns 0, so the row at
        // getLoadMoreViewPosition, just past the data, is removed.
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    private int getLoadMoreViewCount() {
        // The count is 0 when no listener is set, when load-more is disabled, when loading ended
        // with the row gone, or when there is no data. In every other case it is 1.
        if (null == mRequestLoadMoreListener || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndGone()) {
            return 0;
        }
        if (mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        // The row sits just after the header and the data. For example, a header and 10 items put
        // it at 1 + 10 = 11.
        return getHeaderLayoutCount() + mData.size();
    }

    private void autoLoadMore(int position) {
        // The request runs only while binding the last adapter row, which is the load-more row
        // whenever it exists.
        if (0 == getLoadMoreViewCount() || position < getItemCount() - 1) {
            return;
        }
        if (LoadMoreView.STATUS_DEFAULT != mLoadMoreView.getLoadMoreStatus() || mLoading || !mNextLoadEnable) {
            return;
        }
        // The status is set to loading and mLoading to true before the listener is called, so
        // rebinding the same row does not request a second page. Posting keeps the listener, and
        // any notify call it makes, out of RecyclerView's layout pass.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        mLoading = true;
        Runnable request = () -> {
            if (null != mRequestLoadMoreListener) {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        };
        if (null != mRecyclerView) {
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a header, 3 items and a load-more row: position 0 is the header,
        // positions 1 to 3 map to data 0 to 2, and position 4 is the load-more row.
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return LOADING_VIEW;
    }

    /**
     * The view type of the item at [position] of the data.
     */
    protected int getDefItemViewType(int position) {
        // The default returns 0 for every item.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case HEADER_VIEW:
                // A View can have only one parent, so the shared header layout is detached from
                // whatever holds it before a new holder wraps it.
                ViewGroup oldParent = (ViewGroup) mHeaderLayout.getParent();
                if (null != oldParent) {
                    oldParent.removeView(mHeaderLayout);
                }
                return plainHolder(mHeaderLayout);
            case LOADING_VIEW:
                // The header and load-more holders are always plain BaseViewHolder, whatever K is.
                return plainHolder(mLoadMoreView.createView(parent));
            default:
                K itemHolder = onCreateDefViewHolder(parent, viewType);
                // Only data rows get the click listener.
                bindViewClickListener(itemHolder);
                return itemHolder;
        }
    }

    private void bindViewClickListener(final K holder) {
        if (null == holder) {
            return;
        }
        View view = holder.itemView;
        view.setOnClickListener(v -> {
            if (null == mOnItemClickListener) {
                return;
            }
            // The position is read at click time, because the row may have moved since it was
            // bound. NO_POSITION means the row is being removed or laid out again, and then the
            // click is ignored.
            int position = holder.getBindingAdapterPosition();
            if (RecyclerView.NO_POSITION == position) {
                return;
            }
            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
        });
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // This runs for every row before binding, but it acts only on the last one.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            default:
                // Subtracting the header count turns the adapter position into the data index.
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private K plainHolder(View view) {
        // Because of erasure, this cast is not checked at runtime.
        return (K) new BaseViewHolder(view);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /**
     * Makes the holder class this adapter declares for K (when it has a constructor taking the
     * row view), or a plain BaseViewHolder.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (null != holderClass && BaseViewHolder.class != holderClass) {
            try {
                // The constructor of a non-static inner class takes its outer instance first, and
                // this adapter is passed as that instance. If no matching constructor is found, or
                // the call fails, the code falls through to a plain BaseViewHolder.
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException ignored) {
                // falls back to the plain holder below
            }
        }
        return (K) new BaseViewHolder(view);
    }

    @Nullable
    private static Class<?> findHolderClass(Class<?> adapterClass) {
        Class<?> current = adapterClass;
        // The search walks up the superclasses, so a generic class between this adapter and
        // BaseQuickAdapter also counts. It returns the first class argument that is a
        // BaseViewHolder subtype; for example, MyAdapter extends BaseQuickAdapter<Item, MyHolder>
        // gives MyHolder. An argument that is itself parameterized is not a Class, so it is
        // skipped.
        while (null != current && Object.class != current) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }
}
