/*
 * Checks the group management screens against the StubServer. setUp signs in as the owner and
 * creates 项目群 with lina and wang. The DiscussionArea.Discussion record it returns is where tests
 * read server state: member roles and allChatBanned. The screens are SingleFragmentActivity
 * subclasses given the group id, and tests reach the hosted fragment and, for admins, its
 * DiscussionAdminManagerVM. ViewModelProvider returns the same fragment-scoped view model the
 * screen uses. One test calls remoteQueryDiscussionDetailSync directly to check that the server
 * refuses a non-member with 403.
 */
package com.selnotro.atwork.modules.discussion

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.activity.DiscussionAdminManagerActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionChatBanActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionDetailSync
import com.selnotro.atwork.modules.discussion.vm.DiscussionAdminManagerVM
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.support.SingleFragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer

/** Group management: admins and chat bans, from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DiscussionManageTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    private lateinit var wang: Store.User
    /**
     * The server-side record of the group. Assertions read roles and ban flags here, not from the
     * screen.
     */
    private lateinit var discussion: DiscussionArea.Discussion
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        lina = server.store().userByLoginName("lina")
        wang = server.store().userByLoginName("wangfang")
        me = signInAs(server)
        discussion = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id, wang.id))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Passes the id under "discussionId" and returns the first fragment, so it relies on the
     * activity hosting exactly one fragment.
     */
    private fun open(activityClass: Class<out SingleFragmentActivity>): Fragment {
        val intent = Intent(context, activityClass).putExtra("discussionId", discussion.id)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        return activity.supportFragmentManager.fragments.first()
    }

    @Test
    fun ownerMakesAMemberAdminFromTheAdminScreen() {
        val fragment = open(DiscussionAdminManagerActivity::class.java)
        val label = fragment.requireView().findViewById<android.widget.TextView>(R.id.tv_discussion_members_banned_label)
        // Waiting for the first label text lets the initial load finish, so the admin call below
        // does not race it.
        idleUntil { label.text.toString() == "管理员（0/2）" }

        // Scoped to the fragment, so this is the view model the screen already observes, and its
        // label follows the change.
        val vm = ViewModelProvider(fragment)[DiscussionAdminManagerVM::class.java]
        // The User carries only an id and a name.
        vm.adminDiscussionMembersChat(context, discussion.id, listOf(User().apply { mUserId = lina.id; mName = lina.name }))

        idleUntil { label.text.toString() == "管理员（1/2）" }
        assertEquals("admin", discussion.members[lina.id]!!.role)
    }

    @Test
    fun theAllMembersSwitchBansTheWholeGroup() {
        val fragment = open(DiscussionChatBanActivity::class.java)
        val switch = fragment.requireView().findViewById<android.view.View>(R.id.sw_all_members_chat_ban)
        // Idling first lets the switch show its loaded state before the click flips it.
        shadowOf(Looper.getMainLooper()).idle()

        switch.performClick()
        // The server flag is checked first, then the switch. Being checked after the click means
        // the switch follows the server's answer.
        idleUntil { discussion.allChatBanned }
        idleUntil { (switch as android.widget.CompoundButton).isChecked }
    }

    @Test
    fun aMemberCantReadAGroupHeIsNotIn() {
        // This group is created by lina with wang as its only member, so the signed-in owner is
        // not in it.
        val other = DiscussionArea.create(server.store(), "别的群", lina.id, listOf(wang.id))
        try {
            remoteQueryDiscussionDetailSync(context, other.id)
            // Reached only if no exception was thrown. The AssertionError from fail is not an
            // HttpResultException, so the catch below cannot swallow it.
            fail("a stranger read the group")
        } catch (e: HttpResultException) {
            assertEquals(403, e.errorCode)
        }
    }

    @Test
    fun theAdminPickerListsTheGroupsMembersWithTheAdminsChosen() {
        val fragment = open(DiscussionAdminManagerActivity::class.java)
        val label = fragment.requireView().findViewById<android.widget.TextView>(R.id.tv_discussion_members_banned_label)
        idleUntil { label.text.toString() == "管理员（0/2）" }
        val vm = ViewModelProvider(fragment)[DiscussionAdminManagerVM::class.java]
        vm.adminDiscussionMembersChat(context, discussion.id, listOf(User().apply { mUserId = lina.id; mName = lina.name }))
        idleUntil { label.text.toString() == "管理员（1/2）" }

        val cells = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_member_list)
        // The index of the ADD cell in the view model's member list, used as its adapter position.
        val add = vm.members.value.indexOfFirst { it.type == DiscussionMemberItemInfoType.ADD }
        // The ADD cell can only be clicked once a view holder is bound at that position.
        idleUntil { cells.findViewHolderForAdapterPosition(add) != null }
        cells.findViewHolderForAdapterPosition(add)!!.itemView.performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(DiscussionMemberSelectActivity::class.java.name, started.component!!.className)

        val picker = Robolectric.buildActivity(DiscussionMemberSelectActivity::class.java, started).setup().get()
        val rows = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMemberList)
        @Suppress("UNCHECKED_CAST")
        val offered = { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.selnotro.atwork.infrastructure.model.ShowListItem, *>).data.map { it.id } }
        // Two people are offered, lina and wang, while the owner is left out.
        idleUntil { offered().size == 2 }
        assertEquals(setOf(lina.id, wang.id), offered().toSet())
        // confirming unchanged hands back the admin it started with
        picker.findViewById<android.view.View>(R.id.title_bar_common_right_text).performClick()
        // SelectedContactList is a static holder. After confirming, it must hold lina alone, the
        // admin that was set before the picker opened.
        assertEquals(listOf(lina.id), SelectedContactList.getContactList().map { it.id })
    }

    @Test
    fun anAdminPickedWhileTheScreenWasRecreatedIsStillMade() {
        val intent = Intent(context, DiscussionAdminManagerActivity::class.java).putExtra("discussionId", discussion.id)
        // The controller is kept, not just the activity, so that recreate can be called on it
        // later.
        val screen = Robolectric.buildActivity(DiscussionAdminManagerActivity::class.java, intent).setup()
        val fragment = screen.get().supportFragmentManager.fragments.first()
        val vm = ViewModelProvider(fragment)[DiscussionAdminManagerVM::class.java]
        val cells = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_member_list)
        // Recomputed on each call because the members list is replaced after loading.
        val add = { vm.members.value.indexOfFirst { it.type == DiscussionMemberItemInfoType.ADD } }
        idleUntil { add() >= 0 && cells.findViewHolderForAdapterPosition(add()) != null }
        cells.findViewHolderForAdapterPosition(add())!!.itemView.performClick()
        // The request code is saved now so the result can be delivered to the recreated activity
        // below.
        val picker = shadowOf(screen.get()).nextStartedActivityForResult

        // the screen rotates while the picker is open, then lina is picked
        screen.recreate()
        // The picked contact is put in the shared SelectedContactList before the result arrives,
        // the way the recreated screen reads its choice.
        SelectedContactList.setContactList(listOf(User().apply { mUserId = lina.id; mName = lina.name }))
        // The result goes to the new activity instance. The test passes only if that instance and
        // its fragment still make lina an admin on the server.
        shadowOf(screen.get()).callOnActivityResult(picker.requestCode, android.app.Activity.RESULT_OK, Intent())
        idleUntil { "admin" == discussion.members[lina.id]!!.role }
    }

    @Test
    fun theManagementScreenShowsItsLabelledRows() {
        val intent = Intent(context, DiscussionManagerActivity::class.java).putExtra(DiscussionManagerActivity.DATA_DISCUSSION, discussion.id)
        val activity = Robolectric.buildActivity(DiscussionManagerActivity::class.java, intent).setup().get()
        // The transfer-owner row becoming visible is taken as the sign that the owner's view of
        // the screen has loaded.
        idleUntil { activity.findViewById<android.view.View>(R.id.rl_transfer_owner).visibility == android.view.View.VISIBLE }
        val texts = visibleTexts(activity.window.decorView)
        // The seen texts are passed as the failure message, so a failing run shows what was
        // actually drawn.
        assertTrue(texts.toString(), texts.containsAll(listOf("群管理", "设置禁言", "转让群主", "禁止群成员私聊")))
        val row = activity.findViewById<android.view.View>(R.id.rl_set_chat_ban)
        // A height above zero means the row was laid out with real size, not merely present in the
        // view tree.
        assertTrue(row.height > 0)
    }
}
