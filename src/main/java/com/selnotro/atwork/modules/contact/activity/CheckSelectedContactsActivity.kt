package com.selnotro.atwork.modules.contact.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.contact.fragment.CheckSelectedContactsFragment

/** The contacts picked so far in the organisation tree, where they can be let go of. */
class CheckSelectedContactsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = CheckSelectedContactsFragment().apply { arguments = intent.extras }

    companion object {
        const val REQUEST_CHECK_SELECTED = 1001

        /** Opens the picked contacts of the tree being browsed at node currentNodeId. */
        @JvmStatic
        fun startActivity(activity: Activity, currentNodeId: String) {
            activity.startActivityForResult(
                Intent(activity, CheckSelectedContactsActivity::class.java).putExtra("CURRENT_NODE_ID", currentNodeId),
                REQUEST_CHECK_SELECTED
            )
        }
    }
}
