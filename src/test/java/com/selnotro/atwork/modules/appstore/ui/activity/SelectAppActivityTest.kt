/*
 * Checks the app picker screen. It lists the store's apps, narrows them by a search keyword, and
 * returns the chosen bundle as the activity result. Before each test a stub server is started and
 * a user logged in. The list's contents are read from its adapter's data, not its views. The pick
 * is read from the shadow activity's result intent under the AppBundles class key.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.core.content.IntentCompat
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
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Selecting an app: the store's apps are listed, a search narrows them, the pick is returned. */
@RunWith(RobolectricTestRunner::class)
class SelectAppActivityTest {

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

    /**
     * Reads bundle ids from the adapter's data list, so items count whether or not their rows are
     * laid out. The casts assume a BaseQuickAdapter holding AppBundles and throw otherwise.
     */
    private fun shown(activity: Activity): List<String> =
        (list(activity).adapter as com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter<*, *>).data.map { (it as AppBundles).mBundleId }

    /**
     * Measures and lays the list out in a 1080 by 1920 frame before returning it, so view holders
     * exist for findViewHolderForAdapterPosition. measure(0, 0) passes unspecified specs.
     */
    private fun list(activity: Activity): RecyclerView = activity.findViewById<RecyclerView>(R.id.rv_entries).apply {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun searchedAppIsPickedAndReturned() {
        val activity = Robolectric.buildActivity(SelectAppActivity::class.java, Intent(AppsTestSupport.context, SelectAppActivity::class.java)).setup().get()
        // At least four apps must be listed before the search; a smaller store makes this wait
        // time out and the assertion fail.
        assertTrue(idleUntil { shown(activity).size >= 4 })

        val search = activity.findViewById<android.widget.EditText>(R.id.search_edit_text)
        search.setText("笔记")
        // IME_ACTION_SEARCH submits the keyword as the keyboard would. The wait then requires the
        // list to be exactly the one bundle.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(idleUntil { shown(activity) == listOf("app-notes-main") })

        // Two steps: the row click selects the item, and tv_sure hands the selection back as the
        // result.
        list(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<android.view.View>(R.id.tv_sure).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // IntentCompat performs the typed parcelable lookup, using the same class-string key the
        // detail screen's intent uses.
        val picked = IntentCompat.getParcelableExtra(result.resultIntent, AppBundles::class.java.toString(), AppBundles::class.java)
        assertEquals("app-notes-main", picked!!.mBundleId)
    }
}
