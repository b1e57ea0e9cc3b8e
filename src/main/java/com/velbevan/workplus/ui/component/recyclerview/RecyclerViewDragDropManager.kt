/*
 * Drag reordering is split between ItemTouchHelper, which moves the dragged view, and a wrapper
 * adapter, which remaps positions so the rows appear in their new order while the inner adapter's
 * data stays unchanged. A touch listener starts a drag on ACTION_DOWN. From then until clearView,
 * wrapper.dragFrom holds the start position and dragTo holds the current one; dragFrom being
 * NO_POSITION means no drag is in progress. createWrappedAdapter must run before
 * attachRecyclerView's callbacks can do anything, since each callback returns early while wrapper
 * or draggable is null.
 */
package com.velbevan.workplus.ui.component.recyclerview

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the user reorder the rows of a DraggableItemAdapter by dragging them. Wrap the adapter
 * with createWrappedAdapter, set the wrapper on the RecyclerView, then attachRecyclerView. A drag
 * starts on a touch the adapter accepts in onCheckCanStartDrag; while it lasts the wrapper shows
 * the rows in their new order, and when it ends the adapter gets onMoveItem(from, to) once.
 */
class RecyclerViewDragDropManager {

    /**
     * wrapper and draggable stay null until createWrappedAdapter is called.
     */
    private var wrapper: WrapperAdapter<RecyclerView.ViewHolder>? = null

    private var draggable: DraggableItemAdapter<RecyclerView.ViewHolder>? = null

    /**
     * range is the allowed drop range for the current drag, taken when the drag starts and cleared
     * when it ends.
     */
    private var range: ItemDraggableRange? = null

    @Suppress("UNCHECKED_CAST")
    fun createWrappedAdapter(adapter: RecyclerView.Adapter<*>): RecyclerView.Adapter<*> {
        require(adapter is DraggableItemAdapter<*>) { "the adapter must implement DraggableItemAdapter" }
        // The cast is unchecked: the adapter's holder type is not verified.
        draggable = adapter as DraggableItemAdapter<RecyclerView.ViewHolder>
        return WrapperAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).also { wrapper = it }
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Rows can be dragged only up or down; 0 swipe flags turn swiping off.
                return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }

            // With long-press dragging off, drags start only through startDrag in the touch
            // listener below.
            override fun isLongPressDragEnabled(): Boolean = false

            override fun isItemViewSwipeEnabled(): Boolean = false

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val wrapper = wrapper ?: return false
                val draggable = draggable ?: return false
                // These are wrapper positions, since the wrapper is the adapter set on the
                // RecyclerView.
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                    return false
                }
                // A null range gives null == false, which is false, so the row may go anywhere.
                if (range?.checkInRange(to) == false) {
                    return false
                }
                // The drop is checked against the position where the drag started, not the row's
                // current position.
                if (!draggable.onCheckCanDrop(wrapper.dragFrom, to)) {
                    return false
                }
                // dragTo is updated before notifyItemMoved so that rows rebound after the move use
                // the new mapping. The inner adapter is not told.
                wrapper.dragTo = to
                wrapper.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                val wrapper = wrapper ?: return
                // Without a recorded drag there is nothing to report.
                if (wrapper.dragFrom == RecyclerView.NO_POSITION) {
                    return
                }
                val from = wrapper.dragFrom
                val to = wrapper.dragTo
                // The drag state is cleared before onMoveItem. If the adapter then reports its
                // move, the forwarded notification meets an identity mapping instead of being
                // shifted a second time. onMoveItem is called even when from equals to, and the
                // result passed to onItemDragFinished is true.
                wrapper.dragFrom = RecyclerView.NO_POSITION
                wrapper.dragTo = RecyclerView.NO_POSITION
                range = null
                draggable?.onMoveItem(from, to)
                draggable?.onItemDragFinished(from, to, true)
            }
        })
        touchHelper.attachToRecyclerView(recyclerView)

        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only ACTION_DOWN can start a drag. This listener returns false in every case, so
                // the RecyclerView's own touch handling goes on.
                if (e.actionMasked != MotionEvent.ACTION_DOWN) {
                    return false
                }
                val wrapper = wrapper ?: return false
                val draggable = draggable ?: return false
                if (wrapper.dragFrom != RecyclerView.NO_POSITION) {
                    return false
                }
                val child = rv.findChildViewUnder(e.x, e.y) ?: return false
                val holder = rv.getChildViewHolder(child) ?: return false
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return false
                }
                // The touch is turned into coordinates relative to the row, with translation
                // removed, and + 0.5f rounds non-negative values. For example, e.x 130.7 with left
                // 100 and no translation gives 31.2, so x is 31.
                val x = (e.x - child.left - child.translationX + 0.5f).toInt()
                val y = (e.y - child.top - child.translationY + 0.5f).toInt()
                if (!draggable.onCheckCanStartDrag(holder, position, x, y)) {
                    return false
                }
                // The range is asked for before the drag starts and used by every onMove of this
                // drag.
                range = draggable.onGetItemDraggableRange(holder, position)
                wrapper.dragFrom = position
                wrapper.dragTo = position
                touchHelper.startDrag(holder)
                draggable.onItemDragStarted(position)
                return false
            }
        })
    }

    /**
     * Shows [inner]'s rows with the dragged one moved from dragFrom to dragTo.
     */
    private class WrapperAdapter<VH : RecyclerView.ViewHolder>(private val inner: RecyclerView.Adapter<VH>) :
        RecyclerView.Adapter<VH>() {

        /**
         * dragFrom is the position where the drag started, or NO_POSITION when no drag is in
         * progress.
         */
        var dragFrom = RecyclerView.NO_POSITION

        /**
         * dragTo is the position the dragged row is currently shown at.
         */
        var dragTo = RecyclerView.NO_POSITION

        init {
            // setHasStableIds throws once observers are registered, so it runs here, before any
            // observer is attached.
            setHasStableIds(inner.hasStableIds())
            // The inner adapter's notifications are passed on with their positions unchanged; they
            // are not mapped through a drag in progress.
            inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                    notifyItemRangeChanged(positionStart, itemCount)

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                    notifyItemRangeChanged(positionStart, itemCount, payload)

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                    notifyItemRangeInserted(positionStart, itemCount)

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                    notifyItemRangeRemoved(positionStart, itemCount)

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    // A move of several rows is passed on as single moves, each one shifted by i.
                    for (i in 0 until itemCount) {
                        notifyItemMoved(fromPosition + i, toPosition + i)
                    }
                }
            })
        }

        /**
         * The shown position is mapped back to the inner position. For example, with from 1 and to
         * 4: position 4 maps to 1, positions 1 to 3 map to 2 to 4, and the rest are unchanged.
         * With from 4 and to 1: position 1 maps to 4, and positions 2 to 4 map to 1 to 3.
         */
        private fun innerPosition(position: Int): Int {
            val from = dragFrom
            val to = dragTo
            if (from == RecyclerView.NO_POSITION || from == to) {
                return position
            }
            return when {
                position == to -> from
                from < to && position in from until to -> position + 1
                from > to && position in (to + 1)..from -> position - 1
                else -> position
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = inner.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: VH, position: Int) = inner.onBindViewHolder(holder, innerPosition(position))

        /**
         * Dragging only reorders rows, so the count is the inner adapter's.
         */
        override fun getItemCount(): Int = inner.itemCount

        override fun getItemViewType(position: Int): Int = inner.getItemViewType(innerPosition(position))

        override fun getItemId(position: Int): Long = inner.getItemId(innerPosition(position))
    }
}
