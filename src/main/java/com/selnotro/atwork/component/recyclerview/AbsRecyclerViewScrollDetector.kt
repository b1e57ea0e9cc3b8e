package com.selnotro.atwork.component.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells whether a list is being scrolled up (content moves towards its end) or down, ignoring
 * moves smaller than the threshold (px).
 */
abstract class AbsRecyclerViewScrollDetector : RecyclerView.OnScrollListener() {

    private var scrollThreshold = 0

    private var listView: RecyclerView? = null

    abstract fun onScrollUp()

    abstract fun onScrollDown()

    fun setListView(listView: RecyclerView?) {
        this.listView = listView
    }

    fun setScrollThreshold(scrollThreshold: Int) {
        this.scrollThreshold = scrollThreshold
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (null != listView && recyclerView !== listView) {
            return
        }
        if (Math.abs(dy) <= scrollThreshold) {
            return
        }
        if (dy > 0) {
            onScrollUp()
        } else {
            onScrollDown()
        }
    }
}
