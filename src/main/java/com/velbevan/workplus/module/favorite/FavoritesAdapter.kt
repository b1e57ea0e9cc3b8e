/*
 * Supplies a list view with favorites, building each row through FavoriteItemViewBuild according
 * to the favorite's type. A caller pushes data with setFavoritesList or clearData, toggles
 * checkboxes with setSelectMode, and flips single items with setSelectFavorite. Each of these
 * calls notifyDataSetChanged, so getView rebuilds rows from the current list, the select flag and
 * selectedList. selectedList is shared state that outlives data changes and is read back by
 * callers.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.w6s.model.favorite.Favorite

/**
 * 各个收藏类型, 具体展示的 view
 * */
class FavoritesAdapter(ctx: Context) : BaseAdapter() {

    /**
     * Null until the first non-empty list arrives; getCount then reports 0.
     */
    private var favorites: List<Favorite>? = null

    private var selectable: Boolean = false

    private val context: Context = ctx

    /**
     * Membership is decided by Favorite's equals, so contains and remove go by that.
     */
    val selectedList: MutableList<Favorite> = ArrayList()

    @JvmName("selectedFavorites")
    fun getSelectedList(): MutableList<Favorite> = selectedList

    interface OnFavoriteListItemLongClickListener {

        fun onLongClick(favorite: Favorite?)
    }

    private var onFavoriteListItemLongClickListener: OnFavoriteListItemLongClickListener? = null

    fun setOnFavoriteListItemLongClickListener(onFavoriteListItemLongClickListener: OnFavoriteListItemLongClickListener?) {
        this.onFavoriteListItemLongClickListener = onFavoriteListItemLongClickListener
    }

    fun setFavoritesList(favoriteList: List<Favorite>?) {
        // An empty list returns early and leaves the earlier items on screen; clearData is the way
        // to empty the view.
        if (favoriteList!!.isEmpty()) {
            return
        }
        this.favorites = favoriteList
        notifyDataSetChanged()
    }

    fun setSelectMode(selectable: Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    fun clearData() {
        this.favorites = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Works as a toggle: a second call with an equal favorite removes it again.
     */
    fun setSelectFavorite(favorite: Favorite) {
        if (selectedList.contains(favorite)) {
            selectedList.remove(favorite)
        } else {
            selectedList.add(favorite)
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val favorite = getItem(position)
        val favoriteItemView: FavoriteBaseItemView = FavoriteItemViewBuild.getInstance().getItemView(context, favorite)
        favoriteItemView.setOnFavoriteListItemLongClickListener(onFavoriteListItemLongClickListener)
        favoriteItemView.setFavorite(context, favorite)
        favoriteItemView.showSelect(selectable)
        favoriteItemView.setChecked(selectedList.contains(favorite))

        return favoriteItemView
    }

    override fun getItem(position: Int): Favorite {
        return favorites!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the hash of favoriteId widened to Long, so two favorites with the same
        // favoriteId get the same id.
        return getItem(position).favoriteId.hashCode().toLong()
    }

    override fun getCount(): Int {
        return favorites?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val favorite = getItem(position)
        return FavoriteItemViewBuild.getItemViewType(favorite)
    }

    override fun getViewTypeCount(): Int {
        // Must exceed every value FavoriteItemViewBuild.getItemViewType returns, as BaseAdapter
        // requires.
        return 22
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
