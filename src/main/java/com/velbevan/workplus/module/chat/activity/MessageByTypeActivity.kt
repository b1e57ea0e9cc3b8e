/*
 * Shows the message-by-type screen by handing a fresh MessageByTypeFragment to the single-fragment
 * host.
 */
package com.velbevan.workplus.module.chat.activity

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.MessageByTypeFragment

class MessageByTypeActivity : BaseMessageHistoryActivity() {

    override fun createFragment(): Fragment {
        return MessageByTypeFragment();
    }

    companion object
}
