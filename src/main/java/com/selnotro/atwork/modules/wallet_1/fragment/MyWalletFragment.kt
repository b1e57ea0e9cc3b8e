/*
 * Builds the wallet screen in code: a title, the balance, a received/given tab row, the latest
 * records and a link to all records. On each resume it reloads the balance and the records of the
 * tab last chosen, so both follow changes made on other screens. A tab tap calls showRecords,
 * which cancels the previous list request before it starts the next one, and each record row takes
 * its sign from selectType. The all-records link loads the head pages first and then opens the
 * billing list on the same tab.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.BillingListRequestJsonBuilder
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.wallet_1.service.getBillingListFlow
import com.selnotro.atwork.modules.wallet_1.service.getWalletAccountFlow
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.modules.wallet_1.activity.MyWalletBillingListActivity
import com.selnotro.atwork.modules.wallet_1.data.getRecordHeadData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The user's wallet: the balance, and the red envelope records, received or given (the two tabs
 * under the balance), newest first.
 */
class MyWalletFragment : BackHandledFragment() {

    lateinit var tvBalance: TextView
        private set
    lateinit var tvReceived: TextView
        private set
    lateinit var tvGiven: TextView
        private set
    lateinit var llRecords: LinearLayout
        private set
    lateinit var tvAllRecords: TextView
        private set

    /**
     * The running records request, kept so that a tab switch can cancel it.
     */
    private var recordsJob: Job? = null

    /** TYPE_INCOME or TYPE_EXPENDITURE. */
    var selectType = TYPE_INCOME
        /**
         * Kept across pauses, so onResume reopens the tab the user left on.
         */
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // A centered TextView of the given size; the padding is in pixels.
        fun text(size: Float) = TextView(context).apply {
            textSize = size
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
        }
        tvBalance = text(28f)
        tvReceived = text(15f).apply { setText(R.string.red_envelope_i_received_title) }
        tvGiven = text(15f).apply { setText(R.string.red_envelope_i_send_title) }
        llRecords = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        tvAllRecords = text(15f).apply { setText(R.string.my_wallet_all_records) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(text(17f).apply { setText(R.string.my_wallet_title) })
            addView(tvBalance)
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                // Zero width with weight 1 splits the row evenly between the two tabs.
                addView(tvReceived, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(tvGiven, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            })
            addView(llRecords)
            addView(tvAllRecords)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvReceived.setOnClickListener { showRecords(TYPE_INCOME) }
        tvGiven.setOnClickListener { showRecords(TYPE_EXPENDITURE) }
        tvAllRecords.setOnClickListener { openBillingList() }
    }

    override fun onResume() {
        super.onResume()
        mActivity.getWalletAccountFlow()
            .onEach { tvBalance.text = getString(R.string.my_wallet_balance, yuan(it?.result?.balance ?: 0L)) }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
        showRecords(selectType)
    }

    private fun showRecords(type: Int) {
        selectType = type
        // Received records for TYPE_INCOME and given records otherwise, of all envelope types, up
        // to the current time.
        val request = BillingListRequestJsonBuilder.aBillingListRequestJson()
            .withIncome(TYPE_INCOME == type)
            .withType(RedEnvelopeType.values())
            .withEnd_time(TimeUtil.getCurrentTimeInMillis())
            .build()
        // a request still running for the other tab would fill the list after this one
        recordsJob?.cancel()
        // Each answer replaces the whole list; a missing result leaves it empty.
        recordsJob = mActivity.getBillingListFlow(request)
            .onEach { response ->
                llRecords.removeAllViews()
                (response?.result?.records ?: emptyList()).forEach { llRecords.addView(recordView(it)) }
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /** The records screen, with the two head pages above it, on the tab shown here. */
    private fun openBillingList() {
        // The head pages are fetched before the billing list starts, and it opens only when they
        // arrive; on failure the error handler runs and nothing opens.
        getRecordHeadData(mActivity)
            .onEach { MyWalletBillingListActivity.start(mActivity, ArrayList(it), selectType) }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private fun recordView(record: RedPacketInfo) = TextView(mActivity).apply {
        setPadding(32, 20, 32, 20)
        // The sign follows the tab at the moment the row is built: + for received, - for given.
        val sign = if (TYPE_INCOME == selectType) "+" else "-"
        text = "${record.summary ?: ""}  ${TimeUtil.getStringForMillis(record.createTime, "MM-dd HH:mm")}  $sign${yuan(record.amount)}"
    }

    /** Fen as yuan with two decimals, e.g. 1234 -> "12.34". */
    private fun yuan(fen: Long) = String.format("%d.%02d", fen / 100, fen % 100)

    override fun onBackPressed(): Boolean {
        // Closes the host directly and reports false.
        finish()
        return false
    }
}
