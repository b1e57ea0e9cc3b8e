package com.selnotro.atwork.modules.appstore.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The app store: one tab per category of the organisation's store; the search button opens the search. */
@RunWith(RobolectricTestRunner::class)
class AppStoreMainActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun categoriesBecomeTabsAndSearchOpens() {
        val activity = Robolectric.buildActivity(AppStoreMainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vpAppStoreContentView)
        assertTrue(idleUntil { (pager.adapter?.count ?: 0) > 0 })
        val titles = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        assertTrue(titles.containsAll(listOf("办公", "工具")))
        assertEquals(pager.adapter!!.count, activity.findViewById<TabLayout>(R.id.tlAppStore).tabCount)

        // the page on show lists the apps of its category
        val apps = activity.findViewById<RecyclerView>(R.id.rv_apps)
        assertTrue(idleUntil { (apps.adapter?.itemCount ?: 0) >= 3 })
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        apps.layout(0, 0, 1080, 1920)
        assertNotNull(AppsTestSupport.findText(apps, "考勤"))

        activity.findViewById<View>(R.id.title_bar_common_right_img2).performClick()
        assertEquals(AppSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
