/*
 * Supplies the recycler view load-more footer with its layout and the ids of its loading, failed
 * and finished child views, all taken from one layout.
 */
package com.velbevan.workplus.module.contact.component

import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.loadmore.LoadMoreView

class BaseContactItemLoadMoreView: LoadMoreView() {

    override fun getLayoutId(): Int { return R.layout.quick_view_load_more }

    override fun getLoadingViewId(): Int { return R.id.load_more_loading_view }

    override fun getLoadFailViewId(): Int { return R.id.load_more_load_fail_view }

    override fun getLoadEndViewId(): Int { return R.id.load_more_load_empty_view }

}
