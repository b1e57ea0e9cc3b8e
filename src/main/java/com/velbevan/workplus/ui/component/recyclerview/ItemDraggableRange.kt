package com.velbevan.workplus.ui.component.recyclerview

/**
 * The adapter positions, [start] to [end] inclusive, among which a row may be dragged.
 */
open class ItemDraggableRange(val start: Int, val end: Int) {

    init {
        require(start <= end) { "invalid range: start $start > end $end" }
    }

    fun checkInRange(position: Int): Boolean = position in start..end
}
