/*
 * Drives MainActivity under Robolectric against a StubServer that the demo user is signed into,
 * with one test for each thing the screen starts or hosts. openMain builds the screen from
 * getMainActivityIntent and records it in opened, so tearDown can finish every opened screen
 * before it stops the server. showMeTab switches tabs through selectTabById by reflection and
 * waits for the favourites entry, and started drains the intents a screen has started. Tests that
 * change process-wide state, such as the behaviour-log upload interval or the skin theme, put it
 * back in a finally block.
 */
package com.selnotro.atwork.modules.main

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import android.graphics.Color
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.OrgPersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.fragment.AboutMeTabFragment
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * What the main screen starts and hosts: the biometric lock on resume, the widgets released on the
 * domain with the colleague circle's entry on the "me" tab, the organisation's skin theme, the
 * install and behaviour logs, and the routes to a tab or a link.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJoinsTest {

    /**
     * Set in setUp before every test and stopped in tearDown after it.
     */
    private lateinit var server: StubServer

    /**
     * Every activity a test builds, so that tearDown can finish each one.
     */
    private val opened = ArrayList<FragmentActivity>()

    /**
     * A getter, so the application is fetched at each use rather than held by the test instance.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // Called before every test, and again between the two checks of the lock test, so each
        // check starts from the router's cleared state.
        BiometricAuthenticationRouter.clear()
    }

    @After
    fun tearDown() {
        // Screens are finished before the server stops, so none is left running across tests.
        opened.forEach { it.finish() }
        server.stop()
    }

    private fun openMain(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get().also { opened.add(it) }

    private fun showMeTab(main: MainActivity) {
        // getDeclaredMethod with isAccessible reaches selectTabById even if it is not public, and
        // "me" is passed as the tab id.
        MainActivity::class.java.getDeclaredMethod("selectTabById", String::class.java).apply { isAccessible = true }.invoke(main, "me")
        // The click that follows needs the TextView tagged TAG_FAVORITE, so the wait ends only
        // once that view is in the window.
        idleUntil { main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_FAVORITE) != null }
    }

    private fun started(activity: FragmentActivity): List<String> =
        generateSequence { activity.nextStarted() }.mapNotNull { it.component?.className }.toList()

    @Test
    fun aLockSwitchedOnIsAskedForByTheFavouritesAndAtStartWhenChosen() {
        PersonalShareInfo.getInstance().setLockCodeSetting(context, true)
        val main = openMain()
        // With only the lock code on, opening the main screen does not start the fallback login.
        // Draining here also means the next intent read after the click is the favourites one.
        assertFalse(BiometricAuthenticationFallbackLoginActivity::class.java.name in started(main))

        showMeTab(main)
        main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_FAVORITE).performClick()
        val favorites = main.nextStarted()!!
        assertEquals(FavoriteActivity::class.java.name, favorites.component!!.className)
        val favorite = Robolectric.buildActivity(FavoriteActivity::class.java, favorites).setup().get().also { opened.add(it) }
        // The favourites screen, set up from the clicked intent, starts the fallback login itself.
        assertTrue(BiometricAuthenticationFallbackLoginActivity::class.java.name in started(favorite))

        // "verify at start": the main screen itself asks on resume
        BiometricAuthenticationRouter.clear()
        // With START_CLIENT as the protect setting, a fresh main screen starts the fallback login
        // when it resumes.
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(context, BiometricAuthenticationProtectSettingType.START_CLIENT.intValue())
        val again = openMain()
        assertTrue(BiometricAuthenticationFallbackLoginActivity::class.java.name in started(again))
    }

    @Test
    fun aReleasedWidgetReachesTheAppAndTheCircleEntryOpensItsPage() {
        // The login user's access token goes into the query string of the release call below.
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val body = JsonObject().apply {
            addProperty("version", "1.0.0")
            add("entries", JsonObject().apply { addProperty("index", "https://circle.example.com/index.html") })
        }
        // Posts a release of the colleague_circle widget to the store's domain. The body gives
        // version 1.0.0 and an index entry.
        val connection = URL(server.apiUrl() + "domains/${server.store().domainId}/widgets/colleague_circle/releases?access_token=$token")
            .openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        assertEquals(200, connection.responseCode)

        val main = openMain()
        // The released index URL shows up in WidgetManager under colleague_circle only after the
        // main screen opens.
        idleUntil { WidgetManager.getWidgetEntryValue("colleague_circle") == "https://circle.example.com/index.html" }

        showMeTab(main)
        main.window.decorView.findViewWithTag<TextView>(AboutMeTabFragment.TAG_CIRCLE).performClick()
        var page: Intent? = null
        // page is assigned inside the condition, so once the wait ends it holds the first intent
        // started after the click.
        idleUntil { page = main.nextStarted(); page != null }
        assertEquals(WebViewActivity::class.java.name, page!!.component!!.className)
        val action = IntentCompat.getParcelableExtra(page!!, "DATA_WEBVIEW_CONTROL_ACTION", WebViewControlAction::class.java)!!
        // startsWith allows text after the index URL. The first argument prints the actual URL if
        // the check fails.
        assertTrue(action.url, action.url.startsWith("https://circle.example.com/index.html"))
    }

    @Test
    fun theMainScreenAppliesTheOrganisationsSkinThemeAndReportsTheInstallation() {
        // the organisation's theme, its package (theme.json zipped) kept as a media
        val zip = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(zip).use {
            it.putNextEntry(java.util.zip.ZipEntry("theme.json"))
            it.write("""{"theme":"hq","version":2,"colorData":{"accent0":"#1B3C74"}}""".toByteArray())
        }
        // The zip is stored as media m-hq, and the org_hq theme entry points to it through
        // media_id.
        server.store().area<ByteArray>("medias")["m-hq"] = zip.toByteArray()
        server.store().area<JsonArray>("skin-themes")["org_hq"] = JsonArray().apply {
            add(JsonObject().apply { addProperty("id", "hq"); addProperty("media_id", "m-hq"); addProperty("md5", "md5-hq") })
        }
        try {
            openMain()
            // Once hq is the current theme, accent0 must resolve to the colour from its
            // theme.json.
            idleUntil { SkinThemeManager.getCurrentSkinTheme()?.remoteData?.id == "hq" }
            assertEquals(Color.parseColor("#1B3C74"), SkinThemeResource.getColor(context, "accent0"))
            // The installation report counts as received once the server's install-logs area holds
            // any entry.
            idleUntil { server.store().area<JsonObject>("install-logs").isNotEmpty() }
        } finally {
            // later tests start with the app's own theme
            OrgPersonalShareInfo.getInstance().removeSkinThemeInfo(context, "org_hq")
            SkinThemeManager.reload()
            idleUntil { SkinThemeManager.getCurrentSkinTheme()?.remoteData == null }
        }
    }

    @Test
    fun aVisitIsLoggedAndReachesTheServerAtTheNextMainScreen() {
        // the build uploads at most every ten minutes; here each main screen may
        val interval = AtworkConfig.BEHAVIOR_LOG_CONFIG.logRemoteRequestInterval
        AtworkConfig.BEHAVIOR_LOG_CONFIG.logRemoteRequestInterval = 0
        try {
            openMain()
            // Recording of KEY_VISIT_WORKPLUS starts with the opened screen, and logging out stops
            // it.
            idleUntil { BehaviorLogService.getInstance().isLogRecording("KEY_VISIT_WORKPLUS") }
            LoginHelper.logout(context)
            idleUntil { !BehaviorLogService.getInstance().isLogRecording("KEY_VISIT_WORKPLUS") }

            // Logging in again and opening a second main screen is what brings the ended visit to
            // the server's behavior-logs area.
            loginDemoUser(context)
            openMain()
            val logs = server.store().area<JsonObject>("behavior-logs")
            idleUntil { logs.values.any { it.get("type").asString == "CLIENT_VISIT" } }
            // The CLIENT_VISIT log must carry the demo user's id from the store as user_id.
            assertEquals(server.store().userByLoginName(Store.DEMO_USERNAME).id, logs.values.first { it.get("type").asString == "CLIENT_VISIT" }.get("user_id").asString)
        } finally {
            AtworkConfig.BEHAVIOR_LOG_CONFIG.logRemoteRequestInterval = interval
        }
    }

    @Test
    fun theMainViewRouteSelectsATabAndTheTargetUrlRouteOpensItsLink() {
        val main = openMain()
        // The tab list must contain a tab with tabId app before the route can select it.
        idleUntil { main.getShowTabs().any { it.tabId == "app" } }

        UrlRouteHelper.routeUrl(main, "w6s://mainview?tabSelect=app")
        // The selection is read by id and mapped back to its tabId, because getShowTabs entries
        // carry both.
        idleUntil { main.getShowTabs().firstOrNull { it.id == main.getSelectedTabId() }?.tabId == "app" }

        // a link routed again: a route acts, anything else opens as a page
        UrlRouteHelper.routeUrl(main, "w6s://targeturl?url=" + Uri.encode("w6s://mainview?tabSelect=contact"))
        idleUntil { main.getShowTabs().firstOrNull { it.id == main.getSelectedTabId() }?.tabId == "contact" }
        // An https link is not a route, so it opens a WebViewActivity whose control action holds
        // the decoded URL unchanged.
        UrlRouteHelper.routeUrl(main, "w6s://targeturl?url=" + Uri.encode("https://news.example.com/a.html"))
        val page = main.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://news.example.com/a.html",
            IntentCompat.getParcelableExtra(page, "DATA_WEBVIEW_CONTROL_ACTION", WebViewControlAction::class.java)!!.url)
    }
}
