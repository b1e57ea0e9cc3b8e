/*
 * Hosts the detail screen of a red envelope. The RedPacket and an account-bind flag arrive through
 * start. The packet's own conversation type then decides whether the one-to-one or the group
 * detail fragment is shown.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.modules.wallet_1.fragment.RedEnvelopeDetailP2NFragment
import com.selnotro.atwork.modules.wallet_1.fragment.RedEnvelopeDetailP2PFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class RedEnvelopeDetailActivity : SingleFragmentActivity() {

    private var redPacketInfo: RedPacket? = null

    /**
     * Nullable because a missing extras bundle leaves it null; a missing key leaves it false.
     */
    private var shouldCheckAccountBind: Boolean? = false

    /**
     * Extras are read before super.onCreate so redPacketInfo is already set whenever the fragment
     * is chosen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val extras = intent.extras
        redPacketInfo = extras?.getParcelable(RED_PACKET_DETAIL_INFO)
        shouldCheckAccountBind = extras?.getBoolean(SHOULD_CHECK_ACCOUNT_BIND)
        super.onCreate(savedInstanceState)
    }

    /**
     * Falls back to the group fragment whenever the sender type can't be read.
     */
    override fun createFragment(): Fragment {
        return if (fromUser()) {
            RedEnvelopeDetailP2PFragment()
        } else {
            RedEnvelopeDetailP2NFragment()
        }
    }

    /**
     * Returns false when either the outer RedPacket or its inner redPacket is null; otherwise the
     * inner packet's fromUserConversation decides.
     */
    private fun fromUser(): Boolean {
        redPacketInfo?.redPacket?.let {
            return it.fromUserConversation()
        }

        return false
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, false)
    }

    companion object {
        private const val RED_PACKET_DETAIL_INFO = "red_packet_detail_info"
        private const val SHOULD_CHECK_ACCOUNT_BIND = "should_check_account_bind"

        /**
         * A nullable flag is passed as is; when it is null, getBoolean in onCreate reads back
         * false.
         */
        fun start(context: Context, redPacket: RedPacket, shouldCheckAccountBind: Boolean?) {
            val intent = Intent(context, RedEnvelopeDetailActivity::class.java)
                    .putExtra(RED_PACKET_DETAIL_INFO, redPacket)
                    .putExtra(SHOULD_CHECK_ACCOUNT_BIND, shouldCheckAccountBind)
            context.startActivity(intent)
        }

        /** Opens the detail of an envelope from a chat notice; no account check follows. */
        fun startActivity(redPacket: RedPacket, activity: Activity) {
            // Uses the activity as the context, so no new-task flag is needed.
            start(activity, redPacket, false)
        }

    }
}
