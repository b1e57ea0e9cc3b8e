/*
 * Shows the login user's given red envelope records in one MyWalletBillingListFragment, under a
 * light red status bar. getIntent writes the head page data and TYPE_EXPENDITURE as extras.
 * createFragment hands the activity's extras, unchanged, to the fragment as its arguments.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velbevan.workplus.resources.R
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.modules.wallet_1.fragment.MyWalletBillingListFragment
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData
import com.selnotro.atwork.support.SingleFragmentActivity

/** The red envelopes the login user gave (the records opened on the "given" page). */
class RedEnvelopeRecordActivity : SingleFragmentActivity() {

    /**
     * Launched without getIntent's extras, the fragment gets null arguments.
     */
    override fun createFragment(): Fragment = MyWalletBillingListFragment().apply { arguments = intent.extras }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonStatusBar(this, ContextCompat.getColor(this, R.color.wallet_light_red))
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra accepts only that
     * type.
     */
    companion object {
        @JvmStatic
        fun getIntent(context: Context, recordHeadPageData: List<RecordHeadPageData>): Intent =
            Intent(context, RedEnvelopeRecordActivity::class.java)
                .putParcelableArrayListExtra("data_record_head_datas", ArrayList(recordHeadPageData))
                .putExtra("select_type", TYPE_EXPENDITURE)
    }
}
