/*
 * Drives a RecyclerView list for reordering tabs, built from dataList's title rows and tab rows.
 * Rows get stable ids from each item's id. Only a tab row can start a drag, and only when the
 * touch lands on its sort icon. The drag library asks onGetItemDraggableRange which rows a drag
 * may cover and reports moves through onMoveItem. That method passes moves to
 * onMovedItemChangedListener, which also receives taps on the handle icon; the adapter never
 * reorders dataList itself.
 */
package com.selnotro.atwork.modules.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.recyclerview.DraggableItemAdapter
import com.velbevan.workplus.ui.component.recyclerview.ItemDraggableRange
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractDraggableItemViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.selnotro.atwork.modules.main.model.TabsSortTabItem

class BeeWorksTabsSortAdapter(
    private var dataList: List<TabsSortTabItem>
) : RecyclerView.Adapter<AbstractDraggableItemViewHolder>(),
    DraggableItemAdapter<AbstractDraggableItemViewHolder> {

    private val ITEM_TYPE_TITLE = 0
    private val ITEM_TYPE_TAB_ITEM = 1

    init {
        // Stable ids come from getItemId, so each item's id should be unique across dataList.
        setHasStableIds(true)
    }

    /**
     * Must be assigned before any drag or handle tap: both onMoveItem and the handle-icon click
     * read it, and reading an unassigned lateinit throws.
     */
    lateinit var onMovedItemChangedListener: OnTabsChangedListener


    override fun onBindViewHolder(holder: AbstractDraggableItemViewHolder, position: Int) {
        val item = dataList[position]

        if (holder is TabSortTitleViewHolder) {
            holder.tvTitle.text = item.titleContent

        } else if (holder is TabSortItemViewHolder) {

            item.tab?.run {
                holder.tvCardName.text = TabHelper.getTabName(this)

                // The handle icon is shown only for displayed tabs; for hidden tabs it is GONE, so
                // it can't be tapped.
                if (item.tabDisplay) {
                    holder.ivHandleIcon.visibility = View.VISIBLE
                    TabHelper.setTabIcon(holder.ivHandleIcon, this)
                } else {
                    holder.ivHandleIcon.visibility = View.GONE
                }
            }

            // Per showSortBtn, the sort icon shows only for displayed tabs that are not pinned.
            holder.ivSort.visibility = if (item.showSortBtn()) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractDraggableItemViewHolder {
        return when (viewType) {

            ITEM_TYPE_TITLE -> {
                TabSortTitleViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.component_beeworks_custom_sort_tab_item_title, parent, false))
            }
            ITEM_TYPE_TAB_ITEM -> {
                TabSortItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.component_beeworks_custom_sort_tab_item, parent, false)
                ).apply {

                    // The position is read when the tap happens, not when the row was bound, so it
                    // follows any moves made since.
                    ivHandleIcon.setOnClickListener {
                        val adapterPosition = adapterPosition
                        onMovedItemChangedListener.onAddOrRemove(adapterPosition)
                    }
                }
            }

            else -> EmptyItemHolder(View(parent.context))
        }
    }

    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        if (item.isTitle) {
            return ITEM_TYPE_TITLE
        }

        return ITEM_TYPE_TAB_ITEM
    }

    override fun getItemId(position: Int): Long {
        val tab = dataList[position]
        return tab.id
    }


    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    override fun onCheckCanStartDrag(
        holder: AbstractDraggableItemViewHolder,
        position: Int,
        x: Int,
        y: Int
    ): Boolean {
        // Only tab rows can be dragged, and only when the touch point falls inside the sort icon;
        // title rows always refuse.
        if (holder is TabSortItemViewHolder) {
            val handleView = holder.ivSort
            return hitTest(handleView, x, y)
        }

        return false
    }

    override fun onGetItemDraggableRange(
        holder: AbstractDraggableItemViewHolder,
        position: Int
    ): ItemDraggableRange {
        // Example: rows [title, pinned A, B, C, title, D] give last title index 4, so maxPos 3;
        // one pinned tab gives a start of 2, so only B and C (rows 2..3) can be moved. If no title
        // lies past index 0, the range runs to the last row.
        val dataIndex = dataList.indexOfLast { it.isTitle }
        val minPos = if (dataIndex > 0) dataIndex else dataList.size
        val maxPos = minPos - 1
        return ItemDraggableRange(pinnedCount() + 1, maxPos)
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        // Equal positions are dropped so the listener only hears real moves.
        if (fromPosition == toPosition) {
            return
        }

        onMovedItemChangedListener.onMoveItem(fromPosition, toPosition)
    }

    override fun onItemDragStarted(position: Int) {
        // The whole list is rebound both when a drag starts and when it finishes.
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    private fun pinnedCount(): Int {
        // An item with a null tab counts as not pinned.
        return dataList.filter { it.tab?.pinned ?: false }.size
    }

    private fun hitTest(v: View, x: Int, y: Int): Boolean {
        // Translation is rounded to the nearest pixel (+0.5f, then truncated), so the view is
        // tested where it is drawn after being shifted; both edges count as inside.
        val dragTranslationX = (v.translationX + 0.5f).toInt()
        val dragTranslationY = (v.translationY + 0.5f).toInt()
        val dragLeft = v.left + dragTranslationX
        val dragRight = v.right + dragTranslationX
        val dragTop = v.top + dragTranslationY
        val dragBottom = v.bottom + dragTranslationY

        return (x in dragLeft..dragRight && y in dragTop..dragBottom)
    }

    private fun TabsSortTabItem.showSortBtn(): Boolean {
        if (!this.tabDisplay) {
            return false
        }
        if (this.tab?.pinned == true) {
            return false
        }

        return true
    }


    /**
     * Holder with a blank view, used for any view type other than the two constants.
     */
    class EmptyItemHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView)

    class TabSortTitleViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    }

    class TabSortItemViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {

        private val rlRoot: RelativeLayout = itemView.findViewById(R.id.rl_root)
        val ivHandleIcon: ImageView = itemView.findViewById(R.id.iv_handle_icon)
        val tvCardName: TextView = itemView.findViewById(R.id.tv_card_name)
        val ivSort: ImageView = itemView.findViewById(R.id.iv_sort)
    }

    /**
     * Both callbacks receive adapter positions into dataList.
     */
    interface OnTabsChangedListener {

        fun onMoveItem(fromPosition: Int, toPosition: Int)
        fun onAddOrRemove(position: Int)

    }
}
