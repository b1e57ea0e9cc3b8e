/*
 * Shows the task list fragment in a bare activity, waits for a newly created task to appear, and
 * works the task's more menu. setUp resets the list refresh time to 0 and empties the local task
 * table before the fragment opens. The fragment's view is laid out by hand on every poll, and rows
 * are found by their visible text. The menu is found as a bottom dialog among the fragment's child
 * fragments. Its star and delete choices are checked against the stub server's tag area and
 * against the list itself.
 */
package com.selnotro.atwork.modules.task.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.repository.TaskDbRepository
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The task list: the tasks fetched into their tabs, and the more menu of a task (star). */
@RunWith(RobolectricTestRunner::class)
class TaskMainFragmentTest {

    private lateinit var server: StubServer
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        loginDemoUser(host)
        PersonalShareInfo.getInstance().setTaskListRefreshTime(host, 0)
        runBlocking { TaskDbRepository().batchDelTask(TaskDbRepository().queryTaskAllTabListData().first().map { it.todoId }).first() }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun newTask(topic: String): String = runBlocking {
        val lina = server.store().userByLoginName("lina")
        TaskRepository().newTask(host, PostTaskRequest().apply {
            this.topic = topic
            assignees = arrayListOf(TaskSelectMember(lina.id, server.store().domainId, lina.name))
        }).first().id!!
    }

    /**
     * Lays out at 1080 by 2400 so the list creates its row views; Robolectric does not do this on
     * its own.
     */
    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
    }

    /**
     * Depth-first search for the first visible view with the id. Hidden views are never returned,
     * but their children are still searched.
     */
    private fun find(view: View, id: Int): View? {
        if (view.id == id && view.visibility == View.VISIBLE) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), id)?.let { return it }
        return null
    }

    /** Opens the task list and the more menu of the task titled [title]; gives the list's view and the menu. */
    private fun openTheMoreMenuOf(title: String): Pair<View, WorkplusBottomPopDialog> {
        val fragment = TaskMainFragment()
        // commitNow attaches the fragment at once, so requireView below works.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        // Re-lays out on every poll until the title appears, since the list fills after its fetch.
        idleUntil { layout(root); title in visibleTexts(root) }

        // Takes the first visible more icon; each test creates a single task.
        find(root, R.id.ivMore)!!.performClick()
        // The menu is a dialog fragment in the child manager, and its view exists only once shown,
        // hence the wait below.
        fun menuOrNull() = fragment.childFragmentManager.fragments.filterIsInstance<WorkplusBottomPopDialog>().firstOrNull()
        idleUntil { menuOrNull()?.view != null }
        return root to menuOrNull()!!
    }

    @Test
    fun theListShowsTheTasksAndTheirMoreMenuStarsOne() {
        val todoId = newTask("季度汇报")
        val (_, menu) = openTheMoreMenuOf("季度汇报")
        val star = host.getString(R.string.task_add_flag)
        (visibleTexts(menu.requireView()).indexOf(star)).let { assertTrue(it >= 0) }
        AppsTestSupport.findText(menu.requireView(), star)!!.performClick()
        idleUntil {
            // The tags area maps an outer key to tag objects per task, and any entry marking this
            // task as starred passes.
            val tags: Map<String, Map<String, JsonObject>> = server.store().area("tasks.tags")
            tags.values.any { it[todoId]?.get("starred")?.asBoolean == true }
        }
    }

    @Test
    fun theAssignerDeletesATaskAndItLeavesTheList() {
        newTask("季度汇报")
        val (root, menu) = openTheMoreMenuOf("季度汇报")
        AppsTestSupport.findText(menu.requireView(), host.getString(R.string.delete))!!.performClick()
        // Delete first asks for confirmation in an alert dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val alert = ShadowDialog.getLatestDialog() as AtworkAlertDialog
        AppsTestSupport.findText(alert.window!!.decorView, alert.context.getString(android.R.string.ok))!!.performClick()
        // After OK, the list is laid out again until the title is gone.
        idleUntil { layout(root); "季度汇报" !in visibleTexts(root) }
    }
}
