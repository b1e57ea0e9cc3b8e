/*
 * Opens the service main screen for one AppBundles. startActivity builds and fires the Intent
 * itself. It adds the fixed message id and the entry type only when they are non-empty, and
 * createFragment supplies a ServiceMainFragment.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.support.SingleFragmentActivity

class ServiceMainActivity : SingleFragmentActivity(){


    companion object {
        /**
         * fixedMessageId has no default, but entryType defaults to "". A call that leaves out
         * entryType therefore adds no INTENT_ENTRY_FROM extra.
         */
        fun startActivity(context: Context, appBundles: AppBundles, fixedMessageId: String?, entryType: String? = "") {
            val intent = Intent(context, ServiceMainActivity::class.java)
            intent.putExtra("INTENT_SERVICE_APP", appBundles)
            // A null or empty id leaves the extra out completely, so the reader sees it as absent,
            // not as an empty string.
            if (!TextUtils.isEmpty(fixedMessageId)) {
                intent.putExtra("INTENT_SERVICE_FIX_MSG_ID", fixedMessageId)
            }
            if (!TextUtils.isEmpty(entryType)) {
                intent.putExtra("INTENT_ENTRY_FROM", entryType)
            }
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
            return ServiceMainFragment()
    }

}
