/*
 * Fills the header of a red envelope record page: avatar, a title built from the person's name, a
 * total amount, and counts of sent, received and best-luck envelopes. fromType chooses income or
 * expenditure. That choice decides which of the send and receive layouts is visible, which title
 * template is used and which total from billInfo is shown. Missing billInfo values fall back to
 * zero, so the amount and all three counts are written on every bind.
 */
package com.selnotro.atwork.modules.wallet_1.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.utils.ImageCacheHelper

class RedEnvelopeRecordHeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val context = itemView.context
    private val headImage = itemView.findViewById<ImageView?>(R.id.iv_record_user_head_icon)
    private val headTips = itemView.findViewById<TextView?>(R.id.tv_record_user_name)
    private val amountSum = itemView.findViewById<TextView?>(R.id.tv_sum_amount_number)

    private val llSendLayout = itemView.findViewById<LinearLayout?>(R.id.ll_send_count_layout)
    /**
     * These are looked up inside llSendLayout, so both are null when that layout is absent.
     */
    private val sendNumber = llSendLayout?.findViewById<TextView?>(R.id.tv_send_count)
    private val sendNumberTip = llSendLayout?.findViewById<TextView?>(R.id.tv_send_count_tips)

    private val llReceiveLayout = itemView.findViewById<LinearLayout?>(R.id.ll_receive_layout)

    /**
     * The receive-count and best-luck groups both sit inside llReceiveLayout, so hiding it for
     * expenditure hides both.
     */
    private val llReceiveCountLayout = llReceiveLayout?.findViewById<LinearLayout?>(R.id.ll_receive_count_layout)
    private val receiveNumber = llReceiveCountLayout?.findViewById<TextView?>(R.id.tv_receive_count)
    private val receiveNumberTip = llReceiveCountLayout?.findViewById<TextView?>(R.id.tv_receive_count_tips)

    private val llBestLuckLayout = llReceiveLayout?.findViewById<LinearLayout?>(R.id.ll_best_luck_layout)
    private val bestLuckNumber = llBestLuckLayout?.findViewById<TextView?>(R.id.tv_best_luck_count)
    private val bestLuckNumberTip = llBestLuckLayout?.findViewById<TextView?>(R.id.tv_best_luck_count_tips)

    fun bindHolder(data: RecordHeadPageData) {
        val billInfo = data.billInfo
        // The avatar is drawn only when present; a null avatar leaves the image as it was.
        data.avatar?.let {
            headImage?.let { itHead ->
                ImageCacheHelper.displayImageByUrlOrMediaId(it, itHead, ImageCacheHelper.getMyAccountAvatarOptions())
            }
        }

        var showTip = ""
        var sum = 0L
        // For TYPE_INCOME the receive layout is shown and sum is totalIncome; for TYPE_EXPENDITURE
        // the send layout is shown and sum is expenditure. Any other value leaves both layouts'
        // visibility untouched and keeps showTip and sum at their initial values.
        when (data.fromType) {
            TYPE_INCOME -> {
                llSendLayout?.visibility = View.GONE
                llReceiveLayout?.visibility = View.VISIBLE
                showTip = context.getString(R.string.name_received_total_tip)
                sum = billInfo?.totalIncome ?: 0
            }
            TYPE_EXPENDITURE -> {
                llSendLayout?.visibility = View.VISIBLE
                llReceiveLayout?.visibility = View.GONE
                showTip = context.getString(R.string.name_send_total_tip)
                sum = billInfo?.expenditure ?: 0
            }
            else -> {
            }
        }
        data.name?.let {
            // showTip is a format template that takes the name as its argument; a null name leaves
            // the title text unchanged.
            val realShowTip = String.format(showTip, it)
            headTips?.text = realShowTip
        }

        // sum is a Long that WalletHelper.amountLong2Str turns into display text; with no billInfo
        // it is 0.
        WalletHelper.amountLong2Str(sum).let {
            amountSum?.text = it
        }

        // All three counts are set whichever layout is visible, each falling back to 0 when
        // billInfo or the field is null.
        val sendCount = billInfo?.sendCount ?: 0
        val receiveCount = billInfo?.totalReceiveCount ?: 0
        val bestLuckCount = billInfo?.bestLuckCount ?: 0
        sendNumber?.text = sendCount.toString()
        receiveNumber?.text = receiveCount.toString()
        bestLuckNumber?.text = bestLuckCount.toString()
    }


    companion object {
        /**
         *
         * 创建 holder
         * */
        fun createHolder(parent: ViewGroup): RedEnvelopeRecordHeadViewHolder {
            // The view is inflated with attachToRoot false, so parent supplies the layout params
            // while the RecyclerView does the attaching.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_red_envelope_records_head, parent, false)
            return RedEnvelopeRecordHeadViewHolder(view)
        }
    }
}
