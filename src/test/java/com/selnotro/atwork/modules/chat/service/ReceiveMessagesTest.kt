/*
 * Runs whole receive paths end to end. Other accounts post messages, undos, document operations
 * and schedules to the test server over HTTP with their own tokens. A user then logs in,
 * MainActivity opens on the message tab, and the tests wait with idleUntil for session rows, chat
 * rows, notifications or floating views to show the result. Session rows are found by walking the
 * view tree for SessionItemView and matching their visible texts. A chat is opened by clicking a
 * row and building ChatDetailActivity from the intent that click started. Each activity opened
 * that way is kept in opened and finished in tearDown, which also clears the session cache and
 * stops the server.
 */
package com.selnotro.atwork.modules.chat.service

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.loginDemoUser
import android.view.MotionEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnotro.atwork.api.sdk.message.model.UndoMessageRequest
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.main.fragment.ChatListTabFragment
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.modules.email.v1.handleNewEmailMessage
import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.melletix.k9.activity.MessageList
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.SessionItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.fragment.AboutMeTabFragment
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import org.robolectric.shadows.ShadowDialog
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.utils.ChatMessageHelper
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
import org.robolectric.shadows.ShadowSettings
import com.selnotro.atwork.modules.chat.component.chat.LeftDocUpdateChatItemView
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DocUpdateNotifyMessage
import stubserver.DocCollectionsArea
import stubserver.DocsArea
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Messages reach the user: what another account sent through the stand-in shows, after login, in
 * the message tab and the chat (a group's under its name), and to no other account logging in on
 * the same phone; a recalled one stays recalled; new mail
 * is a row that opens the mailbox; a schedule reminder is notified and floats; a followed document's
 * update shows as its card.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiveMessagesTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Activities built by the tests, finished in tearDown.
     */
    private val opened = ArrayList<android.app.Activity>()

    @Before
    fun setUp() {
        server = startStubServer()
        // The session cache is shared between tests, so each starts with it empty.
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        ChatSessionDataWrap.getInstance().clearSessionData()
        server.stop()
    }

    /** 李娜 (or [sender]), on her own device, sends 张伟 (or [recipient]) a text through the stand-in (the message as the app sends it). */
    private fun linaSends(text: String, sender: String = "lina", recipient: String = Store.DEMO_USERNAME): TextChatMessage {
        // Sender and recipient are looked up by login name; by default a fixed peer writes to the
        // demo user.
        val lina = server.store().userByLoginName(sender)
        val zhang = server.store().userByLoginName(recipient)
        val message = TextChatMessage.newTextMessage(text).apply {
            from = lina.id
            mFromDomain = server.store().domainId
            mMyName = lina.name
            to = zhang.id
            mToType = ParticipantType.User
            mToDomain = server.store().domainId
            // The time comes from the clock, so messages are ordered the way they were sent.
            deliveryTime = System.currentTimeMillis()
        }
        // The message goes out in the form toConvention gives, posted with the sender's own token,
        // so it reaches the recipient only through the server.
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(linaUrl("messages", sender), JsonUtil.toJson(message.toConvention())).isNetSuccess)
        // The pause puts a few milliseconds between the clock-based deliveryTime values of
        // messages sent back to back.
        Thread.sleep(5)
        return message
    }

    /**
     * Issues a fresh token for the sender on a device named after the login name, and appends it
     * to the API path as access_token.
     */
    private fun linaUrl(path: String, sender: String = "lina") = server.apiUrl() + path + "?access_token=" +
        server.store().issueToken(server.store().userByLoginName(sender), "$sender-device").accessToken

    /** 张伟 (or another user) logs in and the main screen opens on the message tab. */
    private fun zhangOpensTheMessageTab(loginName: String = Store.DEMO_USERNAME): MainActivity {
        // The login decides which account's chats the main screen then loads.
        loginDemoUser(context, loginName)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get()
        opened.add(main)
        val bar = main.binding.homeTabLayout
        // The tab bar fills in after setup, so the test waits until a tab titled 消息 exists before
        // clicking it.
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == "消息" } }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == "消息" }.performClick()
        return main
    }

    /** What the chat's rows show. */
    private fun shown(chat: ChatDetailFragment) = chat.messages.map { chat.textOf(it) }

    /**
     * A depth-first walk that collects every SessionItemView in view order, without looking inside
     * one.
     */
    private fun rows(view: View): List<SessionItemView> {
        val found = ArrayList<SessionItemView>()
        fun walk(v: View) {
            if (v is SessionItemView) found.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return found
    }

    /**
     * The first row whose visible texts include name; null while no such row is shown yet.
     */
    private fun linaRow(main: MainActivity, name: String = "李娜"): SessionItemView? = rows(main.window.decorView).firstOrNull { name in visibleTexts(it) }

    /** 我 → 退出登录, confirmed; the login screen takes the main screen's place. */
    private fun logOut(main: MainActivity) {
        // selectTabById is private, so it is called by reflection to switch to the me tab.
        MainActivity::class.java.getDeclaredMethod("selectTabById", String::class.java).apply { isAccessible = true }.invoke(main, "me")
        // The logout item is looked up by tag only once it exists in the view tree, hence the
        // wait.
        idleUntil { main.window.decorView.findViewWithTag<View>(AboutMeTabFragment.TAG_LOGOUT) != null }
        main.window.decorView.findViewWithTag<View>(AboutMeTabFragment.TAG_LOGOUT).performClick()
        val alert = ShadowDialog.getLatestDialog() as AtworkAlertDialog
        // The confirm button is found by the platform's OK string inside the latest dialog.
        AppsTestSupport.findText(alert.window!!.decorView, alert.context.getString(android.R.string.ok))!!.performClick()
        main.finish()
    }

    private fun openChat(main: MainActivity, row: SessionItemView): ChatDetailFragment {
        ((row.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // The click only records the intent; the chat activity is built from it here and kept for
        // tearDown.
        val intent = main.nextStarted()!!
        assertEquals(ChatDetailActivity::class.java.name, intent.component!!.className)
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, intent).setup().get()
        opened.add(chat)
        return chat.fragment as ChatDetailFragment
    }

    @Test
    fun textsSentByAnotherUserShowInTheMessageTabWithTheirCountAndInTheChat() {
        linaSends("下午三点开会")
        linaSends("记得带材料")

        val main = zhangOpensTheMessageTab()
        idleUntil { linaRow(main)?.let { "记得带材料" in visibleTexts(it) } == true }
        // Both messages are unread, so the row shows a count of 2.
        assertTrue(visibleTexts(linaRow(main)!!).contains("2"))

        val chat = openChat(main, linaRow(main)!!)
        idleUntil { shown(chat).containsAll(listOf("下午三点开会", "记得带材料")) }
        assertEquals(2, chat.messages.size)

        // one more arrives; pulling the message tab down fetches it, and the open chat shows it too
        linaSends("会议室改到302")
        val refresh = main.window.decorView.findViewWithTag<SmartRefreshLayout>(ChatListTabFragment.TAG_REFRESH)
        // A drag from y 0 to 400 in steps, then a release, is what starts the refresh layout
        // refreshing; isRefreshing is checked right after.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)
            .forEach { (action, y) -> refresh.onTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
        assertTrue(refresh.isRefreshing)
        // The refresh must finish with the third message in the row, and the chat already open
        // must show it too, without being reopened.
        idleUntil { !refresh.isRefreshing && "会议室改到302" in visibleTexts(linaRow(main)!!) }
        idleUntil { "会议室改到302" in shown(chat) }
    }

    @Test
    fun anotherAccountOnThePhoneSeesNoneOfTheFirstOnesChatsAndHisComeBackAtHisNextLogin() {
        // A third account writes to the demo user, whose row then shows the message before that
        // user logs out.
        linaSends("明天见", sender = "wangfang")
        val zhang = zhangOpensTheMessageTab()
        idleUntil { linaRow(zhang, "王芳")?.let { "明天见" in visibleTexts(it) } == true }
        logOut(zhang)

        // 李娜 logs in on this phone: her chat with 王芳 holds only what 王芳 sent her
        linaSends("收到了吗", sender = "wangfang", recipient = "lina")
        val lina = zhangOpensTheMessageTab("lina")
        idleUntil { linaRow(lina, "王芳")?.let { "收到了吗" in visibleTexts(it) } == true }
        // Only the one message sent to this account counts as unread, and its chat shows it alone:
        // nothing the demo user received carries over.
        assertTrue(visibleTexts(linaRow(lina, "王芳")!!).contains("1"))
        val chat = openChat(lina, linaRow(lina, "王芳")!!)
        idleUntil { "收到了吗" in shown(chat) }
        assertEquals(listOf("收到了吗"), shown(chat))
        logOut(lina)

        // 张伟's chat is back from what the phone kept
        val again = zhangOpensTheMessageTab()
        // At the demo user's next login, the earlier chat reappears.
        idleUntil { linaRow(again, "王芳")?.let { "明天见" in visibleTexts(it) } == true }
    }

    @Test
    fun anUpdateOfAFollowedDocumentShowsAsItsCard() {
        val store = server.store()
        // A team volume holding one file is created directly in the server's store.
        DocCollectionsArea.putVolume(store, "vol_team", "custom", "org_hq", "项目组", null)
        val file = DocsArea.putFile(store, "vol_team", "计划.docx", "v1".toByteArray())
        // 张伟 follows the document (as its menu does), then 李娜 renames it
        val zhangToken = store.issueToken(store.userByLoginName(Store.DEMO_USERNAME), "zhang-device").accessToken
        // The demo user follows the file with its own token, and then the other account renames
        // it, which should reach the follower as an update notice.
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "volumes/vol_team/items/ops/follow?access_token=$zhangToken",
            """{"type":"follow","item_id":"$file"}""").isNetSuccess)
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(linaUrl("volumes/vol_team/items/$file/rename"), """{"name":"计划终稿.docx"}""").isNetSuccess)

        // the main screen's fetch brings the notice to the volume helper's chat, a row of the message tab
        val main = zhangOpensTheMessageTab()
        // The notice text names the editor and the file's new name.
        val update = "李娜 编辑了 计划终稿.docx"
        val helperRow = { rows(main.window.decorView).firstOrNull { row -> visibleTexts(row).any { update in it } } }
        idleUntil { helperRow() != null }
        val chat = openChat(main, helperRow()!!)
        // The row belongs to the session whose identifier is DocUpdateNotifyMessage.FROM.
        assertEquals(DocUpdateNotifyMessage.FROM, chat.session.identifier)
        idleUntil { chat.messages.isNotEmpty() }
        // Exact measure specs and a layout make the first row's view holder exist, so the card can
        // be cast and read.
        chat.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        chat.recyclerView.layout(0, 0, 1080, 4000)
        val card = chat.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as LeftDocUpdateChatItemView
        assertEquals(update, card.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aGroupThatFirstReachesTheUserByAMessageShowsItsNameInTheRowAndTheChat() {
        // 张伟, on his own device, makes a group with 李娜 and posts in it
        val zhang = server.store().userByLoginName(Store.DEMO_USERNAME)
        // The group exists only on the server; the recipient account first learns of it from this
        // message.
        val group = DiscussionArea.create(server.store(), "项目群", zhang.id, listOf(server.store().userByLoginName("lina").id))
        val message = TextChatMessage.newTextMessage("大家好").apply {
            from = zhang.id; mFromDomain = server.store().domainId; mMyName = zhang.name
            // mToType Discussion, with the group's id as to, addresses the group rather than a
            // user.
            to = group.id; mToType = ParticipantType.Discussion; mToDomain = server.store().domainId
            deliveryTime = System.currentTimeMillis()
        }
        val url = server.apiUrl() + "messages?access_token=" + server.store().issueToken(zhang, "zhang-device").accessToken
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(message.toConvention())).isNetSuccess)

        val main = zhangOpensTheMessageTab("lina")
        val groupRow = { rows(main.window.decorView).firstOrNull { row -> visibleTexts(row).any { "大家好" in it } } }
        idleUntil { groupRow() != null }
        // Both the row and the chat title show the group's name.
        assertTrue(visibleTexts(groupRow()!!).contains("项目群"))
        assertEquals("项目群", openChat(main, groupRow()!!).titleView.text.toString())
    }

    @Test
    fun aRecalledMessageStaysRecalledWhenTheChatIsOpenedAgain() {
        val sent = linaSends("这条发错了")
        // The undo names the recipient's domain, the USER type, the recipient, an undo id and the
        // message's deliveryId, and it is posted before the recipient ever logs in.
        val undo = UndoMessageRequest(sent.mToDomain, "USER", sent.to, "undo-1", sent.deliveryId)
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(linaUrl("messages/undo"), JsonUtil.toJson(undo)).isNetSuccess)

        val main = zhangOpensTheMessageTab()
        idleUntil { linaRow(main) != null }
        var chat = openChat(main, linaRow(main)!!)
        // The recalled message shows as the recall note instead of its text.
        idleUntil { shown(chat).contains("对方撤回了一条消息") }
        chat.requireActivity().finish()

        chat = openChat(main, linaRow(main)!!)
        idleUntil { chat.messages.isNotEmpty() }
        // Reopened, the chat still holds exactly one row, the note, and not the original text.
        assertEquals(listOf("对方撤回了一条消息"), shown(chat))
    }

    @Test
    fun newMailShowsAsARowOfTheMessageTabThatOpensTheMailbox() {
        // Mail is turned on in the domain settings the server hands out, and the test then waits
        // until the client has applied that setting.
        server.store().domainSettings.addProperty("email_enabled", true)
        val main = zhangOpensTheMessageTab()
        idleUntil { DomainSettingsManager.getInstance().handleEmailSettingsFeature() }

        // the mail module's listener hands new mail on like this
        handleNewEmailMessage(context, ExposeEmailMessage("1", "周报", "李娜", System.currentTimeMillis(), false))
        idleUntil { rows(main.window.decorView).any { "来自:李娜" in visibleTexts(it) } }
        val row = rows(main.window.decorView).single { "来自:李娜" in visibleTexts(it) }
        assertTrue(visibleTexts(row).contains("周报"))

        // Drains the activities started so far, since generateSequence stops at the first null;
        // the next started activity is then the one the click starts.
        generateSequence { shadowOf(context).nextStartedActivity }.toList()
        ((row.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // Clicking the mail row starts the mailbox's MessageList.
        assertEquals(MessageList::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }

    @Test
    fun aDueScheduleReminderIsNotifiedAndItsFloatNoticeOpens() {
        // 李娜 invites 张伟 to a meeting in ten minutes, reminded a quarter of an hour before.
        val lina = server.store().userByLoginName("lina")
        val zhang = server.store().userByLoginName(Store.DEMO_USERNAME)
        // The meeting starts ten minutes from now and lasts an hour. The reminder is set 900
        // seconds, fifteen minutes, before the start, so its time is five minutes in the past and
        // already due.
        val begin = Date(System.currentTimeMillis() + 10 * 60 * 1000)
        val end = Date(begin.time + 60 * 60 * 1000)
        val day = SimpleDateFormat("yyyyMMdd")
        val time = SimpleDateFormat("HHmm")
        // Dates are sent as yyyyMMdd numbers and times as HHmm turned into an int, so a start at
        // 09:05 is sent as 905.
        val body = """{"calendar_id":"${lina.id}","summary":"项目评审会","begin_date":${day.format(begin)},"begin_time":${time.format(begin).toInt()},
            "end_date":${day.format(end)},"end_time":${time.format(end).toInt()},"reminder":{"remind":true,"remind_before_seconds":900},
            "attendees":[{"user_id":"${zhang.id}"}]}"""
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(linaUrl("schedules"), body).isNetSuccess)

        // Overlay permission is granted so the float service may show its window.
        ShadowSettings.setCanDrawOverlays(true)
        // The float service is created here and destroyed in finally, even when an assertion
        // fails.
        val service = Robolectric.buildService(NewCalendarNoticeFloatPopService::class.java).create()
        try {
            val main = zhangOpensTheMessageTab()
            // Opening the main screen must start the float service.
            val services = generateSequence { shadowOf(context).nextStartedService }.toList()
            assertTrue(services.any { it.component?.className == NewCalendarNoticeFloatPopService::class.java.name })

            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            idleUntil { notifications.allNotifications.isNotEmpty() }
            // Exactly one notification is posted, titled 日程提醒, with the meeting summary at the end
            // of its text.
            val posted = notifications.allNotifications.single()
            assertEquals("日程提醒", shadowOf(posted).contentTitle.toString())
            assertTrue(shadowOf(posted).contentText.toString().endsWith("项目评审会"))

            // The service exposes its floating view in a static field once the view is shown.
            idleUntil { NewCalendarNoticeFloatPopService.sFloatCallView != null }
            val window = NewCalendarNoticeFloatPopService.sFloatCallView!!
            assertEquals("项目评审会", window.findViewById<TextView>(R.id.tv_content).text.toString())
            generateSequence { shadowOf(context).nextStartedActivity }.toList()
            // A down and an up at the same point, 50 milliseconds apart, act as a tap on the
            // floating view.
            window.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            window.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10f, 10f, 0))
            val detail = shadowOf(context).nextStartedActivity
            assertEquals(BingDetailActivity::class.java.name, detail.component!!.className)
            // The detail screen is started with FLAG_ACTIVITY_NEW_TASK, which Android requires for
            // starting an activity from a context that is not an Activity; the main screen stays
            // open.
            assertTrue(detail.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            assertFalse(main.isFinishing)
        } finally {
            service.destroy()
        }
    }
}
