/*
 * Drives the channel member list, admin manager and member-pick screens the way the channel info
 * screen launches them. Each test starts a screen from a bare host Activity, rebuilds the captured
 * intent with Robolectric, and waits with idleUntil for data fetched from the server. context,
 * server, channelId and peer come from ChannelTestBase. Results are checked on screen and by
 * querying the channel's members from the server. RecyclerViews are measured and laid out by hand
 * before rows are looked up, because findViewHolderForAdapterPosition only finds rows that have
 * been bound.
 */
package com.selnotro.atwork.modules.channel.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.channel.model.ChannelFuncType
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberCommonListActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.R as UiR
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMembersSync
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAddChannelAdminSync
import com.selnotro.atwork.modules.channel.ui.activity.ChannelAdminManagerActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberListActivity
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.openUserPicker
import com.selnotro.atwork.pick
import com.selnotro.atwork.loginDemoUser

/** The channel member list and the admin screen, opened as the channel info opens them. */
@RunWith(RobolectricTestRunner::class)
class ChannelMemberScreensTest : ChannelTestBase() {

    @Test
    fun theMemberListShowsTheMembersAndFiltersThemByName() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launch intent is captured from the host and rebuilt, so the screen receives the
        // extras the app itself would pass.
        ChannelMemberListActivity.startActivity(host, channelId, "", 2)
        val activity = Robolectric.buildActivity(ChannelMemberListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMemberList)
        // Two rows, the owner and the peer, once the member fetch returns.
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)

        // The counts are asserted straight after setText with no idling, so filtering has to
        // happen synchronously on the loaded rows.
        activity.findViewById<EditText>(R.id.et_search_content).setText(peer.name)
        assertEquals(1, list.adapter!!.itemCount)
        // A name no member has leaves zero rows.
        activity.findViewById<EditText>(R.id.et_search_content).setText("没有这个人")
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun theAdminScreenRemovesAnAdmin() {
        // The peer is made admin on the server first; the list handed to the screen is read back
        // from member records filtered by role.
        remoteQueryAddChannelAdminSync(context, channelId, ChannelMembersRequest(arrayListOf(peer.id)))
        val admins = ArrayList(remoteChannelMembersSync(context, channelId, "", 0).records.filter { it.role == "admin" })
        assertEquals(listOf(peer.id), admins.map { it.memberId.id })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelAdminManagerActivity.start(host, channelId, admins)
        val activity = Robolectric.buildActivity(ChannelAdminManagerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_member_list)
        // A MeasureSpec of 0 is UNSPECIFIED with size 0; the layout call then gives the list a
        // 1000×2000 box so row 0 gets bound.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)

        // Row 0 is the only admin; its remove icon sends the removal.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_remove_member).performClick()
        // Waits on server state rather than on the screen, since the removal completes
        // asynchronously.
        idleUntil { remoteChannelMembersSync(context, channelId, "", 0).records.none { it.role == "admin" } }
        assertEquals(emptyList<String>(), remoteChannelMembersSync(context, channelId, "", 0).records.filter { it.role == "admin" }.map { it.memberId.id })
    }

    /**
     * Uses EXACTLY specs so the list gets a real 1000×2000 size and binds every row that fits in
     * it.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list
    }

    /** Taps the row of the member list that shows [name]. */
    private fun tapRow(list: RecyclerView, name: String) {
        // Every adapter position must be bound after layout, otherwise the !! below throws; a list
        // too long for 2000 pixels would fail here.
        laidOut(list)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { name in visibleTexts(it) }.performClick()
    }

    @Test
    fun membersPickedThroughAddMemberAreInvited() {
        // the picker's tree shows the organisations a login keeps on the device
        loginDemoUser(context)
        val wang = server.store().userByLoginName("wangfang")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelMemberListActivity.startActivity(host, channelId, "", 2)
        val activity = Robolectric.buildActivity(ChannelMemberListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMemberList)
        idleUntil { list.adapter!!.itemCount == 2 }

        // The right title-bar icon opens a bottom menu, hosted in the child fragment manager of
        // the activity's single fragment.
        activity.findViewById<View>(UiR.id.title_bar_common_right_img).performClick()
        val fragment = activity.supportFragmentManager.fragments.single()
        fun menu() = fragment.childFragmentManager.fragments.filterIsInstance<WorkplusBottomPopDialog>().firstOrNull()
        // The menu's view exists only once the dialog fragment is attached.
        idleUntil { menu()?.view != null }
        // The label is passed through ChannelUtil.getChannelStr, so the lookup matches the text as
        // the menu shows it.
        findText(menu()!!.requireView(), ChannelUtil.getChannelStr(context.getString(R.string.channel_add_member)))!!.performClick()

        // The add action starts the picker for a result; its intent is kept so the result can be
        // routed back to it.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = openUserPicker(started)
        picker.pick(wang.name)
        picker.doClickOkAction()
        // Hands the picker's result intent to the member list as if the picker had finished, which
        // sends the invite.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // Three rows: the owner, the peer and the invited user.
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(true, remoteChannelMembersSync(context, channelId, "", 0).records.any { it.memberId.id == wang.id })
    }

    @Test
    fun anAdminAddedOnTheAdminScreenIsTheOnlyOneCounted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts with an empty admin list; tapping row 0 below is what opens
        // ChannelMemberCommonListActivity.
        ChannelAdminManagerActivity.start(host, channelId, ArrayList())
        val admins = Robolectric.buildActivity(ChannelAdminManagerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        laidOut(admins.findViewById(R.id.rv_member_list)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val pick = Robolectric.buildActivity(ChannelMemberCommonListActivity::class.java, shadowOf(admins).nextStartedActivity).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.rvMemberList)
        idleUntil { list.adapter!!.itemCount > 0 }
        tapRow(list, peer.name)
        // The title bar's right text confirms the pick.
        pick.findViewById<View>(UiR.id.title_bar_common_right_text).performClick()

        // The heading reads 管理员（0/10） before the pick; waiting until it changes and then requiring
        // 管理员（1/10） checks that exactly one admin was added.
        idleUntil { visibleTexts(admins.window.decorView).any { it.startsWith("管理员（") && it != "管理员（0/10）" } }
        assertTrue(visibleTexts(admins.window.decorView).contains("管理员（1/10）"))
    }

    @Test
    fun theOwnerHandsTheChannelOver() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // TRANSFER_OWNER makes the common member list act as the picker for the new owner.
        ChannelMemberCommonListActivity.startActivity(host, channelId, ChannelFuncType.TRANSFER_OWNER)
        val pick = Robolectric.buildActivity(ChannelMemberCommonListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.rvMemberList)
        idleUntil { list.adapter!!.itemCount > 0 }
        tapRow(list, peer.name)
        pick.findViewById<View>(UiR.id.title_bar_common_right_text).performClick()

        // Passes once the server reports the peer with the role "owner".
        idleUntil { remoteChannelMembersSync(context, channelId, "", 0).records.any { it.memberId.id == peer.id && it.role == "owner" } }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null
     * when none does.
     */
    private fun findText(view: View, text: String): View? {
        if (view is android.widget.TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
