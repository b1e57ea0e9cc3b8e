package com.selnotro.atwork.modules.appstore

import android.app.Application
import android.view.View
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport.context
import com.selnotro.atwork.modules.appstore.AppsTestSupport.findText
import com.selnotro.atwork.modules.appstore.route.routeW6sAppstore
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppStoreMainActivity
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyAccessDialog
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.login.service.loginSuspend
import com.selnotro.atwork.modules.login.util.LoginHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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

/** An applicant's app store row after the administrator approved the application and a new login. */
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
        var result: LoginResult? = null
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.IO) { result = loginSuspend(context, name, "Welcome#2024") }
        idleUntil { result != null }
        assertEquals(LoginResult.Success, result)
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

        // the administrator approves it on the applications list
        loginAs("zhangwei")
        val list = Robolectric.buildActivity(AppApplyListActivity::class.java, AppApplyListActivity.getIntent(context)).setup()
        val listRoot = list.get().window.decorView
        idleUntil { findText(listRoot, "同意") != null }
        findText(listRoot, "同意")!!.performClick()
        val approve = { ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { findText(it.window!!.decorView, "通过") } }
        idleUntil { approve() != null }
        approve()!!.performClick()
        idleUntil { findText(listRoot, "同意") == null }
        logout(list)

        loginAs("lina")
        row = openSalaryRow().also { store = it.first }.second
        assertEquals("安装", row.binding.tvStatus.text.toString())
        logout(store)
    }
}
