/*
 * Supplies the history list's load-more footer to the LoadMoreView base: the layout to inflate and
 * the ids of its loading, failed and finished views.
 */
package com.selnotro.atwork.modules.chat.component.history

import com.velbevan.workplus.ui.component.recyclerview.loadmore.LoadMoreView
import com.selnotro.atwork.R

class MessageHistoryLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.message_history_view_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }
}
