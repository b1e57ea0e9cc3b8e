/*
 * Checks that a search in AppSearchActivity lists a matching app that is not installed, and that
 * tapping the result starts AppDetailActivity. The stores area of a fresh stub server is cleared
 * so that nothing is installed. A user is then logged in and the keyword is submitted through the
 * editor action. The test waits for the result list to become visible with items before tapping
 * the first one.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppSearchActivity
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.w6s.model.app.AppStoreDataConfig
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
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
import stubserver.StubServer

/** The app search screen: a found app that is not installed opens its detail. */
@RunWith(RobolectricTestRunner::class)
class AppSearchScreenTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        // With the stores emptied, the found app is not installed, which is the case this test
        // covers.
        server.store().area<Any>("appstore.stores").clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun searchingAnAppOpensItsDetail() {
        AppsTestSupport.login(server, "zhangwei")
        val activity = Robolectric.buildActivity(AppSearchActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.et_search_content)
        input.setText("笔记")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val results = activity.findViewById<RecyclerView>(R.id.rv_app_search_result)
        // Waits for both visibility and a non-zero count. The wait's result is ignored, and the
        // next line requires exactly one item.
        idleUntil { results.visibility == View.VISIBLE && (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, results.adapter!!.itemCount)
        // Lays the list out in a 1000 by 2000 frame so that position 0 has a view holder to click.
        results.measure(0, 0)
        results.layout(0, 0, 1000, 2000)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStarted returns the intent the activity asked to start; only its target class is
        // compared.
        assertEquals(AppDetailActivity::class.java.name, activity.nextStarted()!!.component!!.className)
    }
}
