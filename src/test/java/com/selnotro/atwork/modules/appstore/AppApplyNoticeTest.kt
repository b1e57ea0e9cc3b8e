package com.selnotro.atwork.modules.appstore

import android.app.NotificationManager
import android.view.View
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.login.service.loginSuspend
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.main.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage
import com.selnotro.atwork.modules.app.service.receiveAppAccessNotifyMessage
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport.login
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.visibleTexts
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
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * An access application: its notice opens the applications list for the administrator; once
 * approved, the applicant's fresh login shows the app usable.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class AppApplyNoticeTest {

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
    fun theApplyNoticeOpensTheApplicationsListWithTheApplication() {
        val applicant = login(server, "lina")
        val vm = AppStoreListVM()
        vm.fetchAppsByCategoryId(AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID"))
        idleUntil { vm.appListLiveData.value != null }
        val salary: App = vm.appListLiveData.value!!.single { it.mAppId == "app-salary" }
        runBlocking { AppStoreListRepository().onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first() }

        // the administrator receives the notice of the application
        val admin = login(server, "zhangwei")
        receiveAppAccessNotifyMessage(AppAccessApplyNotifyMessage.getAppAccessApplyNotifyMessageFromJson(mapOf(
            "id" to "notice-1", "delivery_time" to System.currentTimeMillis(), "from" to applicant.id, "to" to admin.id,
            "from_domain" to server.store().domainId, "to_domain" to server.store().domainId,
            "body" to mapOf("operation" to "APP_ACCESS_APPLY", "app_id" to "app-salary", "app_name" to "薪资", "applicant_name" to applicant.name),
        )), false)

        val notifications = shadowOf(AppsTestSupport.context.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        val tap = shadowOf(notifications.allNotifications.last().contentIntent).savedIntent
        assertEquals(AppApplyListActivity::class.java.name, tap.component!!.className)
        val list = Robolectric.buildActivity(AppApplyListActivity::class.java, tap).setup().get()
        assertTrue(idleUntil { "薪资" in visibleTexts(list.window.decorView) })
    }

    @Test
    fun afterTheApprovalTheApplicantsFreshLoginShowsTheAppUsable() {
        val applicant = login(server, "lina")
        val vm = AppStoreListVM()
        vm.fetchAppsByCategoryId(AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID"))
        idleUntil { vm.appListLiveData.value != null }
        val salary: App = vm.appListLiveData.value!!.single { it.mAppId == "app-salary" }
        runBlocking { AppStoreListRepository().onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first() }
        // the administrator approves it
        val admin = server.store().userByLoginName("zhangwei")
        val stores: Map<String, Any> = server.store().area("appstore.stores")
        val applyId = stores.values.flatMap { store ->
            @Suppress("UNCHECKED_CAST")
            (store.javaClass.getDeclaredField("applications").apply { isAccessible = true }.get(store) as Map<String, Any>).keys
        }.single()
        val connection = URL(server.apiUrl() + "users/${admin.id}/app-applies/$applyId?access_token=" + server.store().issueToken(admin, "admin-device").accessToken)
            .openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("{\"ops\":\"approved\"}".toByteArray()) }
        assertEquals(200, connection.responseCode)

        // the applicant logs in again and opens the app store tab
        LoginHelper.logout(AppsTestSupport.context)
        var result: LoginResult? = null
        GlobalScope.launch(Dispatchers.IO) { result = loginSuspend(AppsTestSupport.context, "lina", "Welcome#2024") }
        idleUntil { result != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(AppsTestSupport.context, false)).setup().get()
        MainActivity::class.java.getDeclaredMethod("selectTabById", String::class.java).apply { isAccessible = true }.invoke(main, "app")
        val root = main.window.decorView
        idleUntil { AppsTestSupport.findText(root, "薪资") != null }
        val row = generateSequence(AppsTestSupport.findText(root, "薪资") as View) { it.parent as? View }.first { it is AppInfoItemView } as AppInfoItemView
        assertEquals(applicant.id, server.store().userOfToken(LoginUserInfo.getInstance().getLoginUserAccessToken(AppsTestSupport.context))!!.id)
        assertTrue(row.binding.tvStatus.text.toString(), row.binding.tvStatus.text.toString() in listOf("安装", "打开"))
        main.finish()
    }
}
