/*
 * Opens the message notice diagnosis screen. createFragment supplies a new
 * MessageNoticeDiagnosisFragment to the SingleFragmentActivity base, and the companion starts the
 * activity itself instead of returning an intent.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.setting.fragment.MessageNoticeDiagnosisFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class MessageNoticeDiagnosisActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return MessageNoticeDiagnosisFragment()
    }

    companion object {

        /**
         * Starts the screen at once from the given context, so callers cannot add flags or extras
         * to the intent first.
         */
        fun startMessageNoticeDiagnosisActivity(context: Context) {
            val intent = Intent(context, MessageNoticeDiagnosisActivity::class.java)
            context.startActivity(intent)
        }
    }
}
