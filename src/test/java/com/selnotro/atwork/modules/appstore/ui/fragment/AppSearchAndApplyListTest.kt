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

/** The app search screen, and the apply list of an app's administrator. */
@RunWith(RobolectricTestRunner::class)
class AppSearchAndApplyListTest {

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
    fun searchingAnAppOpensItsDetail() {
        AppsTestSupport.login(server, "zhangwei")
        val activity = Robolectric.buildActivity(AppSearchActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.etSearchContent)
        input.setText("笔记")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val results = activity.findViewById<RecyclerView>(R.id.rvAppSearchResult)
        idleUntil { results.visibility == View.VISIBLE && (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, results.adapter!!.itemCount)
        results.measure(0, 0)
        results.layout(0, 0, 1000, 2000)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(AppDetailActivity::class.java.name, activity.nextStarted()!!.component!!.className)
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
        idleUntil { AppsTestSupport.findText(root, "薪资") != null }
        assertNotNull(AppsTestSupport.findText(root, "全部"))
    }
}
