package com.velbevan.workplus.ui.component.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows RecyclerViewDragDropManager can reorder by dragging. Positions are the
 * adapter's own; onMoveItem comes once, when a drag ends, with where the row started and where
 * it was dropped, and the adapter moves the item in its data.
 */
interface DraggableItemAdapter<VH : RecyclerView.ViewHolder> {

    /**
     * Whether a touch at ([x], [y]), relative to the row's view, starts dragging that row.
     */
    fun onCheckCanStartDrag(holder: VH, position: Int, x: Int, y: Int): Boolean

    /**
     * The positions the row may be dragged to, or null for anywhere.
     */
    fun onGetItemDraggableRange(holder: VH, position: Int): ItemDraggableRange?

    fun onMoveItem(fromPosition: Int, toPosition: Int)

    fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean

    fun onItemDragStarted(position: Int)

    fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean)
}
