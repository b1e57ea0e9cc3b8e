/*
 * Wraps a reaction list row whose root view must be a ReactionMessageClientItemView; the cast in
 * the constructor throws ClassCastException for any other view.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.bottomsheet.ReactionMessageClientItemView

class ReactionMessageClientVH(itemView: View) : BaseViewHolder(itemView) {
    val reactionMessageClientItemView: ReactionMessageClientItemView = itemView as ReactionMessageClientItemView
}
