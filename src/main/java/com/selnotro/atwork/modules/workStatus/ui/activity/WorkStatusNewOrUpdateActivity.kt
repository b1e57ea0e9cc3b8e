/*
 * Opens the status editor either empty or loaded with an existing status passed as a Parcelable
 * extra. startActivity branches on the runtime type: a UserWorkStatus or a SystemWorkStatus is
 * smart-cast and sent to its own getIntent overload, which stores it under that class's string
 * form as the key. A null or any other WorkStatus falls through to an intent with no extra.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.modules.workStatus.ui.fragment.WorkStatusNewOrUpdateFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class WorkStatusNewOrUpdateActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return WorkStatusNewOrUpdateFragment()
    }

    companion object {
        fun startActivity(context: Context, workStatus: WorkStatus? = null) {
            if (workStatus is UserWorkStatus) {
                context.startActivity(getIntent(context, workStatus))
                return
            }


            if (workStatus is SystemWorkStatus) {
                context.startActivity(getIntent(context, workStatus))
                return
            }

            context.startActivity(getIntent(context))
        }

        /**
         * A null argument gives the bare intent; otherwise the key is the UserWorkStatus class
         * string, which differs from the key the SystemWorkStatus overload uses.
         */
        fun getIntent(context: Context, userWorkStatus: UserWorkStatus?): Intent {
            val intent = getIntent(context)

            if (userWorkStatus != null) {
                intent.putExtra(UserWorkStatus::class.java.toString(), userWorkStatus)
            }

            return intent
        }


        fun getIntent(context: Context, systemWorkStatus: SystemWorkStatus?): Intent {
            val intent = getIntent(context)

            if (systemWorkStatus != null) {
                intent.putExtra(SystemWorkStatus::class.java.toString(), systemWorkStatus)
            }

            return intent
        }

        /**
         * Private, so outside callers must go through a typed overload, which decides the extra
         * key.
         */
        private fun getIntent(context: Context): Intent {
            return Intent(context, WorkStatusNewOrUpdateActivity::class.java)
        }
    }
}
