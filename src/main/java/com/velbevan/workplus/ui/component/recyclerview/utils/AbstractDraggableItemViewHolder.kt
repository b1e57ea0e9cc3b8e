package com.velbevan.workplus.ui.component.recyclerview.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder of a row that RecyclerViewDragDropManager can drag.
 */
abstract class AbstractDraggableItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
