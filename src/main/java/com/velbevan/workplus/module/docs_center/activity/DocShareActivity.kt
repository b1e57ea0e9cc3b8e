package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.prirator.ui.share.DocShareFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Sharing a document by link (the intent's "INTENT_DOC_PARAMS", the document, and "INTENT_VOLUME_INFO" are the fragment's arguments).
 */
class DocShareActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = DocShareFragment()
}
