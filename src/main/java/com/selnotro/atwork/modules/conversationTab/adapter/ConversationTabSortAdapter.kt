/*
 * Backs the tab-sorting list: each Tab in dataList becomes a row whose remove, edit and sort
 * buttons depend on the mode flag set through setMode. Taps on remove and edit, and moves reported
 * by the drag framework, are passed as positions to the OnChildFuncChangedListener, which has to
 * be set with setChildFuncListener before any of them happen. A drag starts only from a touch
 * inside the sort icon, and its start and finish each rebind every row. A tap elsewhere on a row
 * opens that tab through ConversationTabHelper.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.recyclerview.DraggableItemAdapter
import com.velbevan.workplus.ui.component.recyclerview.ItemDraggableRange
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractDraggableItemViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.conversationTab.ui.ConversationTabUI
import com.selnotro.atwork.modules.conversationTab.util.ConversationTabHelper

class ConversationTabSortAdapter(private val context: FragmentActivity, private val session: Session, val dataList: MutableList<Tab>) :
    RecyclerView.Adapter<AbstractDraggableItemViewHolder>(), DraggableItemAdapter<AbstractDraggableItemViewHolder> {

    /**
     * Only view type the adapter reports; every row uses the same layout and holder.
     */
    private var ITEM_TYPE_ITEM = 0
    /**
     * lateinit, so a remove, edit or move before setChildFuncListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onChildFuncListener: OnChildFuncChangedListener

    /**
     * true is the plain mode with all row buttons hidden, false is the editing mode; it starts as
     * true.
     */
    private var mCheckMore = true

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractDraggableItemViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.component_conversation_tab_sort_item, parent, false)
        val holder = ConversationTabSortItemViewHolder(view)
        holder.ivHandleIcon.setOnClickListener {
            // The position is read at click time rather than bind time, so it follows moves;
            // NO_POSITION, as for a row being removed or not yet laid out, is ignored.
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                if (!dataList[position].type.equals("system", true)) { //不是系统tab 才支持移除
                    onChildFuncListener.onRemove(position)
                }
            }

        }

        holder.ivEdit.setOnClickListener {
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                if (!dataList[position].type.equals("system", true)) {
                    onChildFuncListener.onEditTab(position)
                }
            }

        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return ITEM_TYPE_ITEM
    }

    override fun getItemId(position: Int): Long {
        // The stable id is the tab's sort value, so two tabs with equal sort share an id.
        return dataList[position].sort.toLong()
    }

    override fun onBindViewHolder(holder: AbstractDraggableItemViewHolder, position: Int) {
        val tabInfo = dataList[position]
        if (holder is ConversationTabSortItemViewHolder) {

            holder.tvTabName.text = tabInfo.i18nTitle
            // Sets the three buttons from the mode; the handle visibility set there is overwritten
            // a few lines below.
            handleShowBtn(mCheckMore, holder.ivSort, holder.ivHandleIcon, holder.ivEdit, tabInfo)

            ConversationTabUI.showConversationTabIcon(tabInfo, holder.ivCover)

            // In editing mode the message tab row is dimmed to 30% opacity.
            if (tabInfo.id == "message" && !mCheckMore) {
                holder.rlRoot.alpha = 0.3f
            } else {
                holder.rlRoot.alpha = 1f
            }

            // Final say on the remove handle: shown only while editing and only for tabs whose
            // type is not exactly "system", a case-sensitive check.
            if (tabInfo.type != "system" && !mCheckMore) {
                holder.ivHandleIcon.visibility = View.VISIBLE
            } else {
                holder.ivHandleIcon.visibility = View.GONE
            }

            // Pin and file tabs get a faded handle, but a tap on it is still forwarded as a
            // removal when their type is not system.
            if (tabInfo.id == "pin" || tabInfo.id == "file") {
                holder.ivHandleIcon.alpha = 0.3f
            } else {
                holder.ivHandleIcon.alpha = 1f
            }
        }


        // Set again on every bind, using the tab that was at this position when the row was bound.
        holder.itemView.setOnClickListener {
            ConversationTabHelper.clickConversationTab(context, tabInfo, session)
        }
    }

    private fun showSortBtn(item: Tab): Boolean {
        return !item.id.equals("message")
    }

    private fun canEdit(item: Tab): Boolean {
        return !item.type.equals("system", true) //是系统tab 不支持编辑
    }

    override fun onGetItemDraggableRange(holder: AbstractDraggableItemViewHolder, position: Int): ItemDraggableRange {
        // Every position is a valid drag target; with 5 tabs the range is 0 to 4.
        return ItemDraggableRange(0, dataList.size - 1)
    }

    /**
     * A drag begins only when (x, y) falls inside the sort icon's bounds; any other holder type
     * never starts one.
     */
    override fun onCheckCanStartDrag(holder: AbstractDraggableItemViewHolder, position: Int, x: Int, y: Int): Boolean {
        var action = false
        when (holder) {
            is ConversationTabSortItemViewHolder -> action = hitTest(holder.ivSort, x, y)
        }
        return action
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    override fun onItemDragStarted(position: Int) {
        notifyDataSetChanged()
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        // A move onto the same slot is dropped; other moves go to the listener, and dataList is
        // not reordered here.
        if (fromPosition == toPosition) {
            return
        }

        onChildFuncListener.onMoveItem(fromPosition, toPosition)
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    private fun hitTest(v: View, x: Int, y: Int): Boolean {
        // Translation is rounded by adding 0.5 and truncating, e.g. 2.6 becomes 3, so the hit box
        // follows an icon shifted by translation.
        val tx = (v.translationX + 0.5f).toInt()
        val ty = (v.translationY + 0.5f).toInt()
        val left = v.left + tx
        val right = v.right + tx
        val top = v.top + ty
        val bottom = v.bottom + ty

        // All four edges count as a hit.
        return x >= left && x <= right && y >= top && y <= bottom
    }


    /**
     * Switches between plain (true) and editing (false) mode and rebinds every row.
     */
    fun setMode(mode: Boolean) {
        mCheckMore = mode
        notifyDataSetChanged()
    }

    class ConversationTabSortItemViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {
        val rlRoot = itemView.findViewById<RelativeLayout>(R.id.rl_root)
        val ivHandleIcon = itemView.findViewById<ImageView>(R.id.iv_handle_icon)
        val tvTabName = itemView.findViewById<TextView>(R.id.tv_tab_name)
        val ivSort = itemView.findViewById<ImageView>(R.id.iv_sort)
        val ivEdit = itemView.findViewById<ImageView>(R.id.iv_edit)
        val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
    }

    /**
     * In editing mode the sort icon is hidden only for the message tab, and the edit icon for any
     * tab whose type is system in any letter case.
     */
    private fun handleShowBtn(checkMore: Boolean, ivSort: ImageView, ivHandleIcon: ImageView, ivEdit: ImageView, item: Tab) {
        if (checkMore) {
            ivSort.visibility = View.GONE
            ivHandleIcon.visibility = View.GONE
            ivEdit.visibility = View.GONE
        } else {
            ivHandleIcon.visibility = View.VISIBLE

            if (showSortBtn(item)) {
                ivSort.visibility = View.VISIBLE
            } else {
                ivSort.visibility = View.GONE
            }

            if (canEdit(item)) {
                ivEdit.visibility = View.VISIBLE
            } else {
                ivEdit.visibility = View.GONE
            }


        }
    }

    fun setChildFuncListener(listener: OnChildFuncChangedListener) {
        onChildFuncListener = listener
    }


    /**
     * Each method receives positions in dataList as they are at the moment of the action.
     */
    interface OnChildFuncChangedListener {
        fun onRemove(position: Int)
        fun onEditTab(position: Int)
        fun onMoveItem(fromPosition: Int, toPosition: Int)
    }
}
