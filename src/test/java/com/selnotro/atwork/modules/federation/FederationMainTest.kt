/*
 * Walks the path from the main screen's federation entry to a federation's own screen. The server
 * gets federation fed1 with profiles for two other users. Locally, the login user and JWT for fed1
 * are cleared and the federation list is stored. The signed-in user's profile is then created,
 * along with a discussion with both users and a star on one of them. The test opens the pop-up
 * through MainFabPopupHelper, taps the federation, and builds FederationMainActivity from the
 * intent that tap produced. It then checks the chat list, the starred contacts tab and its
 * navigation to a profile, and the title tap that opens the switch sheet.
 */
package com.selnotro.atwork.modules.federation

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.federation.model.request.FederationUserInitializeOrModifyRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.federation.data.FederationCompanyData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserProfileData
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.modules.discussion.DiscussionTestSupport
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.activity.FederationPersonalInfoActivity
import com.selnotro.atwork.modules.federation.fragment.FederationSwitchBottomDialogFragment
import com.selnotro.atwork.modules.federation.fragment.FederationSwitchPopDialogFragment
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.federation.manager.FederationUserManager
import com.selnotro.atwork.modules.federation.manager.remoteInitializedFederationUserSync
import com.selnotro.atwork.modules.federation.manager.remoteSearchFederationUserSync
import com.selnotro.atwork.modules.federation.net.remoteQueryFederationsSync
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.FederationArea

/** The federation entry's pop-up opens a federation's main screen: its group chats, its starred contacts, its switch. */
@RunWith(RobolectricTestRunner::class)
class FederationMainTest {

    /**
     * A new support per test, holding the server, the signed-in user and the member users.
     */
    private val support = DiscussionTestSupport()
    private val context get() = support.context

    @After
    fun tearDown() = support.server.stop()

    @Test
    fun theFederationScreenShowsItsChatsAndStarredContacts() {
        val stub = FederationArea.addFederation(support.server.store(), "fed1", "合作企业")
        FederationArea.addProfile(support.server.store(), stub, support.lina)
        FederationArea.addProfile(support.server.store(), stub, support.wang)
        // Clears any stored login user and JWT for fed1, so the profile and JWT come from the
        // calls below.
        FederationPersonalShareInfo.saveFederationLoginUser(context, "fed1", null)
        FederationPersonalShareInfo.updateFederationJwt(context, "fed1", null)
        // the list as the main screen keeps it after login
        FederationPersonalShareInfo.saveFederations(context, remoteQueryFederationsSync(context)!!.map { FederationData(it.serialNo, it.name, it.endpoint) })
        // Reads back the federation that the previous line stored.
        val federation = FederationManager.queryLocalFederationOrNull(context, "fed1")!!
        // Creates the signed-in user's profile in fed1 with one company.
        remoteInitializedFederationUserSync(context, federation, FederationUserInitializeOrModifyRequest(
            FederationUserProfileData("张伟", null), listOf(FederationCompanyData("示例科技", listOf("工程师"), null, "13800000001"))))
        // single() fails unless the search finds exactly one user.
        val lina = remoteSearchFederationUserSync(context, federation, "李").single()
        val wang = remoteSearchFederationUserSync(context, federation, "王").single()
        // The chat list names this discussion by joining the two members' names, which the wait
        // below looks for.
        FederationDiscussionManager.federationDiscussionCreateSync(context, "fed1", listOf(lina, wang))
        // Only one of the two is starred, so the contacts tab must list exactly one entry.
        FederationUserManager.starFederationUserSync(context, "fed1", lina.federationUserId, lina)

        // the main screen's federation entry: its pop-up, a tap on the federation
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MainFabPopupHelper.handleItemClick(host, MainFlowEntryAction.FEDERATION, MainParentLayout.IN_CHAT_LIST_W6S, View(host))
        // The pop-up is added through a fragment transaction that completes only when the main
        // looper runs.
        ShadowLooper.idleMainLooper()
        // single() fails unless exactly one such pop-up was added.
        val popup = host.supportFragmentManager.fragments.filterIsInstance<FederationSwitchPopDialogFragment>().single()
        // The only stored federation is fed1, so the first row is it.
        popup.requireView().findViewById<LinearLayout>(R.id.ll_item_list).getChildAt(0).performClick()
        // Robolectric records the started intent without launching it, so the screen is built from
        // that intent here.
        val screen = Robolectric.buildActivity(FederationMainActivity::class.java, host.nextStarted()).setup().get()

        // The discussion's name appears once the chat list has loaded from the server.
        idleUntil { visibleTexts(screen.window.decorView).contains("李娜、王芳") }
        assertTrue(visibleTexts(screen.window.decorView).contains("合作企业"))

        // The contacts tab is found by a view tag, and the same tag later finds its fragment.
        screen.window.decorView.findViewWithTag<View>(FederationMainActivity.TAB_CONTACT).performClick()
        idleUntil { visibleTexts(screen.window.decorView).contains("李娜") }
        val contacts = screen.findViewById<android.widget.ListView>(R.id.contact_list_view)
        // Only the starred user appears.
        assertEquals(1, contacts.adapter.count)
        // Fires the list's item listener as a tap on the first row would.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0)
        assertEquals(FederationPersonalInfoActivity::class.java.name, screen.nextStarted()!!.component!!.className)

        // the title offers the switch to another federation
        val contactPage = screen.supportFragmentManager.findFragmentByTag(FederationMainActivity.TAB_CONTACT)!!
        // The federation name in the contacts page is what the user taps to switch.
        com.selnotro.atwork.modules.discussion.findViewByText(contactPage.requireView(), "合作企业")!!.performClick()
        ShadowLooper.idleMainLooper()
        // The sheet is added to the page's child fragment manager and is the only fragment there.
        assertTrue(contactPage.childFragmentManager.fragments.single() is FederationSwitchBottomDialogFragment)
    }
}
