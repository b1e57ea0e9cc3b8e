/*
 * Shows a shared map location. startActivity puts the location body, the optional source message,
 * the session id and a no-transfer flag into one Bundle. onCreate keeps the extras, and
 * createFragment passes them as arguments to ShowLocationFragment.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.chat.fragment.ShowLocationFragment
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 展示发送的地图
 */
class ShowLocationActivity : SingleFragmentActivity() {

    /**
     * Unlike the other hosts, this is nullable, so an Intent with no extras leaves the fragment
     * without arguments instead of throwing.
     */
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is captured before super.onCreate so that createFragment, which reads it, sees the
        // extras.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = ShowLocationFragment()
        fragment.arguments = bundle
        return fragment
    }

    companion object {

        /**
         * noShowTransfer is read only for whether any value was passed, never for the values
         * themselves.
         */
        fun startActivity(context: Context, sessionId:String, message: ChatPostMessage?, locationBody: ShareChatMessage.LocationBody, vararg noShowTransfer: Boolean) {
            val intent = Intent(context, ShowLocationActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("BUNDLE_LOCATION_INFO", locationBody)
            bundle.putSerializable("BUNDLE_SHARE_MESSAGE", message)
            bundle.putString("BUNDLE_SESSION_ID", sessionId)
            // Passing false still gives true, because the array holds one element, while passing
            // nothing gives false.
            bundle.putBoolean("BUNDLE_NO_SHOW_TRANSFER", noShowTransfer.isNotEmpty())
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
