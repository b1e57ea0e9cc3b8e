/*
 * Hosts the remark editor: getIntent puts userId and domainId in the extras, and createFragment
 * passes those extras on as the fragment's arguments.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.contact.fragment.ModifyRemarkFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Sets the login user's remark (own name) for another user. */
class ModifyRemarkActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = ModifyRemarkFragment().apply { arguments = intent.extras }

    companion object {
        /**
         * Both ids go under the literal keys "userId" and "domainId", which the fragment gets in
         * its arguments.
         */
        @JvmStatic
        fun getIntent(context: Context?, userId: String, domainId: String): Intent =
            Intent(context, ModifyRemarkActivity::class.java).putExtra("userId", userId).putExtra("domainId", domainId)
    }
}
