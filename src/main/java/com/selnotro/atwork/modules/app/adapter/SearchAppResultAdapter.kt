/*
 * Binds app search results to SearchListItemView rows, each given the current search text and one
 * shared action listener. An install, update or apply event from any row redraws the whole list,
 * so every row is bound again against the same data.
 */
package com.selnotro.atwork.modules.app.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.search.component.SearchListItemView

class SearchAppResultAdapter(private val context: Fragment, private var searchValue: String, private var datas: List<AppBundles>) : BaseQuickAdapter<AppBundles, SearchAppResultAdapter.SearchAppResultVH>(-1, datas) {

    class SearchAppResultVH(view: View) : BaseViewHolder(view) {
        /**
         * The cast works because onCreateDefViewHolder builds only SearchListItemView rows.
         */
        val searchListResultView = itemView as SearchListItemView?
    }

    /**
     * The bundle id is ignored; each callback refreshes all rows rather than just the row that
     * changed.
     */
    private val listener = object: SearchListItemView.OnItemActionListener {

        override fun onInstalledApp(bundleId: String?) {
            notifyDataSetChanged()
        }

        override fun onUpdatedApp(bundleId: String?) {
            notifyDataSetChanged()
        }

        override fun onApplyingApp(bundleId: String?) {
            notifyDataSetChanged()
        }

    }


    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SearchAppResultVH {
        // Every view type gets the same kind of view, built from the Fragment.
        return SearchAppResultVH(SearchListItemView(context))
    }

    override fun convert(helper: SearchAppResultVH?, item: AppBundles) {
        // If the holder or its view is null, the bind does nothing.
        helper?.searchListResultView?.apply {
            hideLine(false)
            refreshView(item, searchValue, listener)
        }
    }

}
