/*
 * Binds a list of federations to rows built in code, one FederationItemView per holder, refreshed
 * on each bind.
 */
package com.selnotro.atwork.modules.federation.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.modules.federation.component.FederationItemView

class FederationsAdapter(federationList: MutableList<Federation>) : BaseQuickAdapter<Federation, FederationItemHolder>(-1, federationList) {
    /**
     * The row view is built directly rather than inflated, so the -1 layout id passed to the base
     * class is not inflated here.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): FederationItemHolder {
        val itemView = FederationItemView(context)
        return FederationItemHolder(itemView)
    }

    override fun convert(holder: FederationItemHolder, item: Federation) {
        holder.federationItemView.refreshItemUI(item)
    }
}
