package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.prirator.ui.assistant.DocRoleViewsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The members and their roles on a volume or folder (the intent's "INTENT_CHECK_ROLE_PARAMS",
 * "INTENT_SHOW_EXPAND" and "INTENT_DOC_CAN_ADD_FAVORITE" are the fragment's arguments).
 */
class DocRoleViewsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DocRoleViewsFragment()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        (mFragment as? DocRoleViewsFragment)?.onBackPress() ?: super.onBackPressed()
    }
}
