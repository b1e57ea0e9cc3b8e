package com.selnotro.atwork.modules.appstore

import android.app.Application
import android.app.NotificationManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.appstore.AppsTestSupport.context
import com.selnotro.atwork.modules.appstore.AppsTestSupport.findText
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.SessionItemView
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.service.RoamingMessageService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.appstore.route.routeW6sAppstore
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppStoreMainActivity
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyAccessDialog
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyItemView
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.login.util.LoginHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** An applicant's app store row after the administrator approved the application (reached from its notice) and a new login; the application and its result as system lines in their chats. */
@RunWith(RobolectricTestRunner::class)
class AppAccessAfterApprovalTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        server.store().area<Any>("appstore.stores").clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun loginAs(name: String) {
        assertEquals(LoginResult.Success, loginDemoUser(context, name))
    }

    /** The app store as its route opens it, and the store's row of the salary app. */
    private fun openSalaryRow(): Pair<ActivityController<AppStoreMainActivity>, AppInfoItemView> {
        routeW6sAppstore(context)
        val started = generateSequence { shadowOf(context as Application).nextStartedActivity }.first { it.component?.className == AppStoreMainActivity::class.java.name }
        val controller = Robolectric.buildActivity(AppStoreMainActivity::class.java, started).setup()
        val root = controller.get().window.decorView
        idleUntil { findText(root, "薪资") != null }
        val row = generateSequence(findText(root, "薪资") as View) { it.parent as? View }.first { it is AppInfoItemView } as AppInfoItemView
        return controller to row
    }

    /** The first row of the chat that the main screen's 消息 tab row showing [text] opens. */
    private fun chatLineFromMessageTab(text: String): View {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup()
        val bar = main.get().binding.homeTabLayout
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == "消息" } }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == "消息" }.performClick()
        val root = main.get().window.decorView
        idleUntil { findText(root, text) != null }
        val row = generateSequence(findText(root, text) as View) { it.parent as? View }.first { it is SessionItemView }
        row.findViewById<ViewGroup>(R.id.ll_root_right_swipe).getChildAt(0).performClick()
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val fragment = chat.get().fragment as ChatDetailFragment
        idleUntil { fragment.messages.isNotEmpty() }
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 2000)
        val line = fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        chat.pause().stop().destroy()
        main.pause().stop().destroy()
        return line
    }

    /** Logs out as the user does: the screens close and the login screen opens. */
    private fun logout(controller: ActivityController<*>) {
        LoginHelper.logout(context)
        controller.pause().stop().destroy()
    }

    @Test
    fun afterTheApprovalAndANewLoginTheApplicantsRowNoLongerOffersToApply() {
        loginAs("lina")
        var (store, row) = openSalaryRow()
        assertEquals("申请权限", row.binding.tvStatus.text.toString())
        row.binding.tvStatus.performClick()
        idleUntil { store.get().supportFragmentManager.findFragmentByTag("DIALOG_APP_APPLY_SCCESS")?.view != null }
        val dialog = store.get().supportFragmentManager.findFragmentByTag("DIALOG_APP_APPLY_SCCESS") as AppApplyAccessDialog
        dialog.binding.edAppApplyReason.setText("需要查看工资条")
        dialog.binding.tvApply.performClick()
        idleUntil { row.binding.tvStatus.text.toString() == "审批中" }
        logout(store)

        // the administrator's message fetch (as the main screen makes it) brings the application's
        // notice; he approves it on the list its tap opens
        loginAs("zhangwei")
        RoamingMessageService.syncNewMessages(context)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        val tap = shadowOf(notifications.allNotifications.last().contentIntent).savedIntent
        val list = Robolectric.buildActivity(AppApplyListActivity::class.java, tap).setup()
        val listRoot = list.get().window.decorView
        // the row (on the "All" page and on the app's page) acts once it shows its applicant
        idleUntil { findText(listRoot, "李娜 申请使用 薪资") != null }
        val application = generateSequence(findText(listRoot, "李娜 申请使用 薪资") as View) { it.parent as? View }.first { it is AppApplyItemView } as AppApplyItemView
        application.binding.tvApprove.performClick()
        val approve = { ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { findText(it.window!!.decorView, "通过") } }
        idleUntil { approve() != null }
        approve()!!.performClick()
        idleUntil { findText(listRoot, "同意") == null }
        // the notice's chat, from its row on the 消息 tab, shows it as a system line
        assertEquals("李娜 申请使用应用 薪资", (chatLineFromMessageTab("李娜 申请使用应用 薪资") as SystemChatItemView).text.toString())
        logout(list)

        loginAs("lina")
        row = openSalaryRow().also { store = it.first }.second
        assertEquals("安装", row.binding.tvStatus.text.toString())
        // the result's system line in her chat names the app, as a link
        val result = (chatLineFromMessageTab("你申请的应用 薪资 已通过") as SystemChatItemView).text as Spanned
        val app = result.getSpans(0, result.length, ClickableSpan::class.java).single()
        assertEquals("薪资", result.substring(result.getSpanStart(app), result.getSpanEnd(app)))
        logout(store)
    }
}
