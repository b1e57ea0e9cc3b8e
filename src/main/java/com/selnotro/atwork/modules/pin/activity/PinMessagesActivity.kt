/*
 * Shows a PinMessagesFragment on its own screen. startActivity packs the given Session into the
 * intent extras under "INTENT_SESSION", onCreate keeps those extras, and createFragment passes
 * that same Bundle to the fragment as its arguments.
 */
package com.selnotro.atwork.modules.pin.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.pin.fragment.PinMessagesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class PinMessagesActivity : SingleFragmentActivity() {


    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are saved before super.onCreate so they are already set if the superclass
        // calls createFragment while it is being created.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = PinMessagesFragment()
        fragment.arguments = bundle

        return fragment
    }

    companion object {
        fun startActivity(context: Context, session: Session) {
            val bundle = Bundle()
            bundle.putParcelable("INTENT_SESSION", session)
            val intent = Intent(context, PinMessagesActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
