/*
 * Drives an app access application end to end against a StubServer started fresh for each test.
 * The applicant logs in and reads the store's apps through AppStoreListVM, then applies through
 * AppApplyAccessDialog or AppStoreListRepository. The test reads the stored applications straight
 * out of the server's "appstore.stores" area. On the administrator side, counts come through
 * AppApplyVM and the list through AppApplyListVM, and approval goes through the dialog that
 * showApproveDialog shows. The applicant's access type then changes from -1 to 0 to 1. Every
 * asynchronous result is awaited with idleUntil before it is asserted.
 */
package com.selnotro.atwork.modules.appstore

import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatistics
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport.login
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyAccessDialog
import com.selnotro.atwork.modules.appstore.ui.component.AppApprovalDialog
import com.selnotro.atwork.modules.appstore.util.showApproveDialog
import com.selnotro.atwork.modules.appstore.vm.AppApplyListVM
import com.selnotro.atwork.modules.appstore.vm.AppApplyVM
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.w6s.model.app.AppApplyConfig
import com.w6s.model.app.AppStoreDataConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Applying for a restricted app from the app store, and approving it from the apply list. */
@RunWith(RobolectricTestRunner::class)
class AppApplyAndApprovalTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no application carries over from one
     * test to the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Fetches every category through the "APP_STORE_ALL_CATEGORY_ID" config and returns the list
     * once the VM has published one.
     */
    private fun storeApps(): List<App> {
        val vm = AppStoreListVM()
        vm.fetchAppsByCategoryId(AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID"))
        idleUntil { vm.appListLiveData.value != null }
        return vm.appListLiveData.value!!
    }

    private fun applications(): List<JsonObject> {
        // Each store object keeps its applications in a private "applications" field, read here by
        // reflection and flattened across all stores. Renaming that field makes getDeclaredField
        // throw.
        val stores: Map<String, Any> = server.store().area("appstore.stores")
        return stores.values.flatMap { store ->
            val field = store.javaClass.getDeclaredField("applications").apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            (field.get(store) as Map<String, JsonObject>).values
        }
    }

    @Test
    fun aReasonIsRequiredThenTheApplicationReachesTheServer() {
        login(server, "lina")
        val salary = storeApps().single { it.mAppId == "app-salary" }
        // -1 before any application. The same field reads 0 once the application is sent and 1
        // after approval and a new login.
        assertEquals(-1, salary.mAppAccessType)

        // A bare FragmentActivity is enough to host the dialog, since it needs only a fragment
        // manager.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = AppStoreListVM()
        val dialog = AppApplyAccessDialog(salary, salary.mBundles.first(), vm)
        dialog.show(activity.supportFragmentManager, "apply")
        idleUntil { dialog.view != null }

        // With the reason still empty, the click shows a toast and sends nothing, which the empty
        // applications list confirms.
        dialog.binding.tvApply.performClick()
        assertEquals("申请理由不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(applications().isEmpty())

        dialog.binding.edAppApplyReason.setText("需要查看工资条")
        dialog.binding.tvApply.performClick()
        // On success the dialog marks the app as applying and closes.
        assertTrue(idleUntil { salary.mAppAccessType == 0 && !dialog.isAdded })
        // single() also proves that the two clicks stored exactly one application.
        val application = applications().single()
        assertEquals("app-salary", application.get("app_id").asString)
        assertEquals("需要查看工资条", application.get("reason").asString)
    }

    @Test
    fun theAdministratorApprovesAndTheApplicantGetsAccess() {
        val applicant = login(server, "lina")
        val salary = storeApps().single { it.mAppId == "app-salary" }
        // first() waits for the flow's first emission, so the application is on the server before
        // the administrator logs in.
        runBlocking {
            com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository()
                .onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first()
        }

        login(server, "zhangwei")
        val applyVM = AppApplyVM()
        var statistics: List<AppApplyStatistics>? = null
        // replayCache holds what the shared flow has already emitted; last() takes the newest
        // statistics.
        applyVM.fetchAppApplyStatistics("applying", "")
        idleUntil { applyVM.appApplyStatisticsList.replayCache.isNotEmpty() }
        statistics = applyVM.appApplyStatisticsList.replayCache.last()
        assertEquals(1, statistics.single().applyingCount)
        assertEquals("薪资", statistics.single().showName)

        val listVM = AppApplyListVM()
        // Limits the list to app-salary applications whose status is "applying".
        listVM.fetchAppApplyListRemote(AppApplyConfig(appId = "app-salary"), "applying")
        idleUntil { listVM.appApplyList.value!!.isNotEmpty() }
        val item: AppApplyItem = listVM.appApplyList.value!!.single()
        assertEquals(applicant.id, item.applicantUserId)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The applicant User is filled from the login result so that the dialog can show who
        // applied. The confirm button is then found by its "通过" text in the newest dialog's
        // window.
        showApproveDialog(activity, item, User().apply { mUserId = applicant.id; mName = applicant.name }, listVM)
        val confirm = AppsTestSupport.findText(ShadowDialog.getLatestDialog().window!!.decorView, "通过")
        assertNotNull(confirm)
        confirm!!.performClick()
        idleUntil { listVM.appApplyOps.value != null }
        // The test waits for any operation result, then requires it to be 0.
        assertEquals(0, listVM.appApplyOps.value)
        // The approval reached the stub server: the one stored application now reads "approved".
        assertEquals("approved", applications().single().get("status").asString)

        login(server, "lina")
        assertEquals(1, storeApps().single { it.mAppId == "app-salary" }.mAppAccessType)
    }

    @Test
    fun theApplyAndApprovalDialogsCloseWhenTheScreenIsRecreated() {
        login(server, "lina")
        val salary = storeApps().single { it.mAppId == "app-salary" }
        // Keeps the controller rather than the activity, so that recreate can be called on it
        // later.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        AppApplyAccessDialog(salary, salary.mBundles.first(), AppStoreListVM()).show(screen.get().supportFragmentManager, "apply")
        AppApprovalDialog(User(), AppApplyItem(appId = "app-salary"), salary, AppApplyListVM()).show(screen.get().supportFragmentManager, "approve")
        // Two fragments means both dialogs were added.
        assertTrue(idleUntil { screen.get().supportFragmentManager.fragments.size == 2 })
        // a rotation re-creates both without what their caller gave them
        screen.recreate()
        // After recreation the manager holds no fragments, so neither dialog outlives the new
        // activity instance.
        assertTrue(idleUntil { screen.get().supportFragmentManager.fragments.isEmpty() })
    }

    @Test
    fun aUserWhoAdministersNoAppSeesNoApplications() {
        login(server, "lina")
        val applyVM = AppApplyVM()
        applyVM.fetchAppApplyStatistics("applying", "")
        // The wait needs an emission, so the empty list checked next is a real reply and not a
        // missing one.
        idleUntil { applyVM.appApplyStatisticsList.replayCache.isNotEmpty() }
        assertTrue(applyVM.appApplyStatisticsList.replayCache.last().isEmpty())
    }
}
