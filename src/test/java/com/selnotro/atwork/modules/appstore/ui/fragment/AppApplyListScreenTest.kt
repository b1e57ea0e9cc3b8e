/*
 * Checks the administrator's list of access applications. Each test clears the "appstore.stores"
 * area of a fresh stub server, then has one or more users apply for the salary app through the
 * store's view model and repository. Afterwards it logs in as the administrator and opens
 * AppApplyListActivity. Each login replaces the current session, so all applications are made
 * before the administrator's login. The screen's texts are then polled until the expected tabs or
 * rows appear.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.view.View
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyItemView
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.visibleTexts
import com.w6s.model.app.AppStoreDataConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The apply list of an app's administrator: a tab for all applications and one per app. */
@RunWith(RobolectricTestRunner::class)
class AppApplyListScreenTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        // Emptying the stores area means the counts on the tabs come only from applications made
        // inside the test.
        server.store().area<Any>("appstore.stores").clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theAdministratorSeesTheApplicationsPerApp() {
        // A single application, so the per-app tab and the first tab should each show a count of
        // 1.
        applyForSalary("lina")

        AppsTestSupport.login(server, "zhangwei")
        val activity = Robolectric.buildActivity(AppApplyListActivity::class.java, AppApplyListActivity.getIntent(AppsTestSupport.context)).setup().get()
        val root = activity.window.decorView
        // each tab with its count of applications
        idleUntil { visibleTexts(root).any { it.startsWith("薪资-") && it.endsWith("(1)") } }
        // the first tab counts all of them (under its English name: the test's locale is English)
        assertNotNull(AppsTestSupport.findText(root, "All(1)"))
    }

    @Test
    fun approvingOneOfTwoApplicationsToastsOnce() {
        applyForSalary("lina")
        applyForSalary("wangfang")

        AppsTestSupport.login(server, "zhangwei")
        val root = Robolectric.buildActivity(AppApplyListActivity::class.java, AppApplyListActivity.getIntent(AppsTestSupport.context)).setup().get().window.decorView
        // This wait's result is not checked. If the rows never appear, the findText calls below
        // return null and the test fails there.
        idleUntil { AppsTestSupport.findText(root, "李娜 申请使用 薪资") != null && AppsTestSupport.findText(root, "王芳 申请使用 薪资") != null }
        // Walks up the parents from the row's text to the AppApplyItemView that holds it, because
        // the approve button belongs to the row binding, not to the text view.
        val row = generateSequence(AppsTestSupport.findText(root, "李娜 申请使用 薪资") as View) { it.parent as? View }.first { it is AppApplyItemView } as AppApplyItemView
        row.binding.tvApprove.performClick()
        // Approving asks for confirmation in a dialog; clicking its "通过" text sends the approval.
        AppsTestSupport.findText(ShadowDialog.getLatestDialog().window!!.decorView, "通过")!!.performClick()
        // The approved row leaves the list while the other one stays, so only the one application
        // was handled.
        idleUntil { AppsTestSupport.findText(root, "李娜 申请使用 薪资") == null && AppsTestSupport.findText(root, "王芳 申请使用 薪资") != null }
        // one result, one toast: not one per row of the page
        assertEquals(1, ShadowToast.shownToastCount())
    }

    /** The applicant logs in and applies, from the app store, for the salary app. */
    private fun applyForSalary(applicant: String) {
        AppsTestSupport.login(server, applicant)
        val vm = AppStoreListVM()
        // Asks the view model for the store's apps under the given category id, then waits until
        // its live data holds a value.
        vm.fetchAppsByCategoryId(AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID"))
        idleUntil { vm.appListLiveData.value != null }
        // single() throws unless exactly one listed app has the id "app-salary".
        val salary = vm.appListLiveData.value!!.single { it.mAppId == "app-salary" }
        // runBlocking with first() waits for the flow's first emission, so the application has
        // been answered before the next login replaces this user.
        runBlocking {
            AppStoreListRepository().onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first()
        }
    }
}
