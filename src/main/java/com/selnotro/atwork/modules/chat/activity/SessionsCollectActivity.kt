/*
 * Builds the Intent that opens a screen hosting SessionsCollectFragment, with the collect type and
 * source domain id as extras.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.chat.fragment.SessionsCollectFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SessionsCollectActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SessionsCollectFragment()
    }

    companion object {

        /**
         * Lets Java callers write SessionsCollectActivity.getIntent(...) without going through
         * Companion.
         */
        @JvmStatic
        fun getIntent(context: Context, collectType: CollectType, domainId: String) : Intent {
            return Intent(context, SessionsCollectActivity::class.java).apply {
                // This compiles only because CollectType matches a supported extra type such as
                // Serializable or Parcelable.
                putExtra("DATA_COLLECT_TYPE", collectType)
                putExtra("DATA_SOURCE_DOMAIN_ID", domainId)
            }
        }
    }

}
