/*
 * Opens the custom sort screen with three app bundles, reorders them through AppCustomSortFragment
 * and taps the done button, found by its caption. On success, the stub server's "appstore.myApps"
 * area holds the new order under the user's id. The activity then finishes with RESULT_OK, and its
 * result carries the bundles in that order. With a rejected token, the screen stays open, shows a
 * failure toast and sets no result.
 */
package com.selnotro.atwork.modules.app.activity

import android.app.Activity
import android.view.View
import androidx.core.content.IntentCompat
import com.google.gson.JsonArray
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.fragment.AppCustomSortFragment
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Custom sort of the user's apps: move, save as the user's own list, hand back the order. */
@RunWith(RobolectricTestRunner::class)
class AppListCustomSortActivityTest {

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
     * Each bundle id is the app id plus "-main", and every bundle belongs to org_hq.
     */
    private fun bundle(appId: String, name: String) = AppBundles().apply {
        this.appId = appId
        mBundleId = "$appId-main"
        mOrgId = "org_hq"
        mBundleName = name
    }

    private fun open(): AppListCustomSortActivity {
        val apps = listOf(bundle("app-approval", "审批"), bundle("app-attendance", "考勤"), bundle("app-notes", "笔记"))
        val intent = AppListCustomSortActivity.getIntent(AppsTestSupport.context, apps)
        return Robolectric.buildActivity(AppListCustomSortActivity::class.java, intent).setup().get()
    }

    /**
     * single() fails the test if the activity holds no sort fragment or more than one.
     */
    private fun fragment(activity: AppListCustomSortActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<AppCustomSortFragment>().single()

    @Test
    fun movedOrderIsSavedOnTheServerAndReturned() {
        val user = AppsTestSupport.login(server, "zhangwei")
        val activity = open()
        val fragment = fragment(activity)
        // The starting order is the order the bundles were passed in the intent.
        assertEquals(listOf("app-approval", "app-attendance", "app-notes"), fragment.sortedAppBundles.map { it.appId })

        // Moves the item at index 2 to index 0: [approval, attendance, notes] becomes [notes,
        // approval, attendance].
        fragment.moveApp(2, 0)
        AppsTestSupport.findText(fragment.requireView(), "完成")!!.performClick()

        // idleUntil returns whether its condition came true, so a screen that never closes fails
        // here.
        assertTrue(idleUntil { activity.isFinishing })
        val myApps: Map<String, JsonArray> = server.store().area("appstore.myApps")
        // The server keeps the list per user id as JSON objects; their app_id fields must follow
        // the moved order.
        assertEquals(listOf("app-notes", "app-approval", "app-attendance"), myApps[user.id]!!.map { it.asJsonObject.get("app_id").asString })
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result list is read under the fragment's DATA_CUSTOM_APP_LIST key, and its first
        // bundle must be the moved app.
        val returned = IntentCompat.getParcelableArrayListExtra(result.resultIntent, AppCustomSortFragment.DATA_CUSTOM_APP_LIST, AppBundles::class.java)!!
        assertEquals("app-notes", returned.first().appId)
    }

    @Test
    fun aRefusedSaveKeepsTheScreenOpen() {
        AppsTestSupport.login(server, "zhangwei")
        // Replacing the stored access token makes the stub server refuse the save request.
        com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().setLoginUserAccessToken(AppsTestSupport.context, "expired-token")
        val activity = open()
        val fragment = fragment(activity)

        AppsTestSupport.findText(fragment.requireView(), "完成")!!.performClick()

        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "排序保存失败" })
        // A failed save leaves the activity running and sets no result intent.
        assertTrue(!activity.isFinishing)
        assertNull(shadowOf(activity).resultIntent)
    }
}
