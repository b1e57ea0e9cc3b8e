/*
 * Supplies both the Intent and the fragment for a screen that shows SyncMessagesSettingFragment;
 * no extras are passed.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.chat.fragment.SyncMessagesSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SyncMessagesSettingActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // Returns a new fragment instance on each call.
        return SyncMessagesSettingFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, SyncMessagesSettingActivity::class.java)
        }
    }

}
