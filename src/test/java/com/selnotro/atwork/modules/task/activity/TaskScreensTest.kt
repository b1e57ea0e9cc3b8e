/*
 * Drives the task screens against a stub server. Tasks are created through the repository or
 * through the new-task screen. Each screen is built by Robolectric from the intent its static
 * start method leaves on the launching activity. Asynchronous loads and server calls are awaited
 * with idleUntil, and results are checked both on screen and in the stub server's stored task
 * JSON. setUp logs in the demo user and empties the local task database, so the search starts
 * without leftover rows. Sheets and pickers are read through ShadowDialog's latest dialog, so each
 * one must be fetched right after the click that opens it.
 */
package com.selnotro.atwork.modules.task.activity

import org.junit.Assert.assertTrue
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.modules.task.fragment.TaskDetailFollowOrHelperFragment
import com.selnotro.atwork.modules.task.fragment.TaskParticipantsFragment
import com.selnotro.atwork.openUserPicker
import com.selnotro.atwork.pick
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.repository.TaskDbRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer

/** The task screens: detail (finish and star, its people, attachments, add-field sheet, deadline and reminder), new task, and the search of stored tasks. */
@RunWith(RobolectricTestRunner::class)
class TaskScreensTest {

    private lateinit var server: StubServer
    private lateinit var host: FragmentActivity
    /**
     * A getter, so the application is looked up each time it is used, after Robolectric has set it
     * up.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        loginDemoUser(host)
        // Deletes every locally stored task by id; each first() waits for its flow to emit, so the
        // deletion is done before any test step.
        runBlocking { TaskDbRepository().batchDelTask(TaskDbRepository().queryTaskAllTabListData().first().map { it.todoId }).first() }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The task's JSON in the stub server's tasks area; the `!!` fails the test if the id was never
     * stored.
     */
    private fun stored(todoId: String): JsonObject = server.store().area<JsonObject>("tasks")[todoId]!!

    /**
     * Creates a task with the given topic and one stub user as its only executor, and returns the
     * server's id.
     */
    private fun newTask(topic: String): String = runBlocking {
        val lina = server.store().userByLoginName("lina")
        TaskRepository().newTask(host, PostTaskRequest().apply {
            this.topic = topic
            assignees = arrayListOf(TaskSelectMember(lina.id, server.store().domainId, lina.name))
        }).first().id!!
    }

    @Test
    fun theDetailShowsTheTaskAndItsAssignerFinishesIt() {
        val todoId = newTask("准备季度汇报")
        TaskDetailActivity.startActivity(host, todoId)
        val intent = host.nextStarted()!!
        val activity = Robolectric.buildActivity(TaskDetailActivity::class.java, intent).setup().get()
        val topic = activity.findViewById<TextView>(R.id.tv_task_detail_topic)
        // The detail loads asynchronously, and a non-empty topic marks that the load has finished.
        idleUntil { topic.text.isNotEmpty() }
        assertEquals("准备季度汇报", topic.text.toString())
        val lina = server.store().userByLoginName("lina").name
        // The executor's name only has to appear in some visible text, not in one particular view.
        assertEquals(true, visibleTexts(activity.window.decorView).any { it.contains(lina) })

        val complete = activity.findViewById<Button>(R.id.btn_task_detail_complete)
        assertEquals(context.getString(R.string.task_finish), complete.text.toString())
        // Once the server answers, finishing switches the button to the restart label, and the
        // store then holds status completed.
        complete.performClick()
        idleUntil { complete.text.toString() == context.getString(R.string.task_restart) }
        assertEquals("completed", stored(todoId).get("status").asString)

        val star = activity.findViewById<Button>(R.id.btn_task_detail_star)
        star.performClick()
        // Starring flips the star button to the remove-flag label.
        idleUntil { star.text.toString() == context.getString(R.string.task_remove_flag) }
    }

    @Test
    fun theDetailOpensItsExecutorsFollowersAndTheAddFieldSheet() {
        val lina = server.store().userByLoginName("lina")
        val wang = server.store().userByLoginName("wangfang")
        val todoId = runBlocking {
            TaskRepository().newTask(host, PostTaskRequest().apply {
                topic = "季度汇报"
                assignees = arrayListOf(TaskSelectMember(lina.id, server.store().domainId, lina.name))
                followers = arrayListOf(TaskSelectMember(wang.id, server.store().domainId, wang.name))
            }).first().id!!
        }
        TaskDetailActivity.startActivity(host, todoId)
        val activity = Robolectric.buildActivity(TaskDetailActivity::class.java, host.nextStarted()).setup().get()
        val followers = activity.findViewById<TextView>(R.id.tv_task_detail_followers)
        // Waiting for the follower's name makes sure the people are loaded before their rows are
        // clicked.
        idleUntil { followers.text.contains(wang.name) }

        activity.findViewById<TextView>(R.id.tv_task_detail_people).performClick()
        // The people row starts the executors list, and its intent carries the executors under
        // DATA_EXECUTOR_LIST, here only the one executor.
        val executors = activity.nextStarted()!!
        assertEquals(TaskDetailExecutorListActivity::class.java.name, executors.component!!.className)
        assertEquals(listOf(lina.name), executors.getParcelableArrayListExtra<TaskParticipants>("DATA_EXECUTOR_LIST")!!.map { it.name })

        followers.performClick()
        val following = activity.nextStarted()!!
        assertEquals(TaskDetailFollowOrHelperListActivity::class.java.name, following.component!!.className)
        // The followers row opens the shared follower and helper list with the follower type; the
        // default of -1 makes a missing extra fail.
        assertEquals(TaskDetailFollowOrHelperFragment.TYPE_FOLLOWER, following.getIntExtra("DATA_TASK_PARTICIPANTS_TYPE", -1))

        // the add-field sheet offers what the task lacks: helpers, but no followers any more
        activity.findViewById<Button>(R.id.btn_task_detail_add_field).performClick()
        // Fetched right after the click, because getLatestDialog returns whichever dialog was
        // shown last.
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.rlAddHelper).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.rlAddFollower).visibility)
        // The attachment row of the sheet starts the attachment screen from the detail activity.
        sheet.findViewById<View>(R.id.rlAddAttachment).performClick()
        assertEquals(TaskAttachmentActivity::class.java.name, activity.nextStarted()!!.component!!.className)
    }

    @Test
    fun aNewTaskNeedsATopic() {
        val activity = Robolectric.buildActivity(TaskCreateActivity::class.java).setup().get()
        // With an empty topic, create only shows this toast.
        activity.findViewById<Button>(R.id.btn_task_create).performClick()
        assertEquals(context.getString(R.string.task_topic_empty), ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_task_topic).setText("写月报")
        activity.findViewById<Button>(R.id.btn_task_create).performClick()
        // A successful create finishes the screen after the server responds.
        idleUntil { activity.isFinishing }
        val tasks: Map<String, JsonObject> = server.store().area("tasks")
        // Exactly one task is stored, so the first, empty click created nothing.
        assertEquals(listOf("写月报"), tasks.values.map { it.get("topic").asString })
        // The create also sets the package-level refreshData flag of the fragment package.
        assertEquals(true, com.selnotro.atwork.modules.task.fragment.refreshData)
    }

    @Test
    fun theSearchFindsStoredTasksByTopic() {
        val ids = listOf(newTask("季度预算"), newTask("团建安排"))
        runBlocking {
            // The search reads the local database, so each task's server detail is inserted there
            // first; only the first topic contains the search text.
            ids.forEach { TaskDbRepository().syncInsertTask(TaskRepository().getTaskDetail(host, it).first()).first() }
        }
        val activity = Robolectric.buildActivity(TaskSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_search_task).setText("预算")
        val list = activity.findViewById<RecyclerView>(R.id.rv_search_task)
        idleUntil {
            // The list is laid out again on every poll, because results arrive later and
            // Robolectric does not lay out the list by itself.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.childCount > 0
        }
        assertEquals(listOf("季度预算"), visibleTexts(list))
    }

    @Test
    fun theAddFieldAndRemindSheetsShowTheirRows() {
        val lina = server.store().userByLoginName("lina")
        val todoId = runBlocking {
            TaskRepository().newTask(host, PostTaskRequest().apply {
                topic = "提醒测试"
                assignees = arrayListOf(TaskSelectMember(lina.id, server.store().domainId, lina.name))
                // The deadline is one day ahead (86,400,000 ms), and a deadline is what lets the
                // reminder row open its sheet instead of a toast, as the last test shows.
                expire_time = System.currentTimeMillis() + 86_400_000L
            }).first().id!!
        }
        TaskDetailActivity.startActivity(host, todoId)
        val activity = Robolectric.buildActivity(TaskDetailActivity::class.java, host.nextStarted()).setup().get()
        val topic = activity.findViewById<TextView>(R.id.tv_task_detail_topic)
        idleUntil { topic.text.isNotEmpty() }

        activity.findViewById<Button>(R.id.btn_task_detail_add_field).performClick()
        idleUntil { true }
        val sheet = ShadowDialog.getLatestDialog()
        val remindRow = sheet.findViewById<View>(R.id.rlAddRemind)
        // A positive height proves the row was laid out and is not merely present in the
        // hierarchy.
        assertTrue(remindRow.height > 0)
        assertEquals(listOf(context.getString(R.string.task_tab_add_remind)), visibleTexts(remindRow))
        assertTrue(context.getString(R.string.task_tab_add_helper) in visibleTexts(sheet.window!!.decorView))

        remindRow.performClick()
        idleUntil { true }
        val remind = ShadowDialog.getLatestDialog()
        val texts = visibleTexts(remind.window!!.decorView)
        // The sheet must show exactly these six strings, in this order, with no other visible
        // text.
        assertEquals(listOf(R.string.remind_false, R.string.layouts2_task_remind_due, R.string.remind_five_min,
            R.string.remind_fifteen_min, R.string.remind_one_hour, R.string.remind_one_day).map { context.getString(it) }, texts)
        // The last row must also be laid out with a real height.
        assertTrue(remind.findViewById<View>(R.id.rlRemind6).height > 0)
        // the chosen degree (none yet) is the only one checked
        assertEquals(View.VISIBLE, remind.findViewById<View>(R.id.iv_remind1).visibility)
        assertEquals(View.GONE, remind.findViewById<View>(R.id.iv_remind2).visibility)
    }

    /** Picks [name] in the member picker that [activity] opened, and hands the pick back. */
    private fun pickIn(activity: Activity, name: String) {
        // The picker is started for a result, possibly later, so this polls the shadow until such
        // an intent appears.
        var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        idleUntil { found = shadowOf(activity).nextStartedActivityForResult; found != null }
        // Also takes the same start off the plain started-activities queue, so a later nextStarted
        // on this activity returns the next screen instead.
        shadowOf(activity).nextStartedActivity
        // Builds the picker from the captured intent, picks and confirms the name, then delivers
        // the picker's result intent back as RESULT_OK, since Robolectric does not route results
        // between activities.
        val picker = openUserPicker(found!!.intent)
        picker.pick(name)
        picker.confirmView.performClick()
        shadowOf(activity).receiveResult(found!!.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    }

    /** The date-time picker's confirm: it proposes an hour from now. */
    private fun confirmTimePicker() {
        // The confirm button is found by the platform's OK text rather than by an id.
        val ok = context.getString(android.R.string.ok)
        // Depth-first: returns this view if it is a TextView with exactly that text, otherwise the
        // first match among its children in order, or null if none.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == ok) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    @Test
    fun aFollowerAndAHelperAreAddedToATask() {
        val lina = server.store().userByLoginName("lina")
        val wang = server.store().userByLoginName("wangfang")
        // the new task screen: a deadline, and a follower from the member picker
        TaskCreateActivity.startActivity(host)
        val create = Robolectric.buildActivity(TaskCreateActivity::class.java, host.nextStarted()).setup().get()
        create.findViewById<EditText>(R.id.et_task_topic).setText("季度汇报")
        // Tapping the deadline opens the date-time picker, and confirming keeps its proposed time,
        // which the expire_time check below expects to be in the future.
        create.findViewById<View>(R.id.tv_task_create_deadline).performClick()
        confirmTimePicker()
        create.findViewById<View>(R.id.tv_task_add_follower).performClick()
        pickIn(create, wang.name)
        create.findViewById<Button>(R.id.btn_task_create).performClick()
        idleUntil { create.isFinishing }
        // single() also asserts that exactly one task was stored.
        val todoId = server.store().area<JsonObject>("tasks").keys.single()
        assertTrue(stored(todoId).get("expire_time").asLong > System.currentTimeMillis())

        // the detail: the helpers list (添加字段, 添加协作人) adds a picked helper through its add row
        TaskDetailActivity.startActivity(host, todoId)
        // The controller is kept so the detail can be paused and resumed later.
        val detailScreen = Robolectric.buildActivity(TaskDetailActivity::class.java, host.nextStarted()).setup()
        val detail = detailScreen.get()
        idleUntil { detail.findViewById<TextView>(R.id.tv_task_detail_followers).text.contains(wang.name) }
        detail.findViewById<Button>(R.id.btn_task_detail_add_field).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlAddHelper).performClick()
        // The helper row starts the helpers list from the detail, and that list is built from the
        // captured intent.
        val helpers = Robolectric.buildActivity(TaskDetailFollowOrHelperListActivity::class.java, detail.nextStarted()).setup().get()
        val fragment = helpers.fragment as TaskParticipantsFragment
        val rv = fragment.rvParticipants
        // Laid out at a fixed size so the add row exists as a child view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        // With no helper yet, the only visible text is the add-helper row.
        assertEquals(listOf(context.getString(R.string.task_tab_add_helper)), visibleTexts(rv))
        (rv.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        pickIn(helpers, lina.name)
        // Waits until the helpers list holds only the picked user.
        idleUntil { fragment.participants.map { it.name } == listOf(lina.name) }

        // back on the detail, both are shown
        detailScreen.pause().resume()
        idleUntil { detail.findViewById<TextView>(R.id.tv_task_detail_helpers).text.contains(lina.name) }
        assertTrue(detail.findViewById<TextView>(R.id.tv_task_detail_followers).text.contains(wang.name))
    }

    @Test
    fun aTaskWithADeadlineGetsAReminder() {
        val todoId = newTask("提醒测试")
        TaskDetailActivity.startActivity(host, todoId)
        val activity = Robolectric.buildActivity(TaskDetailActivity::class.java, host.nextStarted()).setup().get()
        idleUntil { activity.findViewById<TextView>(R.id.tv_task_detail_topic).text.isNotEmpty() }
        fun addRemind() {
            activity.findViewById<Button>(R.id.btn_task_detail_add_field).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlAddRemind).performClick()
        }
        addRemind()
        // Without a deadline, the reminder row only shows this toast.
        assertEquals(context.getString(R.string.task_select_the_deadline_first), ShadowToast.getTextOfLatestToast())

        val deadlineRow = activity.findViewById<TextView>(R.id.tv_task_detail_deadline)
        deadlineRow.performClick()
        confirmTimePicker()
        // The deadline row's text leaves the bare placeholder once the picked time has been saved.
        idleUntil { deadlineRow.text.trim() != context.getString(R.string.task_deadline) }
        val deadline = stored(todoId).get("expire_time").asLong
        addRemind()
        // The check below proves that the third choice sets the trigger five minutes before the
        // deadline.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlRemind3).performClick()
        idleUntil { stored(todoId).has("remind_trigger") }
        // For example, a deadline of 1,000,000,000 ms gives a trigger of 999,700,000 ms, since 5 ×
        // 60,000 = 300,000.
        assertEquals(deadline - 5 * 60_000L, stored(todoId).get("remind_trigger").asLong)
        val remind = activity.findViewById<TextView>(R.id.tv_task_detail_remind)
        // The reminder row must become shown and carry the chosen choice's text.
        idleUntil { remind.isShown && remind.text.contains(context.getString(R.string.remind_five_min)) }
    }
}
