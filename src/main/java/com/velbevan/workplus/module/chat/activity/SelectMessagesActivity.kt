/*
 * Opens a screen for picking messages within one session. getIntent stores the session id and the
 * ids already picked. onCreate then takes all the Intent extras and hands them unchanged as the
 * arguments of a SelectMessagesFragment.
 */
package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.SelectMessagesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

import java.util.ArrayList

class SelectMessagesActivity : SingleFragmentActivity() {
    private lateinit var bundle: Bundle

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is assigned before super.onCreate because createFragment reads it, and reading a
        // lateinit that was never set throws. The !! throws if the activity is started with no
        // extras.
        bundle = intent.extras!!
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        // fragment is an inherited field, so the host also keeps this instance.
        fragment = SelectMessagesFragment()
        fragment!!.arguments = bundle
        return fragment!!
    }

    companion object {
        fun getIntent(activity: Activity, sessionId: String, preSelectedIds: ArrayList<String>): Intent {
            val intent = Intent(activity, SelectMessagesActivity::class.java)
            intent.putExtra("DATA_SESSION_ID", sessionId)
            intent.putStringArrayListExtra("DATA_PRE_SELECT_LIST", preSelectedIds)
            return intent
        }
    }
}
