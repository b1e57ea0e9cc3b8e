/*
 * Opens the reply editor and passes its result back to a calling fragment. startActivity registers
 * the nested contract under a fixed key and launches it with the optional target reply.
 * createIntent puts that reply into the intent as a Parcelable extra only when it is non-null. On
 * return, parseResult reads a reply from the same class-string key. The callback gets it
 * unchanged, including null when the result code is not OK or no intent or extra came back.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment

import com.velbevan.ktx.activity.registerActivityResultDirectly
import com.selnotro.atwork.modules.workStatus.ui.fragment.WorkStatusReplyNewOrUpdateFragment
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.atwork.support.SingleFragmentActivity

class WorkStatusReplyNewOrUpdateActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return WorkStatusReplyNewOrUpdateFragment()
    }


    companion object {

        fun startActivity(fragment: Fragment, targetDisplayWorkStatusReply: DisplayWorkStatusReply?= null,
                          block: (targetWorkStatus: DisplayWorkStatusReply?) -> Unit) {
            // Unlike the icon picker, this callback is not filtered, so block must handle a null
            // reply, which is also what a cancelled screen produces.
            fragment.registerActivityResultDirectly("WorkStatusReplyNewOrUpdateActivityResultContract",
                WorkStatusReplyNewOrUpdateActivityResultContract()) { displayWorkStatusReply ->
                block.invoke(displayWorkStatusReply)
            }.launch(targetDisplayWorkStatusReply)
        }

        /**
         * The extra key is DisplayWorkStatusReply's Class.toString() form, the same key
         * parseResult reads the result from.
         */
        fun getIntent(context: Context, targetDisplayWorkStatusReply: DisplayWorkStatusReply?): Intent {
            val intent = Intent(context, WorkStatusReplyNewOrUpdateActivity::class.java)

            if (targetDisplayWorkStatusReply != null) {
                intent.putExtra(DisplayWorkStatusReply::class.java.toString(), targetDisplayWorkStatusReply)
            }

            return intent
        }
    }

    class WorkStatusReplyNewOrUpdateActivityResultContract : ActivityResultContract<DisplayWorkStatusReply?, DisplayWorkStatusReply?>() {
        override fun createIntent(context: Context, input: DisplayWorkStatusReply?): Intent {
            return getIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): DisplayWorkStatusReply? {
            return intent?.takeIf {
                resultCode == Activity.RESULT_OK
            }?.let {
                it.getParcelableExtra(DisplayWorkStatusReply::class.java.toString())
            }
        }
    }
}
