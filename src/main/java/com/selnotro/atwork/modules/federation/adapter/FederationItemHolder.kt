package com.selnotro.atwork.modules.federation.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.federation.component.FederationItemView

/** A row of [FederationsAdapter]: one federation. */
class FederationItemHolder(val federationItemView: FederationItemView) : BaseViewHolder(federationItemView)
