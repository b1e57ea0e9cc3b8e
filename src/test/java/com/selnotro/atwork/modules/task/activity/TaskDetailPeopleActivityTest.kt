/*
 * Creates a task through the repository against the stub server, then opens the executors and the
 * helpers screens the same way the task detail launches them. Each static start method records an
 * intent on the host activity, and Robolectric builds the real screen from that intent. Rows are
 * read from the participants RecyclerView after a forced measure and layout, skipping any header
 * rows. The stub server's stored participant roles are then checked to see whether a removal
 * reached the server. setUp starts the server before reading users or signing in, and tearDown
 * stops it after each test.
 */
package com.selnotro.atwork.modules.task.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.modules.task.fragment.TaskDetailFollowOrHelperFragment
import com.selnotro.atwork.modules.task.fragment.TaskParticipantsFragment
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.google.gson.JsonObject
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The executors and followers/helpers screens of a task, opened as the task detail opens them. */
@RunWith(RobolectricTestRunner::class)
class TaskDetailPeopleActivityTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    private lateinit var wang: Store.User
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        // Started first, since the users and the sign-in below are read from its store.
        server = startStubServer()
        lina = server.store().userByLoginName("lina")
        wang = server.store().userByLoginName("wangfang")
        // A bare FragmentActivity is both the context for repository calls and the launcher whose
        // started intents are captured.
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Turns a store user into a picker member tagged with the store's domain id.
     */
    private fun member(user: Store.User) = TaskSelectMember(user.id, server.store().domainId, user.name)

    private fun newTask() = runBlocking {
        val repository = TaskRepository()
        val todo = repository.newTask(host, PostTaskRequest().apply {
            topic = "季度汇报"
            assignees = arrayListOf(member(lina), member(wang))
            followers = arrayListOf(member(wang))
            collaborators = arrayListOf(member(lina))
        }).first()
        repository.getTaskDetail(host, todo.id!!).first()
    }

    private fun rowTitles(fragment: TaskParticipantsFragment): List<String> {
        val rv = fragment.rvParticipants
        // Robolectric does not lay out the list by itself, so it is measured and laid out at a
        // fixed 1080 by 2000 size to turn its rows into child views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        // the assigner's list starts with its add row
        val header = (rv.adapter as com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter<*, *>).headerLayoutCount
        // Children from index header onward are participant rows. With one header, the first
        // executor is child 1.
        return (header until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    private fun storedRoles(todoId: String): List<String> {
        val tasks: Map<String, JsonObject> = server.store().area("tasks")
        // Each stored participant becomes role and participant_id joined by a colon, so an
        // executor with id u1 gives assignee:u1, and a removal shows up as a missing entry.
        return tasks[todoId]!!.getAsJsonArray("participants").map { it.asJsonObject.get("role").asString + ":" + it.asJsonObject.getAsJsonObject("id").get("participant_id").asString }
    }

    @Test
    fun theAssignerRemovesAnExecutor() {
        val task = newTask()
        // Launched with the fourth argument true, unlike the helpers test below; here the list
        // shows an add-row header and a working remove control.
        TaskDetailExecutorListActivity.startActivity(host, task.assignees!!, task.todo_id!!.id!!, true, false, null, null)
        // The start call only records the intent on the host; it is taken from the shadow and
        // built into a screen below.
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(TaskDetailExecutorListActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as TaskParticipantsFragment
        assertEquals(listOf(lina.name, wang.name), rowTitles(fragment))

        // Child 1 is the first executor row after the add-row header, and its more icon removes
        // that executor.
        fragment.rvParticipants.getChildAt(1).findViewById<ImageView>(R.id.ivMore).performClick()
        // The removal finishes asynchronously, so this waits for the fragment's list to shrink to
        // one before the rows are read again.
        idleUntil { fragment.participants.size == 1 }
        assertEquals(listOf(wang.name), rowTitles(fragment))
        // Reading the store directly proves the removal reached the server and did not only change
        // the list.
        assertEquals(false, storedRoles(task.todo_id!!.id!!).contains("assignee:" + lina.id))
    }

    @Test
    fun helpersAreListedAndOnlyTheAssignerMayRemoveThem() {
        val task = newTask()
        // With both flags false there is no add-row header, so the only helper is child 0.
        TaskDetailFollowOrHelperListActivity.startActivity(host, task.collaborators!!, task.todo_id!!.id!!,
            TaskDetailFollowOrHelperFragment.TYPE_HELPER, false, false, null)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(TaskDetailFollowOrHelperListActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as TaskParticipantsFragment
        assertEquals(listOf(lina.name), rowTitles(fragment))
        val more = fragment.rvParticipants.getChildAt(0).findViewById<ImageView>(R.id.ivMore)
        // The remove control is hidden, and the click below must change nothing.
        assertEquals(View.GONE, more.visibility)
        more.performClick()
        // Drains the main looper so anything the click posted runs before the store is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, storedRoles(task.todo_id!!.id!!).contains("collaborator:" + lina.id))
    }
}
