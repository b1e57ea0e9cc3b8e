/*
 * Builds one ReactionMessageClientItemView per row from the context passed in and gives each row
 * its client on bind. toMutableList copies the clients, so the adapter's own changes never touch
 * the caller's list.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.modules.chat.component.bottomsheet.ReactionMessageClientItemView

/** The people who reacted with one sticker, one row each (ReactionMessageClientItemView). */
class ReactionMessageClientAdapter(val ctx: Context, clients: List<ReactionMessageClient>) :
    BaseQuickAdapter<ReactionMessageClient, ReactionMessageClientVH>(clients.toMutableList()) {

    /**
     * The view is built from ctx rather than from the parent's context. It spans the list's width
     * and wraps its height.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ReactionMessageClientVH {
        val view = ReactionMessageClientItemView(ctx)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ReactionMessageClientVH(view)
    }

    /**
     * The whole row is filled from the client by the item view itself.
     */
    override fun convert(helper: ReactionMessageClientVH, item: ReactionMessageClient) {
        helper.reactionMessageClientItemView.setReactionMessageClient(item)
    }
}
