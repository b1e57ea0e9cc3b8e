/*
 * Hosts the organisation tree screen: getIntent packs the organisation and a picker setting into
 * the extras, and createFragment hands those extras unchanged to the tree fragment as its
 * arguments.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2

/** Browses an organisation's tree (the organisation in the extras): a tap on a colleague opens their card. */
class EmployeeTreeActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = EmployeeTreeFragmentV2().apply { arguments = intent.extras }

    companion object {
        const val DATA_ORG = "DATA_ORG"

        /**
         * The organisation goes under DATA_ORG and a picker parameter in NO_SELECT mode under
         * DATA_USER_SELECT_PARAMS, so the tree can be browsed without picking anyone.
         */
        @JvmStatic
        fun getIntent(context: Context?, organization: Organization): Intent =
            Intent(context, EmployeeTreeActivity::class.java).putExtra(DATA_ORG, organization)
                .putExtra("DATA_USER_SELECT_PARAMS", UserSelectControlAction(selectMode = UserSelectActivity.SelectMode.NO_SELECT))
    }
}
