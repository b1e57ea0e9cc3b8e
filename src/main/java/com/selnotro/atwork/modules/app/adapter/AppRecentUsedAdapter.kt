/*
 * Shows recently used app bundles in a RecyclerView, one AppRecentUsedItem per row.
 * onCreateDefViewHolder creates each row's view, and convert fills it through setRecentBundle.
 */
package com.selnotro.atwork.modules.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.component.AppRecentUsedItem

class AppRecentUsedAdapter(private val context: Context, private var datas: ArrayList<AppBundles>): BaseQuickAdapter<AppBundles, AppRecentUsedAdapter.AppRecentUsedVH>(-1, datas) {

    class AppRecentUsedVH(view: View) : BaseViewHolder(view) {

        val appRecentUsedItem = view as AppRecentUsedItem?

    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): AppRecentUsedVH {
        // Row views are built from the adapter's context, and the parent is ignored.
        return AppRecentUsedVH(AppRecentUsedItem(context))
    }

    override fun convert(helper: AppRecentUsedVH?, item: AppBundles?) {
        // A null item returns before binding, so a recycled row keeps showing whichever bundle it
        // last displayed.
        if(item == null) return

        helper?.appRecentUsedItem?.setRecentBundle(item)
    }
}
