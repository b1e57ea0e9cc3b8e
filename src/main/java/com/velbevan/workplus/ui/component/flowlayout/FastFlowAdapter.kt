package com.velbevan.workplus.ui.component.flowlayout

import android.view.View
import androidx.annotation.LayoutRes

/**
 * Feeds a FastFlowLayout: each item is a view inflated from [itemLayoutId] and filled by
 * [onBind]; [onItemClick] hears taps. The optional expand view ([expandLayoutId], 0 for none)
 * ends the collapsed flow; [onBindExpand] shows its state (expanded or not) and returns true when
 * it handled the tap itself, false to let the layout toggle.
 */
class FastFlowAdapter<T>(
    @LayoutRes val itemLayoutId: Int,
    val data: List<T>,
    val onBind: (View, T, Int) -> Unit,
    val onItemClick: (View, T, Int) -> Unit,
    @LayoutRes val expandLayoutId: Int = 0,
    val onBindExpand: ((View, Boolean) -> Boolean)? = null
) {

    private val observers = ArrayList<() -> Unit>()

    internal fun registerObserver(observer: () -> Unit) {
        observers.add(observer)
    }

    internal fun unregisterObserver(observer: () -> Unit) {
        observers.remove(observer)
    }

    /**
     * Re-binds every item view.
     */
    fun notifyDataSetChanged() {
        observers.toList().forEach { it() }
    }
}
