package com.selnotro.atwork.modules.wallet_1.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_COLLECT
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper

/**
 * Rows of red envelope records: received ([TYPE_INCOME]) or given ([TYPE_EXPENDITURE]) in the
 * billing list, or the collections of one envelope ([TYPE_COLLECT]). A row shows what the envelope
 * was, when, and the amount in yuan; a collection taken back for want of a bound account says so.
 */
class RedEnvelopeRecordsAdapter : BaseQuickAdapter<RedPacketInfo, BaseViewHolder>(R.layout.item_red_envelope_record), LoadMoreModule,
    OnItemChildClickListener {

    var type: Int = TYPE_INCOME
        private set

    /** A null type (no type was handed to the screen) shows the rows as given ones. */
    fun setListAndType(list: List<RedPacketInfo>, type: Int?) {
        this.type = type ?: TYPE_EXPENDITURE
        setList(list)
    }

    fun addDataAndType(list: List<RedPacketInfo>, type: Int?) {
        this.type = type ?: TYPE_EXPENDITURE
        addData(list)
    }

    override fun convert(holder: BaseViewHolder, item: RedPacketInfo) {
        val title = when {
            type == TYPE_COLLECT -> item.payer ?: ""
            !item.summary.isNullOrEmpty() -> item.summary!!
            else -> WalletHelper.getRedEnvelopeType(context, item.type)
        }
        holder.setText(R.id.tv_record_title, title)
        holder.setText(R.id.tv_record_time, TimeUtil.getStringForMillis(item.createTime, "yyyy-MM-dd HH:mm"))
        val amount = WalletHelper.amountLong2Str(item.amount)
        holder.setText(R.id.tv_record_amount, if (type == TYPE_EXPENDITURE) "-$amount" else amount)
        if (type == TYPE_COLLECT && item.collectNotBind2Refunded()) {
            holder.setText(R.id.tv_record_time, context.getString(R.string.red_envelope_timeout_and_refund))
        }
    }

    /** The rows register no child views, so no child click reaches here. */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) = Unit
}
