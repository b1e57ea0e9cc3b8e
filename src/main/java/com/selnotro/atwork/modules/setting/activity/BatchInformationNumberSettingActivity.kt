/*
 * Hosts a new BatchInformationNumberSettingFragment as its single fragment. getIntent starts it
 * with no extras, so the fragment finds the organisations itself.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.setting.fragment.BatchInformationNumberSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The notice switches of service numbers, from the general settings. */
class BatchInformationNumberSettingActivity : SingleFragmentActivity() {

    /**
     * Builds a fresh fragment on each call.
     */
    override fun createFragment(): Fragment = BatchInformationNumberSettingFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, BatchInformationNumberSettingActivity::class.java)
    }
}
