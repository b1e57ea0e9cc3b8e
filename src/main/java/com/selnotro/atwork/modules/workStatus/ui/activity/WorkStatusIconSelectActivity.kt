/*
 * Shows WorkStatusIconSelectFragment in a transparent single-fragment activity and hands the
 * picked WorkStatusIcon back to a calling fragment. startActivity registers the nested contract
 * under a fixed key, launches it with no input and turns off the opening animation. parseResult
 * then turns the returned intent into an icon, and the callback runs only when an icon came back.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment

import com.velbevan.ktx.activity.registerActivityResultDirectly
import com.selnotro.atwork.modules.workStatus.model.WorkStatusIcon
import com.selnotro.atwork.modules.workStatus.ui.fragment.WorkStatusIconSelectFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity

class WorkStatusIconSelectActivity: SingleFragmentTransparentActivity() {

    override fun createFragment(): Fragment {
        return WorkStatusIconSelectFragment()
    }

    companion object {

        fun startActivity(fragment: Fragment, block: (icon: WorkStatusIcon) -> Unit) {
            fragment.registerActivityResultDirectly("WorkStatusIconSelectActivityResultContract",
                WorkStatusIconSelectActivityResultContract()) { icon: WorkStatusIcon? ->
                if (icon != null) {
                    block.invoke(icon)
                }
            }.launch(null)

            // Passing 0 for both the enter and exit animations makes the transparent screen appear
            // without a transition.
            fragment.requireActivity().overridePendingTransition(0, 0)
        }

        fun getIntent(context: Context): Intent {
            return Intent(context, WorkStatusIconSelectActivity::class.java)
        }
    }

    class WorkStatusIconSelectActivityResultContract : ActivityResultContract<Void?, WorkStatusIcon?>() {
        override fun createIntent(context: Context, input: Void?): Intent {
            return getIntent(context)
        }

        /**
         * The icon is read from the extra keyed by WorkStatusIcon's Class.toString() form, so the
         * screen that sets the result must use that same key. A non-OK code or a null intent gives
         * null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): WorkStatusIcon? {
            return intent?.takeIf {
                resultCode == Activity.RESULT_OK
            }?.let {
                it.getParcelableExtra(WorkStatusIcon::class.java.toString())
            }
        }
    }
}
