/*
 * Checks DocRoleViewsActivity, which lists a share space's members with their roles and lets a
 * manager remove one, change a role or add a person. setUp seeds vol_team with the signed-in user
 * as owner and a second user as viewer, so every listing starts with two rows. open starts the
 * screen with a CheckRole whose acl varies per test: 1023 in the managing tests and 1 in the last
 * one. rows lays out the RecyclerView so view holders exist, and textView finds a dialog entry by
 * its label. Each change is checked both on screen and in the stub server's store.
 */
package com.prirator.ui.assistant

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.model.CheckRole
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity
import com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity
import com.velbevan.workplus.ui.component.R as ComponentR
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.DocCollectionsArea
import stubserver.DocVolumesArea
import stubserver.Store
import stubserver.StubServer

/** The members of a share space and their roles: listed, and one removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocRoleViewsTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var me: Store.User

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        val store = server.store()
        DocCollectionsArea.putVolume(store, "vol_team", "custom", "org_hq", "项目组", null)
        DocVolumesArea.putMember(store, "vol_team", me, "org_hq", "owner")
        // The second member is the one each test removes, changes or looks for, so the list is 2
        // rows before any action.
        DocVolumesArea.putMember(store, "vol_team", store.userByLoginName("lina"), "org_hq", "viewer")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Opens the screen as the document screens do: by class name, with the role to check. */
    private fun open(acl: Int): DocRoleViewsActivity {
        val checkRole = CheckRole().apply {
            volumeId = "vol_team"
            volumeType = "custom"
            ownerCode = "org_hq"
            checkRoleType = "CheckVolumeRole"
            // acl is passed through unchanged; whether the delete and add controls appear depends
            // on it.
            this.acl = acl
            role.roleId.id = "owner"
        }
        val intent = Intent()
            .setComponent(ComponentName(context, "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity"))
            .putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
            .putExtra("INTENT_SHOW_EXPAND", false)
        return Robolectric.buildActivity(DocRoleViewsActivity::class.java, intent).setup().get()
    }

    /**
     * Measures and lays the list out at 1080 by 2000 on each call, so adapter changes are bound to
     * view holders before a test looks them up; idleUntil calls it on every poll.
     */
    private fun rows(activity: DocRoleViewsActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rv_role_views)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return list
    }

    @Test
    fun anOwnerSeesTheMembersAndRemovesOne() {
        val activity = open(1023)
        idleUntil { rows(activity).adapter?.itemCount == 2 }
        assertTrue(visibleTexts(rows(activity)).containsAll(listOf("张伟", "owner", "李娜", "viewer")))

        // Looks up the row holding the second member's name among positions 0 and 1; single fails
        // if no row or both rows match.
        val linaRow = (0 until 2).map { rows(activity).findViewHolderForAdapterPosition(it)!!.itemView }
            .single { visibleTexts(it).contains("李娜") }
        linaRow.findViewById<View>(R.id.tv_role_delete).performClick()

        idleUntil { rows(activity).adapter?.itemCount == 1 }
        // The members map for vol_team in the server store keeps only one entry after the removal.
        val members = server.store().area<Map<String, Any>>("docs.members")["vol_team"]!!
        assertEquals(1, members.size)
    }

    @Test
    fun anOwnerGivesAMemberAnotherRole() {
        val activity = open(1023)
        idleUntil { rows(activity).adapter?.itemCount == 2 }
        val linaRow = (0 until 2).map { rows(activity).findViewHolderForAdapterPosition(it)!!.itemView }
            .single { visibleTexts(it).contains("李娜") }

        linaRow.findViewById<View>(R.id.tv_role_reset).performClick()
        // The role change menu is a dialog fragment shown under the tag Show_more_item, so the
        // test waits for it to be added.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("Show_more_item") != null }
        val menu = activity.supportFragmentManager.findFragmentByTag("Show_more_item") as DialogFragment
        textView(menu.requireDialog().window!!.decorView, "editor").performClick()

        idleUntil { visibleTexts(rows(activity)).contains("editor") }
        val lina = server.store().userByLoginName("lina")
        // The new role reaches the server, not only the row's text.
        assertEquals("editor", DocVolumesArea.roleOf(server.store(), lina, "vol_team"))
    }

    @Test
    fun anOwnerAddsAPersonWithARole() {
        val activity = open(1023)
        idleUntil { rows(activity).adapter?.itemCount == 2 }

        activity.findViewById<View>(ComponentR.id.title_bar_common_right_img).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DocAddMemberActivity::class.java.name, started.component!!.className)
        // Built from the captured intent, so the add screen gets the same extras that the role
        // screen sent.
        val adding = Robolectric.buildActivity(DocAddMemberActivity::class.java, started).setup().get()

        // The people picker comes back with 王芳; then the role is chosen.
        val picker = shadowOf(adding).nextStartedActivity
        assertEquals(UserSelectActivity::class.java.name, picker.component!!.className)
        val wang = server.store().userByLoginName("wangfang")
        // The selection is put into SelectedContactList before the picker's result is delivered;
        // the result intent itself is empty.
        SelectedContactList.setContactList(listOf(Employee().apply {
            userId = wang.id
            positions = listOf(Position().apply { path = "/org_hq/"; fullNamePath = "示例科技有限公司" })
        }))
        shadowOf(adding).receiveResult(picker, android.app.Activity.RESULT_OK, Intent())
        // Waits until the role dialog has created its Dialog, since requireDialog below throws
        // before then.
        idleUntil { (adding.supportFragmentManager.findFragmentByTag("doc_add_member_role") as? DialogFragment)?.dialog != null }
        val roles = adding.supportFragmentManager.findFragmentByTag("doc_add_member_role") as DialogFragment
        textView(roles.requireDialog().window!!.decorView, "editor").performClick()

        idleUntil { adding.isFinishing }
        // The add screen finishes with RESULT_OK once a role is chosen, and the server records
        // that role for the added user.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(adding).resultCode)
        assertEquals("editor", DocVolumesArea.roleOf(server.store(), wang, "vol_team"))
    }

    /**
     * Depth-first search of the view tree. A subtree without the label throws
     * NoSuchElementException, runCatching turns that into null and the loop goes on to the next
     * child. Under a layout holding TextViews viewer and editor, looking for editor fails on the
     * first child, is caught, and returns the second.
     */
    private fun textView(view: View, text: String): TextView {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = runCatching { textView(view.getChildAt(i), text) }.getOrNull()
                if (found != null) return found
            }
        }
        // Reached both for a leaf that doesn't match and for a group where no child matched.
        throw NoSuchElementException(text)
    }

    @Test
    fun withoutTheRightToManageNoMemberCanBeRemoved() {
        val activity = open(1)
        idleUntil { rows(activity).adapter?.itemCount == 2 }

        val list = rows(activity)
        (0 until 2).forEach {
            // With acl 1 both rows keep the delete control GONE.
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.tv_role_delete).visibility)
        }
        // The add control in the title bar is not VISIBLE either.
        assertFalse(activity.findViewById<View>(com.velbevan.workplus.ui.component.R.id.title_bar_common_right_img).visibility == View.VISIBLE)
    }
}
