/*
 * Turns EmblemItemInfo rows into RecyclerView rows. Title rows become padded TextViews, and every
 * other row becomes a four-column grid that is rebuilt on each bind. Each cell loads its icon
 * through ImageCacheHelper and passes taps to the listener. selectedId is only read while cells
 * are built, so a new selection shows only after the owner calls notifyDataSetChanged.
 */
package com.selnotro.atwork.modules.emblem.adapter

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.emblem.inter.OnEmblemSelectedListener
import com.selnotro.atwork.modules.emblem.model.EmblemItemInfo
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.model.emblem.EmblemShowItem

/**
 * The rows of an emblem list: section titles, and grids of emblems (or avatar portraits) whose
 * tap goes to [itemClickListener]; the item of [selectedId] is marked.
 */
class EmblemListRvAdapter(
    private val activity: Activity,
    private val items: List<EmblemItemInfo>,
    private val isPortrait: Boolean,
    private val itemClickListener: OnEmblemSelectedListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedId: String? = null

    private class RowVH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The row's type is also its view type, so onCreateViewHolder and onBindViewHolder agree on
     * which view a row uses.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A LinearLayoutManager is added only when the RecyclerView has no layout manager yet.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_TITLE gets a grid, not only TYPE_EMBLEMS.
        val view: View = if (viewType == EmblemItemInfo.TYPE_TITLE) {
            TextView(activity).apply {
                val padding = DensityUtil.dip2px(12f)
                setPadding(padding, padding, padding, 0)
            }
        } else {
            GridLayout(activity).apply { columnCount = COLUMNS }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        val view = holder.itemView
        // Binding decides by view class, which follows from the view type chosen in
        // onCreateViewHolder.
        if (view is TextView) {
            view.text = row.title
            return
        }
        val grid = view as GridLayout
        // Grids are reused across rows, so the old cells must be removed before this row's items
        // are added.
        grid.removeAllViews()
        // Cells split the screen width, not the RecyclerView's width. A 1080 px wide screen gives
        // 270 px cells.
        val cellWidth = activity.resources.displayMetrics.widthPixels / COLUMNS
        row.showItems.forEach { item -> grid.addView(cell(item), GridLayout.LayoutParams().apply { width = cellWidth }) }
    }

    private fun cell(item: EmblemShowItem): View {
        // Portrait icons are drawn larger than emblem icons.
        val size = DensityUtil.dip2px(if (isPortrait) 56f else 48f)
        val icon = ImageView(activity)
        ImageCacheHelper.displayImageByUrlOrMediaId(item.getShowIcon(), icon, ImageCacheHelper.getImageOptions())
        val name = TextView(activity).apply {
            text = item.showName
            gravity = Gravity.CENTER
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = DensityUtil.dip2px(8f)
            setPadding(padding, padding, padding, padding)
            addView(icon, LinearLayout.LayoutParams(size, size))
            addView(name)
            isSelected = item.id == selectedId
            // With nothing selected, every cell is fully opaque. Once a cell is selected, all the
            // others dim to 0.6.
            alpha = if (selectedId == null || isSelected) 1F else 0.6F
            setOnClickListener { itemClickListener?.onEmblemSelected(item) }
        }
    }

    companion object {
        private const val COLUMNS = 4
    }
}
