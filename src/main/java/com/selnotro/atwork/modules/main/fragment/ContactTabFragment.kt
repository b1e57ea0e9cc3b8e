package com.selnotro.atwork.modules.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.velbevan.db.service.repository.OrganizationRepository
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/** The contacts tab: the current organisation and the logged-in user's place in it. */
class ContactTabFragment : TabFragment() {

    private lateinit var content: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        return page(context, content)
    }

    override fun onResume() {
        super.onResume()
        val context = context ?: return
        content.removeAllViews()
        val orgName = PersonalShareInfo.getInstance().getUserCurrentOrgName(context)
        content.addView(line(context, orgName.ifEmpty { NO_ORG_TEXT }, 17f).apply {
            tag = TAG_ORG
            setOnClickListener { openOrganization() }
        })
        content.addView(line(context, LoginUserInfo.getInstance().getLoginUserBasic(context).showName ?: ""))
    }

    /** The current organisation's tree. */
    private fun openOrganization() {
        val context = context ?: return
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context) ?: return
        val organization = OrganizationRepository.getInstance().queryOrganizationSync(context, orgCode) ?: return
        startActivity(EmployeeTreeActivity.getIntent(context, organization))
    }

    companion object {
        const val NO_ORG_TEXT = "暂无组织"
        const val TAG_ORG = "contact_org"

        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = ContactTabFragment().withTab(tab)
    }
}
