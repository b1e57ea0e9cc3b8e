/*
 * Drives TaskRepository and TaskMainVM against `server`, creating tasks as the signed-in user and
 * switching users with login to check what each role may do. Every test makes its own task through
 * newTask, which sets lina as the only assignee and wang as follower, and the later counts, role
 * lists and refusals all build on that starting point. Repository calls return flows whose first
 * value is the server's answer. Refusals surface as HttpResultException carrying the status code.
 */
package com.selnotro.atwork.modules.task.repository

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRecycleRequest
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskListResult
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.task.vm.TaskMainVM
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.ServerUsersTestBase

/** The task list, detail and people calls the task screens make, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TaskRepositoryTest : ServerUsersTestBase() {

    private val repository = TaskRepository()

    /**
     * Builds the member entry that the create and add requests take, tied to the domain of the
     * server's store.
     */
    private fun member(user: Store.User) = TaskSelectMember(user.id, server.store().domainId, user.name)

    /**
     * Creates a task as the signed-in user and blocks the test thread until the first flow value
     * arrives. It returns the id the server gave, and a null id fails here rather than in a later
     * assertion.
     */
    private fun newTask(topic: String) = runBlocking {
        repository.newTask(activity, PostTaskRequest().apply {
            this.topic = topic
            assignees = arrayListOf(member(lina))
            followers = arrayListOf(member(wang))
        }).first().id!!
    }

    @Test
    fun aNewTaskShowsInTheListTheMainScreenLoads() {
        val todoId = newTask("整理周报")
        var loaded: TaskListResult? = null
        val vm = TaskMainVM()
        // The view model reports through this listener rather than a return value, so the result
        // is captured into loaded.
        vm.setDataListener(object : TaskMainVM.OnDataListener {
            override fun taskList(list: TaskListResult?) { loaded = list }
        })
        vm.getTaskList(activity, 0, ProgressDialogHelper(activity))
        // The listener is reached through work posted to the main looper, which Robolectric runs
        // only when idled. The loop therefore alternates a short sleep with idling it, for up to 5
        // seconds; on timeout loaded stays null and the !! below throws.
        val end = System.currentTimeMillis() + 5000
        while (loaded == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single() also checks that the list holds exactly the one task created above.
        val task = loaded!!.records!!.single()
        assertEquals(todoId, task.todo_id!!.id)
        assertEquals("整理周报", task.topic)
        // The creator sees itself only as assigner, not as assignee or follower.
        assertEquals(listOf("assigner"), task.selfRoles)
        assertEquals(listOf(lina.id), task.assignees!!.map { it.id!!.participant_id })
    }

    @Test
    fun executorsAreAddedAndTheirFinishCompletesTheTask() = runBlocking {
        val todoId = newTask("采购")
        // wang joins lina as a second assignee, so the count of assignee roles is 2.
        val after = repository.addExecutor(activity, todoId, PostTaskAddMemberRequest(arrayListOf(member(wang)))).first()
        assertEquals(2, after.participants.count { it.role == "assignee" })

        // Completion needs every assignee: after lina finishes, the task stays in_progress, and
        // only wang's finish moves it to completed with hadFinished set.
        login(lina)
        repository.finishTask(activity, todoId).first()
        assertEquals("in_progress", repository.getTaskDetail(activity, todoId).first().status)
        login(wang)
        repository.finishTask(activity, todoId).first()
        val done = repository.getTaskDetail(activity, todoId).first()
        assertEquals("completed", done.status)
        assertTrue(done.hadFinished)
    }

    @Test
    fun followersAndHelpersAreChangedByTheAssignerOnly() = runBlocking {
        val todoId = newTask("复盘")
        // wang is made collaborator while still follower. Removing him as follower then leaves
        // assigner, assignee and collaborator, so a removal drops only the named role.
        repository.addCollaborator(activity, todoId, PostTaskAddMemberRequest(arrayListOf(member(wang)))).first()
        val left = repository.removeFollower(activity, todoId, PostTaskDelMemberRequest(arrayListOf(wang.id))).first()
        assertEquals(listOf("assigner", "assignee", "collaborator"), left.participants.map { it.role })

        login(lina)
        // lina is an assignee, not the assigner, so adding a follower must be refused with 403.
        // Reaching fail means the server accepted it.
        try {
            repository.addFollower(activity, todoId, PostTaskAddMemberRequest(arrayListOf(member(me)))).first()
            fail("an executor may not add followers")
        } catch (e: HttpResultException) {
            assertEquals(403, e.errorCode)
        }
        // lina is still signed in here, and recycling is allowed to her; it shows as the recycled
        // tag on the detail.
        repository.recycleTask(activity, PostTaskRecycleRequest(arrayOf(todoId))).first()
        assertEquals(true, repository.getTaskDetail(activity, todoId).first().tags!!.recycled)
    }

    @Test
    fun theLastExecutorCantBeRemovedNorATaskMadeWithoutTopic() = runBlocking {
        val todoId = newTask("巡检")
        try {
            // lina is the task's only assignee, so removing her is refused with 400.
            repository.removeExecutor(activity, todoId, PostTaskDelMemberRequest(arrayListOf(lina.id))).first()
            fail("the last executor was removed")
        } catch (e: HttpResultException) {
            assertEquals(400, e.errorCode)
        }
        try {
            // A topic of spaces only is refused with 400 like a missing one.
            repository.newTask(activity, PostTaskRequest().apply { topic = "  " }).first()
            fail("a task without topic was made")
        } catch (e: HttpResultException) {
            assertEquals(400, e.errorCode)
        }
        // Without any setup for them, taskScope answers false and the discussion deny list is
        // empty.
        assertEquals(false, repository.taskScope(activity).first())
        assertTrue(repository.taskDiscussionMemberDeny(activity).first().isEmpty())
    }
}
