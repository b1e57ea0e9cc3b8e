/*
 * Shows app bundles as SelectAppItemView rows and marks the one matching selectedId. Views are
 * created in code rather than from a layout. setSelectedId only stores the new id, so rows change
 * only when they are next bound.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.appstore.ui.component.SelectAppItemView

class SelectAppAdapter(
    private val context: Context,
    private val appList: MutableList<AppBundles>,
    private var selectedId: String?
) : BaseQuickAdapter<AppBundles, SelectAppAdapter.SelectAppViewHolder>(-1, appList) {

    var shouldLoadMore = false

    /**
     * Already-bound rows keep the old mark until the adapter rebinds them, for example through
     * notifyDataSetChanged.
     */
    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): SelectAppViewHolder {
       return SelectAppViewHolder(SelectAppItemView(context))
    }

    override fun convert(holder: SelectAppViewHolder?, app: AppBundles) {
        // Each row compares its bundle with the current selectedId itself; a null id is passed
        // through as is.
        holder?.item?.refreshItem(app, selectedId)
    }

    class SelectAppViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * This cast holds because onCreateDefViewHolder always builds the holder around a
         * SelectAppItemView.
         */
        val item = view as SelectAppItemView
    }
}
