/*
 * Builds the contacts tab page: a title bar with a "+" action and a content column that is
 * refilled on every resume with the current organisation's name and the login user's name. The "+"
 * asks the flow-entry helpers for the contact-list entries and hands them to
 * MainFabPopupHelper.showPopMore. Tapping the organisation line looks up the current organisation
 * and opens its employee tree. onCreateView must run before onResume, since onResume writes into
 * the column that onCreateView creates.
 */
package com.selnotro.atwork.modules.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper
import com.selnotro.atwork.modules.main.manager.createMainFlowEntryItemData
import com.selnotro.atwork.modules.main.manager.createMainFlowInContactListPopMore
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.velbevan.db.service.repository.OrganizationRepository
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/** The contacts tab: the current organisation and the logged-in user's place in it; "+" opens its "more" pop-up. */
class ContactTabFragment : TabFragment() {

    /**
     * Created in onCreateView, then emptied and refilled in each onResume; being lateinit, any
     * read before onCreateView throws.
     */
    private lateinit var content: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The "+" goes to the end of the title bar as page's titleActions, and its tag lets it be
        // found by TAG_POP_MORE.
        val popMore = line(context, "+", 20f).apply {
            tag = TAG_POP_MORE
            setOnClickListener { showPopMore(it) }
        }
        // page stacks the title bar over content and gives content all the remaining height.
        return page(context, content, popMore)
    }

    /** The contacts' "more" pop-up: the entries MainLayoutFlowEntryFactory allows there. */
    private fun showPopMore(anchor: View) {
        val items = createMainFlowEntryItemData { createMainFlowInContactListPopMore() }
        // With a null or empty entry list no pop-up opens, so a tap on "+" then does nothing.
        if (items.isNullOrEmpty()) return
        // IN_CONTACT_LIST tells the click handler which layout the tap came from.
        MainFabPopupHelper.showPopMore(requireActivity(), anchor, items, MainParentLayout.IN_CONTACT_LIST)
    }

    override fun onResume() {
        super.onResume()
        val context = context ?: return
        // Cleared first so that repeated resumes replace the lines instead of stacking duplicates.
        content.removeAllViews()
        val orgName = PersonalShareInfo.getInstance().getUserCurrentOrgName(context)
        // An empty organisation name falls back to NO_ORG_TEXT; the line stays tappable either
        // way.
        content.addView(line(context, orgName.ifEmpty { NO_ORG_TEXT }, 17f).apply {
            tag = TAG_ORG
            setOnClickListener { openOrganization() }
        })
        // A null showName becomes an empty line rather than a failure.
        content.addView(line(context, LoginUserInfo.getInstance().getLoginUserBasic(context).showName ?: ""))
    }

    /** The current organisation's tree. */
    private fun openOrganization() {
        val context = context ?: return
        // Each lookup returns quietly on null: no current org code, or no organisation stored for
        // it, means nothing opens.
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context) ?: return
        val organization = OrganizationRepository.getInstance().queryOrganizationSync(context, orgCode) ?: return
        startActivity(EmployeeTreeActivity.getIntent(context, organization))
    }

    companion object {
        const val NO_ORG_TEXT = "暂无组织"
        const val TAG_ORG = "contact_org"
        const val TAG_POP_MORE = "contact_pop_more"

        /**
         * The tab travels in the fragment arguments through withTab, so it is still there when the
         * system re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = ContactTabFragment().withTab(tab)
    }
}
