package com.selnotro.atwork.modules.appstore.ui.activity

import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.w6s.model.app.AppStoreDataConfig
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
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The apply list: a tab for all applications, then one per app with its count (Chinese titles). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AppApplyListActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun applicationsOfTheAdministeredAppsAreListed() {
        AppsTestSupport.login(server, "lina")
        val apps = runBlocking { AppStoreListRepository().fetchAppStoreAppsRemote(AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID")).first() }
        val salary = apps.single { it.mAppId == "app-salary" }
        runBlocking { AppStoreListRepository().onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first() }

        AppsTestSupport.login(server, "zhangwei")
        val activity = Robolectric.buildActivity(AppApplyListActivity::class.java, AppApplyListActivity.getIntent(AppsTestSupport.context)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vpAppApplyList)
        assertTrue(idleUntil { (pager.adapter?.count ?: 0) == 2 })
        assertEquals("全部(1)", pager.adapter!!.getPageTitle(0).toString())
        assertTrue(pager.adapter!!.getPageTitle(1).toString().startsWith("薪资"))
    }
}
