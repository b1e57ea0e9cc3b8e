/*
 * Shows the record page header by turning each RecordHeadPageData into a row.
 * RedEnvelopeRecordHeadViewHolder.createHolder builds the holder and bindHolder fills it.
 */
package com.selnotro.atwork.modules.wallet_1.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData

class RedEnvelopeRecordHeadRecyclerAdapter : BaseQuickAdapter<RecordHeadPageData, RedEnvelopeRecordHeadViewHolder>(R.layout.item_red_envelope_records_head) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RedEnvelopeRecordHeadViewHolder {
        return RedEnvelopeRecordHeadViewHolder.createHolder(parent)
    }

    override fun convert(holder: RedEnvelopeRecordHeadViewHolder, item: RecordHeadPageData) {
        holder.bindHolder(item)
    }

}
