/*
 * Runs the logged-in main screen against a fresh StubServer and checks where app features meet
 * other screens. Workbench cards open their apps, and an app opened from the 应用 tab appears in the
 * recently used header and is recorded on the server. Feedback from an app's menu is stored with
 * the chosen platform, and bot apps the main screen synced can be added to a group. The shared
 * MainActivity is built in setUp after the store area is cleared and a user logs in, and finished
 * in tearDown. Views are found by their visible text and walked up to the item view that owns the
 * click.
 */
package com.selnotro.atwork.modules.appstore

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.AppsTestSupport.findText
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.activity.BotListActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.getMoreBeeWorksTabs
import com.selnotro.atwork.modules.workbench.component.WorkbenchAppContainer0ItemView
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard1ItemView
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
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
import org.robolectric.Shadows.shadowOf
import stubserver.BotArea
import stubserver.DiscussionArea
import stubserver.StubServer

/** The workbench tab with its cards, the recently used apps on the "应用" tab, and the bot apps the main screen syncs. */
@RunWith(RobolectricTestRunner::class)
class AppsJoinsTest {

    private lateinit var server: StubServer
    /**
     * Nullable so that tearDown finishes the activity only if setUp got as far as building it.
     */
    private var main: MainActivity? = null

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        // Empties the "appstore.stores" area before the login and before the main screen loads
        // anything.
        server.store().area<Any>("appstore.stores").clear()
        loginDemoUser(AppsTestSupport.context)
        main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(AppsTestSupport.context, false)).setup().get()
    }

    @After
    fun tearDown() {
        main?.finish()
        server.stop()
    }

    private fun selectTab(tabId: String) {
        // selectTabById is reached by reflection, so renaming it makes getDeclaredMethod throw.
        MainActivity::class.java.getDeclaredMethod("selectTabById", String::class.java).apply { isAccessible = true }.invoke(main, tabId)
    }

    /** The 应用 tab selected, and the store's row of the attendance app. */
    private fun attendanceRow(main: MainActivity): AppInfoItemView {
        val root = main.window.decorView
        val bar = main.binding.homeTabLayout
        // The 应用 tab must be in the bar before it is selected by its id "app".
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == "应用" } }
        selectTab("app")
        idleUntil { findText(root, "考勤") != null }
        // Walks up the parents from the 考勤 text to its AppInfoItemView row; first() throws if no
        // such ancestor exists.
        return findText(root, "考勤")!!.let { generateSequence(it as View) { v -> v.parent as? View }.first { v -> v is AppInfoItemView } as AppInfoItemView }
    }

    /**
     * Depth-first collection of every view of the type, the starting view included.
     */
    private fun <T : View> all(type: Class<T>, view: View): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) (0 until view.childCount).forEach { found.addAll(all(type, view.getChildAt(it))) }
        return found
    }

    /**
     * Reads the WebViewControlAction extra stored under "DATA_WEBVIEW_CONTROL_ACTION" and returns
     * its URL; the test fails if the intent lacks that extra.
     */
    private fun openedUrl(intent: Intent): String =
        IntentCompat.getParcelableExtra(intent, "DATA_WEBVIEW_CONTROL_ACTION", WebViewControlAction::class.java)!!.url

    @Test
    fun theWorkbenchTabShowsItsCardsAndTheirAppsOpen() {
        val main = main!!
        // the workbench loads with the main screen and brings its tab (in the bar or under "更多")
        idleUntil { (main.getShowTabs() + getMoreBeeWorksTabs()).any { it.tabId == "workbench" } }
        selectTab("workbench")
        val root = main.window.decorView
        idleUntil { findText(root, "发起和处理审批") != null }
        assertTrue(visibleTexts(root).containsAll(listOf("工作台", "应用", "常用应用")))

        // an app of the app card, an item of the list card
        all(WorkbenchAppContainer0ItemView::class.java, root).first { "笔记" in visibleTexts(it) }.performClick()
        assertEquals(WebViewActivity::class.java.name, main.nextStarted()!!.component!!.className)
        all(WorkbenchListCard1ItemView::class.java, root).first { "审批" in visibleTexts(it) }.performClick()
        // The list card's 审批 item opens a web screen whose action URL is the approval app's index
        // page.
        assertEquals("https://apps.example.com/app-approval/index.html", openedUrl(main.nextStarted()!!))
    }

    @Test
    fun anAppOpenedFromTheStoreShowsAmongTheRecentlyUsedAndReachesTheServer() {
        val main = main!!
        val root = main.window.decorView
        val item = attendanceRow(main)
        item.binding.tvStatus.performClick()
        idleUntil { item.binding.tvStatus.text.toString() == main.getString(R.string.open) }
        item.binding.tvStatus.performClick()
        assertEquals(WebViewActivity::class.java.name, main.nextStarted()!!.component!!.className)

        val header = root.findViewById<FrameLayout>(R.id.flRecentUsedHeader)
        // The header must hold exactly one child, and it must show 考勤.
        idleUntil { header.childCount == 1 && "考勤" in visibleTexts(header) }
        val recents: Map<String, Map<String, JsonObject>> = server.store().area("appstore.recentApps")
        // The server's recent apps are maps of maps; the test waits until any inner map holds the
        // key app-attendance-main.
        idleUntil { recents.values.any { "app-attendance-main" in it } }
    }

    @Test
    fun feedbackFromAnAppsMenuGoesAsTheChosenPlatform() {
        val main = main!!
        val item = attendanceRow(main)
        item.binding.ivMore.performClick()
        // The popup shown by the more button is the application's latest popup window, and its
        // vFeedBckApp entry starts the feedback screen.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.vFeedBckApp).performClick()
        val intent = main.nextStarted()!!
        val feedbacks: Map<String, JsonObject> = server.store().area("feedbacks")

        // Builds a fresh FeedbackActivity from the same intent on every call, picks the platform's
        // radio button and sends the text. It waits for the server's "feedbacks" area to hold an
        // entry with that text and returns that entry.
        fun send(platform: Int, text: String): JsonObject {
            val screen = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
            screen.findViewById<RadioButton>(platform).performClick()
            screen.findViewById<EditText>(R.id.feedback_edit).setText(text)
            screen.findViewById<View>(R.id.tv_send).performClick()
            idleUntil { feedbacks.values.any { it.get("feedback").asString == text } }
            return feedbacks.values.first { it.get("feedback").asString == text }
        }
        assertEquals("app", send(R.id.rbApp, "打卡定位不准").get("type").asString)
        // Choosing the client platform stores no "type" field at all, while choosing the app
        // stores "app".
        assertFalse(send(R.id.rbClient, "消息偶尔延迟").has("type"))
    }

    @Test
    fun aBotAppTheMainScreenSyncedIsAddedToAGroup() {
        // the main screen syncs the organisations' apps, the domain's bot apps among them
        idleUntil { AppManager.getInstance().queryAllAccessBotsSync().size == 2 }
        val group = DiscussionArea.create(server.store(), "项目群", server.store().userByLoginName("zhangwei").id, listOf(server.store().userByLoginName("lina").id))
        BotManager.clear()
        // The group's id reaches the manager screen through the DATA_DISCUSSION extra.
        val intent = Intent(AppsTestSupport.context, DiscussionManagerActivity::class.java).putExtra(DiscussionManagerActivity.DATA_DISCUSSION, group.id)
        val manager = Robolectric.buildActivity(DiscussionManagerActivity::class.java, intent).setup().get()
        manager.findViewById<View>(R.id.ll_bot_container).performClick()
        val started = manager.nextStarted()!!
        assertEquals(BotListActivity::class.java.name, started.component!!.className)

        val list = Robolectric.buildActivity(BotListActivity::class.java, started).setup().get().findViewById<RecyclerView>(R.id.rv_bot_list)
        // Under Robolectric a RecyclerView binds rows only when measured and laid out. Repeating
        // the layout inside the wait binds rows for data that arrives later.
        fun layout() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        idleUntil { layout(); visibleTexts(list).containsAll(listOf("翻译助手", "日程助手")) }
        // Adds the bot shown in the second row.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_add_bot).performClick()
        val bots = BotArea.conversation(server.store(), group.id)
        // The bot is stored in the server's area for this group's conversation.
        idleUntil { bots.size == 1 }
    }
}
