/*
 * Covers federations against the server from DiscussionTestSupport. setUp empties the locally
 * stored list, clears the login user and JWT for fed1, and registers fed1 on the server.
 * federation() stores the server's list as the app does and reads fed1 back. initializeMe creates
 * the signed-in user's profile there with one company. The tests check the list row and the
 * company card, and that a search still works with a bad stored JWT and leaves a different JWT
 * stored. They also check the read and unread lists for a discussion message, and that
 * MainActivity fetches the federation list by itself.
 */
package com.selnotro.atwork.modules.federation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.federation.adapter.FederationsAdapter
import com.selnotro.atwork.modules.federation.component.FederationItemView
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.federation.model.request.FederationSendMessageRequest
import com.selnotro.atwork.api.sdk.federation.model.request.FederationUserInitializeOrModifyRequest
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.data.FederationCompanyData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserProfileData
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.modules.discussion.DiscussionTestSupport
import com.selnotro.atwork.modules.federation.component.FederationCompanyInfoPagerView
import com.selnotro.atwork.modules.federation.fragment.FederationDiscussionReadUnreadFragment
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.federation.manager.FederationUserManager
import com.selnotro.atwork.modules.federation.manager.remoteInitializedFederationUserSync
import com.selnotro.atwork.modules.federation.manager.remoteSearchFederationUserSync
import com.selnotro.atwork.modules.federation.net.remoteQueryFederationsSync
import com.selnotro.atwork.modules.federation.net.remoteSendFederationMessageSync
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.FederationArea

/** Federations: their list, the login user's profile and company card, discussions there and who read a message. */
@RunWith(RobolectricTestRunner::class)
class FederationTest {

    private val support = DiscussionTestSupport()
    private val context get() = support.context
    /**
     * The server-side federation, used to add profiles and read receipts directly.
     */
    private lateinit var stubFederation: FederationArea.Federation

    @Before
    fun setUp() {
        // Starts from an empty list and no stored login user or JWT for fed1.
        FederationPersonalShareInfo.saveFederations(context, emptyList())
        FederationPersonalShareInfo.saveFederationLoginUser(context, "fed1", null)
        FederationPersonalShareInfo.updateFederationJwt(context, "fed1", null)
        stubFederation = FederationArea.addFederation(support.server.store(), "fed1", "合作企业")
    }

    @After
    fun tearDown() = support.server.stop()

    /** The federation list from the own server, kept as the app keeps it. */
    private fun federation(): Federation {
        // The !! fails the test if the query returns null.
        val list = remoteQueryFederationsSync(context)!!
        // Only serial number, name and endpoint are kept locally.
        FederationPersonalShareInfo.saveFederations(context, list.map { FederationData(it.serialNo, it.name, it.endpoint) })
        return FederationManager.queryLocalFederationOrNull(context, "fed1")!!
    }

    /**
     * Returns the profile the server created: one company with one job title and a phone number.
     */
    private fun initializeMe(federation: Federation) = remoteInitializedFederationUserSync(context, federation, FederationUserInitializeOrModifyRequest(
        FederationUserProfileData("张伟", null), listOf(FederationCompanyData("示例科技", listOf("工程师"), null, "13800000001"))))

    @Test
    fun theFederationListAndTheCompanyCard() {
        val federation = federation()
        assertEquals("合作企业", federation.showName)
        // No profile exists yet, so the federation counts as not initialized.
        assertTrue(federation.isNotInitialized(context))
        // A detached RecyclerView gets no children until it is measured and laid out by hand;
        // exact specs of 600 by 800 px are enough for the first row.
        val rows = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = FederationsAdapter(FederationManager.queryDisplayAllFederationsOrNull(context)!!.toMutableList())
            measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 600, 800)
        }
        assertTrue(rows.getChildAt(0) is FederationItemView)

        val me = initializeMe(federation)
        // The profile returned by initialization is the one later read as the login federation
        // user.
        assertEquals(me.federationUserId, FederationUserManager.queryLoginFederationUserSync(context, "fed1").federationUserId)

        val card = FederationCompanyInfoPagerView(context)
        // single() fails unless the profile has exactly one company.
        card.refreshData(me, me.companies.single())
        assertEquals("示例科技", card.getViewTitle())
        // The card shows the user's name, the job title and the phone number.
        assertTrue(visibleTexts(card).containsAll(listOf("张伟", "工程师", "13800000001")))
    }

    @Test
    fun aRejectedSignatureIsFetchedAgain() {
        val federation = federation()
        initializeMe(federation)
        FederationArea.addProfile(support.server.store(), stubFederation, support.lina)
        // A value the server cannot accept as a JWT.
        FederationPersonalShareInfo.updateFederationJwt(context, "fed1", "not-a-signature")

        // The search still finds the one matching profile, so the rejected JWT did not end the
        // request.
        assertEquals(listOf("李娜"), remoteSearchFederationUserSync(context, federation, "李").map { it.showName })
        // The bad JWT has been replaced in storage.
        assertTrue(FederationPersonalShareInfo.getFederationJwt(context, "fed1") != "not-a-signature")
    }

    @Test
    fun theReadUnreadScreenListsWhoReadAMessage() {
        val federation = federation()
        initializeMe(federation)
        val lina = FederationArea.addProfile(support.server.store(), stubFederation, support.lina)
        FederationArea.addProfile(support.server.store(), stubFederation, support.wang)
        // Each search finds one user. Together with the signed-in user, the discussion has three
        // members.
        val members = remoteSearchFederationUserSync(context, federation, "李") + remoteSearchFederationUserSync(context, federation, "王")
        val discussion = FederationDiscussionManager.federationDiscussionCreateSync(context, "fed1", members)
        assertEquals(3, discussion.members.size)
        // Sends message m1 to the discussion; the body holds only its id.
        remoteSendFederationMessageSync(context, federation, FederationSendMessageRequest(discussion.discussionId, "DISCUSSION", mapOf("id" to "m1")))
        // The first added profile reads m1 at time 5000.
        FederationArea.read(stubFederation, "m1", lina.id, 5000L)

        // The arguments use the keys the fragment reads, and the fragment opens on the unread
        // list.
        val fragment = FederationDiscussionReadUnreadFragment().apply {
            arguments = Bundle().apply {
                putSerializable("read_or_unread", FederationDiscussionReadUnreadFragment.ReadOrUnread.Unread)
                putString("discussion_id", discussion.discussionId)
                putString("message_id", "m1")
                putString("DISCUSSION_FEDERATION_SERIAL_NO", "fed1")
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val title = view.findViewById<TextView>(R.id.title_bar_common_title)
        val list = view.findViewById<ListView>(R.id.group_read_un_read_list_view)

        // Of three members, one read the message and one did not. The sender, the signed-in user,
        // is counted in neither list, so the unread count is 1.
        idleUntil { title.text.toString() == "未读（1）" }
        assertEquals("王芳", (list.adapter.getItem(0) as FederationDiscussionMemberWithReadTime).title)

        // The right title text switches the page to the read list.
        view.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        idleUntil { title.text.toString() == "已读（1）" }
        val read = list.adapter.getItem(0) as FederationDiscussionMemberWithReadTime
        // The read entry carries the time passed to FederationArea.read.
        assertEquals("李娜" to 5000L, read.title to read.readTime)
        // Drains leftover main-looper tasks before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theMainScreenFetchesTheFederationsAfterLogin() {
        // Nothing stores federations here beforehand, apart from setUp's empty list, so any list
        // has to come from MainActivity itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        try {
            // isFederationReady turns true once the fetched list is stored.
            idleUntil { FederationManager.isFederationReady(context) }
            assertEquals(listOf("合作企业"), FederationManager.queryDisplayAllFederationsOrNull(context)!!.map { it.showName })
        } finally {
            // Runs in finally, so a failed assertion still finishes the activity.
            main.finish()
        }
    }
}
