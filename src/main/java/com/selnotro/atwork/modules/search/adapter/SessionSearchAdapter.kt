/*
 * Shows message search results and inserts a free-version tip row for each item flagged as one.
 * getItemViewType picks the row kind from the item, onCreateDefViewHolder builds the matching
 * view, and convert binds it. setData swaps in a new list together with new keywords, which each
 * result row receives. Items marked not visible get a blurred overlay on their row.
 */
package com.selnotro.atwork.modules.search.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView
import com.selnotro.atwork.utils.BlurViewHelper
import eightbitlab.com.blurview.BlurView

class SessionSearchAdapter(
    private val fragment: Fragment,
    dataList: List<SearchMessageItem>,
    key: String,
    keys: Array<String>
) :
    BaseQuickAdapter<SearchMessageItem, BaseViewHolder>(-1, dataList as MutableList<SearchMessageItem>) {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateDefViewHolder.
     */
    private val ITEM_TYPE_FREE_TIP = 1
    private var ITEM_TYPE_NORMAL = 0

    private var keyword = key
    private var keywords = keys

    /**
     * Held beside the adapter's own data so getItemViewType can read an item's free-version flag
     * by position.
     */
    private var dataList: List<SearchMessageItem> = dataList
    /**
     * Shared by every result row. Any install, update or apply event from one row redraws all
     * rows, not just that one.
     */
    private var listener = object : SearchListItemView.OnItemActionListener {
        override fun onInstalledApp(bundleId: String) {
            notifyDataSetChanged()
        }

        override fun onUpdatedApp(bundleId: String) {
            notifyDataSetChanged()
        }

        override fun onApplyingApp(bundleId: String) {
            notifyDataSetChanged()
        }

    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == ITEM_TYPE_NORMAL) {
            val view = SearchListItemView(fragment)
            SearchListItemVH(view)
        } else if (viewType == ITEM_TYPE_FREE_TIP) {
            val fragmentManager = fragment.childFragmentManager
            val view = FreeTipView(context, fragmentManager)
            FreeTipItemVH(view)
        } else {
            null!!
        }
    }

    override fun convert(helper: BaseViewHolder, item: SearchMessageItem) {
        if (helper is SearchListItemVH) {
            val vh: SearchListItemVH = helper
            val view = vh.searchListItemView.findViewById<BlurView>(R.id.blurView)

            // The blur is set up only for hidden items. The overlay is also set to GONE for
            // visible items because a recycled holder may still show it from an earlier item.
            if (item.isNoVisibleItem) {
                fragment.activity?.window?.let {
                    BlurViewHelper.blurView(context, 2f, view, it)
                }
            }
            view.visibility = if (item.isNoVisibleItem) View.VISIBLE else View.GONE

            vh.searchListItemView.refreshView(item, keyword, keywords, listener)
        } else if (helper is FreeTipItemVH) {
            helper.freeTipItemView.refreshView()
        }
    }

    override fun getItemViewType(position: Int): Int {
        dataList?.let {
            return if (it[position].isFreeVersionItem) ITEM_TYPE_FREE_TIP else ITEM_TYPE_NORMAL
        }
        return ITEM_TYPE_NORMAL
    }

    fun setData(
        dataList: List<SearchMessageItem>,
        keyword: String,
        keywords: Array<String>
    ) {
        // Keywords are updated before setNewInstance, so rows bound after the refresh use the new
        // terms.
        this.keyword = keyword
        this.keywords = keywords
        // Must change together with the adapter's list, or getItemViewType would read flags from
        // the old list.
        this.dataList = dataList
        setNewInstance(dataList as MutableList<SearchMessageItem>)

        notifyDataSetChanged()
    }

    class SearchListItemVH(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The cast holds because the normal view type always gets a SearchListItemView.
         */
        val searchListItemView = itemView as SearchListItemView
    }

    class FreeTipItemVH(itemView: View) : BaseViewHolder(itemView) {
        val freeTipItemView = itemView as FreeTipView
    }
}
