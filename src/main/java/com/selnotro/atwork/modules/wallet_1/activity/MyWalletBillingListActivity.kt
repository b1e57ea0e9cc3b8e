/*
 * Hosts the wallet billing list. start packs the head-page data and a selected type into the
 * intent. The activity then hands those extras unchanged to MyWalletBillingListFragment as its
 * arguments.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velbevan.workplus.resources.R
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME
import com.selnotro.atwork.modules.wallet_1.fragment.MyWalletBillingListFragment
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData
import com.selnotro.atwork.support.SingleFragmentActivity

class MyWalletBillingListActivity : SingleFragmentActivity() {

    /**
     * The defaults here are overwritten in onCreate by whatever the extras hold.
     */
    private var recordHeadPageDatas: ArrayList<RecordHeadPageData>? = ArrayList()
    private var selectType: Int? = TYPE_INCOME

    override fun onCreate(savedInstanceState: Bundle?) {
        recordHeadPageDatas = intent.extras?.getParcelableArrayList(DATA_RECORD_HEAD_DATAS)
        // getInt yields 0 when the key is missing, so the TYPE_INCOME default is replaced; when
        // there are no extras at all, the field becomes null.
        selectType = intent.extras?.getInt(SELECT_TYPE)
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        // The fragment reads the head pages and the type from its arguments: this intent's extras.
        return MyWalletBillingListFragment().apply { arguments = intent.extras }
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonStatusBar(this, ContextCompat.getColor(this, R.color.wallet_light_red))
    }

    companion object {
        private const val DATA_RECORD_HEAD_DATAS = "data_record_head_datas"
        private const val SELECT_TYPE = "select_type"

        /**
         * Starts the screen directly from the given context, so a non-activity context would need
         * its own task flag.
         */
        fun start(context: Context, recordHeadPageData: ArrayList<RecordHeadPageData>, selectType: Int) {
            val intent = Intent(context, MyWalletBillingListActivity::class.java)
                    .putParcelableArrayListExtra(DATA_RECORD_HEAD_DATAS, recordHeadPageData)
                    .putExtra(SELECT_TYPE, selectType)
            context.startActivity(intent)
        }
    }

}
