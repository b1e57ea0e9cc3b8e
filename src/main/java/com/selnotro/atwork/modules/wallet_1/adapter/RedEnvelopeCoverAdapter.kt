/*
 * Lists red envelope covers in a RecyclerView with load-more support. Each row's binding is
 * delegated to RedEnvelopeCoverViewHolder.
 */
package com.selnotro.atwork.modules.wallet_1.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover

class RedEnvelopeCoverAdapter : BaseQuickAdapter<TransactionCoversCover, RedEnvelopeCoverViewHolder>(R.layout.item_red_envelope_cover_for_recyclerview_layout), LoadMoreModule {


    @SuppressLint("SetTextI18n")
    override fun convert(holder: RedEnvelopeCoverViewHolder, item: TransactionCoversCover) {
        holder.bindHolder(item)
    }


    /**
     * Holders are built through createHolder, which inflates the row layout against parent.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RedEnvelopeCoverViewHolder {
        return RedEnvelopeCoverViewHolder.createHolder(parent)
    }
}
