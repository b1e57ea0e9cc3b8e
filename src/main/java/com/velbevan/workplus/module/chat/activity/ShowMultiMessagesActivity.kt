/*
 * Shows several messages that are given as one content string. startActivity puts that string into
 * the Intent. onCreate keeps all the extras, and createFragment passes them as the arguments of a
 * ShowMultiMessagesFragment.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.ShowMultiMessagesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 展示多条消息
 */
class ShowMultiMessagesActivity : SingleFragmentActivity() {
    private lateinit var bundle: Bundle

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before super.onCreate, since createFragment reads this lateinit. The !!
        // throws when there are no extras.
        bundle = intent.extras!!
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = ShowMultiMessagesFragment()
        fragment.arguments = bundle
        return fragment
    }

    companion object {

        fun startActivity(context: Context, msgContent: String) {
            val intent = Intent(context, ShowMultiMessagesActivity::class.java)
            // The fragment has to read the content under this same key.
            intent.putExtra("DATA_MESSAGE_ACCUSATION_DETAIL", msgContent)
            context.startActivity(intent)
        }
    }
}
