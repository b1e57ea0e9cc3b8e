/*
 * Hosts NewConversationTabFolderFragment and passes the intent extras unchanged as its arguments.
 * Its companion object is empty, so this class offers no launcher that builds those extras.
 */
package com.selnotro.atwork.modules.conversationTab.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.conversationTab.ui.fragment.NewConversationTabFolderFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class NewConversationTabFolderActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment = NewConversationTabFolderFragment().apply {
        arguments = bundle
    }

    companion object

}
