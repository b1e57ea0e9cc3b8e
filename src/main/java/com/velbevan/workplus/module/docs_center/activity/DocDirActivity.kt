package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * One folder of a volume (the intent's "INTENT_PARAMS" and the other folder extras are the
 * folder screen's arguments). The folder screen is named, as its callers name the document
 * screens, by its class name.
 */
class DocDirActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment =
        supportFragmentManager.fragmentFactory.instantiate(classLoader, DOC_DIR_FRAGMENT)

    companion object {
        const val DOC_DIR_FRAGMENT = "com.prirator.ui.protal.DocDirFragment"
    }
}
