package com.selnotro.atwork.modules.appstore.ui.fragment

import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.visibleTexts
import com.w6s.model.app.AppStoreDataConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The apply list of an app's administrator: a tab for all applications and one per app. */
@RunWith(RobolectricTestRunner::class)
class AppApplyListScreenTest {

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

    @Test
    fun theAdministratorSeesTheApplicationsPerApp() {
        AppsTestSupport.login(server, "lina")
        val vm = AppStoreListVM()
        vm.fetchAppsByCategoryId(AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID"))
        idleUntil { vm.appListLiveData.value != null }
        val salary = vm.appListLiveData.value!!.single { it.mAppId == "app-salary" }
        runBlocking {
            AppStoreListRepository().onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first()
        }

        AppsTestSupport.login(server, "zhangwei")
        val activity = Robolectric.buildActivity(AppApplyListActivity::class.java, AppApplyListActivity.getIntent(AppsTestSupport.context)).setup().get()
        val root = activity.window.decorView
        // each tab with its count of applications
        idleUntil { visibleTexts(root).any { it.startsWith("薪资-") && it.endsWith("(1)") } }
        // the first tab counts all of them (under its English name: the test's locale is English)
        assertNotNull(AppsTestSupport.findText(root, "All(1)"))
    }
}
