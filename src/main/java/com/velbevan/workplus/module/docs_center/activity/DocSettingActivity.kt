package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.prirator.ui.setting.DocSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The document space's settings (the space used).
 */
class DocSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DocSettingsFragment()
}
