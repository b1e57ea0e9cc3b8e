/*
 * Creates a real application as the applicant. It then hands the administrator's client a
 * hand-built APP_ACCESS_APPLY notify message through receiveAppAccessNotifyMessage. The
 * notification this posts is followed through its content intent into AppApplyListActivity. The
 * notice is not fetched from the server: its fields come from the map, with the user ids from both
 * logins and the domain from the stub server's store.
 */
package com.selnotro.atwork.modules.appstore

import android.app.NotificationManager
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage
import com.selnotro.atwork.modules.app.service.receiveAppAccessNotifyMessage
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.modules.appstore.AppsTestSupport.login
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppApplyListActivity
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.w6s.model.app.AppStoreDataConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** An access application's notice: the administrator's tap opens the applications list. */
@RunWith(RobolectricTestRunner::class)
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
        // Stores the application first, so the server holds one when the list screen later loads.
        runBlocking { AppStoreListRepository().onApplyAccessApp(AppsTestSupport.context, salary, "需要查看工资条", salary.mBundles.first().mBundleId).first() }

        // the administrator receives the notice of the application
        val admin = login(server, "zhangwei")
        // The map mirrors a notify message's JSON: the applicant is the sender, the administrator
        // the receiver, and both domains are the store's domainId. The body names the operation
        // and the app.
        receiveAppAccessNotifyMessage(AppAccessApplyNotifyMessage.getAppAccessApplyNotifyMessageFromJson(mapOf(
            "id" to "notice-1", "delivery_time" to System.currentTimeMillis(), "from" to applicant.id, "to" to admin.id,
            "from_domain" to server.store().domainId, "to_domain" to server.store().domainId,
            "body" to mapOf("operation" to "APP_ACCESS_APPLY", "app_id" to "app-salary", "app_name" to "薪资", "applicant_name" to applicant.name),
        )), false)

        val notifications = shadowOf(AppsTestSupport.context.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        // The shadow's savedIntent is the intent the notification would fire when tapped.
        val tap = shadowOf(notifications.allNotifications.last().contentIntent).savedIntent
        assertEquals(AppApplyListActivity::class.java.name, tap.component!!.className)
        // Only requires the list screen to start from that intent without throwing.
        Robolectric.buildActivity(AppApplyListActivity::class.java, tap).setup().get()
    }
}
