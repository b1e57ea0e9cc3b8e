/*
 * Binds each ShowListItem into a SearchListItemView with the current key, which colours the
 * matches and wires app-bundle add buttons to itemActionListener. The key and searchAction are
 * plain fields set by the caller, and changing them does not redraw the list by itself. Row clicks
 * and the adjustment after each bind both go to the single OnMainHandleClickListener.
 */
package com.selnotro.atwork.modules.search.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchAction

/**
 * A list of search results (contacts, groups, apps), one [SearchListItemView] a row, the searched
 * key coloured. Taps go to the [OnMainHandleClickListener]; after each row is drawn the listener
 * may adjust it. [robotShow]: the list sits in the assistant's search page.
 */
class SearchResultListAdapter(
    private val context: FragmentActivity,
    private val fragment: Fragment?,
    private val items: List<ShowListItem>,
    val robotShow: Boolean,
) : RecyclerView.Adapter<SearchResultListAdapter.ResultHolder>() {

    interface OnMainHandleClickListener {
        fun onItemRefresh(searchListItemView: SearchListItemView, realPosition: Int, showListItem: ShowListItem)

        fun onItemClick(realPosition: Int, showListItem: ShowListItem)

        fun onItemChildClick(realPosition: Int, childPosition: Int, showListItem: ShowListItem)
    }

    private var key = ""
    /**
     * Readable from outside, so listeners can check which search this list serves. A null passed
     * to setSearchAction resets it to DEFAULT.
     */
    var searchAction: SearchAction = SearchAction.DEFAULT
        private set
    private var mainHandleClickListener: OnMainHandleClickListener? = null

    /** Redraws the rows when an app of the list is added, updated or applied for. */
    private val itemActionListener = object : SearchListItemView.OnItemActionListener {
        override fun onInstalledApp(bundleId: String?) = notifyDataSetChanged()

        override fun onUpdatedApp(bundleId: String?) = notifyDataSetChanged()

        override fun onApplyingApp(bundleId: String?) = notifyDataSetChanged()
    }

    fun setKey(key: String?) {
        this.key = key ?: ""
    }

    fun setSearchAction(searchAction: SearchAction?) {
        this.searchAction = searchAction ?: SearchAction.DEFAULT
    }

    fun setOnMainHandleClickListener(listener: OnMainHandleClickListener?) {
        mainHandleClickListener = listener
    }

    class ResultHolder(val searchListItemView: SearchListItemView) : RecyclerView.ViewHolder(searchListItemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
        /**
         * A row built from the fragment finds the activity for its add button through that
         * fragment; otherwise the row uses its context as the activity.
         */
        val view = fragment?.let { SearchListItemView(it) } ?: SearchListItemView(context)
        return ResultHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val item = items[position]
        holder.searchListItemView.refreshView(item, key, itemActionListener)
        // Only the last row loses its divider: with 3 items, position 2 hides it.
        holder.searchListItemView.hideLine(position == items.size - 1)
        holder.searchListItemView.setOnClickListener {
            // The position is read at click time rather than taken from the bind, because rows can
            // shift after binding. NO_POSITION means the row is being removed or laid out, so the
            // click is dropped.
            val realPosition = holder.bindingAdapterPosition
            if (realPosition != RecyclerView.NO_POSITION) {
                mainHandleClickListener?.onItemClick(realPosition, items[realPosition])
            }
        }
        // Called last, so whatever the listener changes overrides what refreshView set.
        mainHandleClickListener?.onItemRefresh(holder.searchListItemView, position, item)
    }
}
