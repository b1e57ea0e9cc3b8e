package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.prirator.ui.protal.DocSearchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Searching the documents of a volume or folder, or all of them (the intent's "INTENT_DOC_PARAMS" and "INTENT_IS_GLOBAL_SEARCH" are the fragment's arguments).
 */
class DocSearchActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DocSearchFragment()
}
