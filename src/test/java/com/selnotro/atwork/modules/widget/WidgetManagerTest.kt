package com.selnotro.atwork.modules.widget

import android.net.Uri
import com.google.gson.JsonObject
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.web.route.OpenLinkRouteAction
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import androidx.core.content.IntentCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** The domain's widgets: their entries as published, the open-link route, and a missing package. */
@RunWith(RobolectricTestRunner::class)
class WidgetManagerTest {

    private lateinit var server: StubServer
    private lateinit var token: String

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
        // Read after login; the token is added to the publish URL as access_token.
        token = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserAccessToken(AppsTestSupport.context)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Publishes a release of [widget] the way an administrator would. */
    private fun publish(widget: String, entries: Map<String, String>) {
        // The body is version plus an entries object that maps each entry name to its value.
        val body = JsonObject().apply {
            addProperty("version", "1.0.0")
            add("entries", JsonObject().apply { entries.forEach { (k, v) -> addProperty(k, v) } })
        }
        // The access token travels in the query string, not in a header.
        val url = URL(server.apiUrl() + "domains/${server.store().domainId}/widgets/$widget/releases?access_token=$token")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // Writing the body and then reading responseCode sends the POST and waits for the answer;
        // any code but 200 fails the test.
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun entriesOfThePublishedReleaseAndTheFallbackOfAnUnknownWidget() {
        publish("appstore", mapOf("index" to "local://appstore/index.html", "isv" to "local://appstore/isv.html"))
        // The sync is synchronous, so the reads below see what it stored without waiting.
        WidgetManager.syncWidgetsSync(AppsTestSupport.context)

        // Without an entry name, the index entry is returned.
        assertEquals("local://appstore/index.html", WidgetManager.getWidgetEntryValue("appstore"))
        assertEquals("local://appstore/isv.html", WidgetManager.getWidgetEntryValue("appstore", "isv"))
        // survey was never published, so the third argument comes back as the fallback.
        assertEquals("https://fallback.example.com", WidgetManager.getWidgetEntryValue("survey", null, "https://fallback.example.com"))
        // Nothing was downloaded yet, so there is no local package path.
        assertNull(WidgetManager.getWidgetReleaseDataPathOrNull("appstore"))
    }

    @Test
    fun openLinkRouteOpensTheWidgetEntryInTheWebView() {
        publish("survey", mapOf("index" to "local://survey/index.html", "detail" to "local://survey/detail.html"))
        WidgetManager.syncWidgetsSync(AppsTestSupport.context)

        // The widget and entry parameters pick survey's detail entry among the published ones.
        val params = RouteParams.newRouteParams().uri("w6s://openlink?widget=survey&entry=detail").build()
        // getActionIntent only builds the Intent and starts nothing, so the Intent is inspected
        // directly.
        val intent = OpenLinkRouteAction(params).getActionIntent(AppsTestSupport.context)!!

        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // The URL travels as a parcelable WebViewControlAction under DATA_WEBVIEW_CONTROL_ACTION.
        val action = IntentCompat.getParcelableExtra(intent, "DATA_WEBVIEW_CONTROL_ACTION", WebViewControlAction::class.java)
        assertEquals("local://survey/detail.html", action!!.url)
    }

    @Test
    fun openLinkRouteOpensALocalUrlOfTheWidgetIdAlone() {
        // Nothing is published or synced here; the url parameter names only the widget id and must
        // reach the web view unchanged.
        val params = RouteParams.newRouteParams().uri("w6s://openlink?url=" + Uri.encode("local://survey")).build()
        val intent = OpenLinkRouteAction(params).getActionIntent(AppsTestSupport.context)!!

        val action = IntentCompat.getParcelableExtra(intent, "DATA_WEBVIEW_CONTROL_ACTION", WebViewControlAction::class.java)
        assertEquals("local://survey", action!!.url)
    }

    @Test
    fun aLinkOfTheOpenLinkRouteOpensTheWebViewWithItsUrl() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()

        // routeUrl starts the activity from the one given, so the Intent is taken from that
        // activity's shadow.
        com.selnotro.atwork.modules.app.route.UrlRouteHelper.routeUrl(activity, "w6s://openlink?url=" + Uri.encode("https://apps.example.com/notes/index.html"))

        // The url parameter must arrive decoded and unchanged in the WebViewControlAction.
        val started = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        val action = IntentCompat.getParcelableExtra(started, "DATA_WEBVIEW_CONTROL_ACTION", WebViewControlAction::class.java)
        assertEquals("https://apps.example.com/notes/index.html", action!!.url)
    }

    @Test
    fun anUpdateWithoutPackageFailsAndKeepsNoUpdatedRelease() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        var updated: Boolean? = null

        // The second argument of WidgetUpdateData is empty; the callback reports the outcome
        // asynchronously.
        com.selnotro.atwork.modules.widget.manager.WidgetUpdateManager.updateWidgetRelease(activity,
            com.selnotro.atwork.modules.widget.manager.WidgetUpdateData("survey", "", "2.0.0")) { updated = it }

        // null means the callback has not run yet.
        idleUntil { updated != null }
        assertFalse(updated!!)
        // After the failed update, no updated release is recorded for survey.
        assertFalse(com.selnotro.atwork.modules.widget.manager.WidgetUpdateManager.hasUpdatedWidgetRelease(activity, "survey"))
    }

    @Test
    fun aReleaseWithoutPackageIsNotValid() {
        // The release carries only an index entry; the check must still report it invalid.
        publish("survey", mapOf("index" to "local://survey/index.html"))
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        var valid: Boolean? = null

        // valid stays null until the callback receives the result.
        WidgetManager.checkWidgetReleaseValidWithLoading(activity, "survey") { valid = it }

        idleUntil { valid != null }
        assertFalse(valid!!)
    }
}
