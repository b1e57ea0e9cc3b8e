package com.selnotro.atwork.modules.appstore.ui.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The app search of the store: a typed word lists the apps that match; a row of an app not added opens its detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AppSearchActivityTest {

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

    private fun search(activity: AppSearchActivity, word: String) {
        val input = activity.findViewById<EditText>(R.id.et_search_content)
        input.setText(word)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aTypedWordListsTheAppAndItsRowOpensTheDetail() {
        val activity = Robolectric.buildActivity(AppSearchActivity::class.java).setup().get()
        search(activity, "考勤")
        val list = activity.findViewById<RecyclerView>(R.id.rv_app_search_result)
        assertTrue(idleUntil { list.visibility == View.VISIBLE && list.adapter?.itemCount == 1 })

        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(AppDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("app-attendance-main", opened.getParcelableExtra<AppBundles>(AppBundles::class.java.toString())!!.mBundleId)
    }

    @Test
    fun aWordNoAppHasShowsTheEmptyResult() {
        val activity = Robolectric.buildActivity(AppSearchActivity::class.java).setup().get()
        search(activity, "不存在的应用")
        assertTrue(idleUntil { activity.findViewById<View>(R.id.no_data_view).visibility == View.VISIBLE })
        assertEquals("没有找到相关应用", activity.findViewById<android.widget.TextView>(R.id.no_data_view).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_app_search_result).visibility)
    }
}
