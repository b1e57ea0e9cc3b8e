/*
 * Checks BingPopupActivity, the popup for a bing that came in: confirming the bing from its
 * dialog, and closing when the id given is empty. The confirm test posts a bing to the logged-in
 * user through the server's HTTP API and loads it into BingManagerV2 with queryBingSync before the
 * activity starts. It then clicks the read button inside the dialog, found as the first child
 * fragment of the activity's first fragment. Success is judged by the toast, the bing in the
 * server's store and the activity finishing.
 */
package com.selnotro.atwork.modules.bing.fragment

import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.bing.activity.BingPopupActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The popup of a bing that came in: confirming it from there. */
@RunWith(RobolectricTestRunner::class)
class BingPopupTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        server.store().area<Any>("bing.bings").clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun confirmingFromThePopupReachesTheServer() {
        val me = AppsTestSupport.login(server, "zhangwei")
        val lina = server.store().userByLoginName("lina")
        // A token for the sender lets the test post the bing as that user.
        val token = server.store().issueToken(lina, "test-device").accessToken
        val sent = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + token,
            """{"content": {"content": "马上到会议室"}, "members": ["${me.id}"]}""")
        val bingId = JsonParser.parseString(sent.result).asJsonObject.getAsJsonObject("result").get("id").asString
        // Fetched synchronously into the client's manager before the popup is built.
        BingManagerV2.INSTANCE.queryBingSync(AppsTestSupport.context, bingId)

        val activity = Robolectric.buildActivity(BingPopupActivity::class.java, BingPopupActivity.getIntent(AppsTestSupport.context, bingId)).setup().get()
        // Waits until the dialog's view shows the bing_readed text; the dialog sits as a child
        // fragment of the activity's first fragment.
        idleUntil { AppsTestSupport.findText(activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.first().requireView().rootView, activity.getString(R.string.bing_readed)) != null }
        val dialog = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        // Searching from the view's rootView covers the whole window of the dialog.
        AppsTestSupport.findText(dialog.requireView().rootView, activity.getString(R.string.bing_readed))!!.performClick()

        // The bing_confirm_success toast marks the confirmation as finished.
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.bing_confirm_success) }
        // The bing is read back from the server's own store by id; the !! fails if it is missing.
        val stored = server.store().area<JsonObject>("bing.bings")[bingId]!!
        // The user must now be in confirm_list, and since the user was the only member,
        // un_confirm_list must be empty.
        assertTrue(stored.getAsJsonArray("confirm_list").any { it.asString == me.id })
        assertEquals(0, stored.getAsJsonArray("un_confirm_list").size())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noBingClosesThePopup() {
        AppsTestSupport.login(server, "zhangwei")
        // With an empty id, the params_error toast is shown and the activity is already finishing
        // right after setup.
        val activity = Robolectric.buildActivity(BingPopupActivity::class.java, BingPopupActivity.getIntent(AppsTestSupport.context, "")).setup().get()
        assertEquals(activity.getString(R.string.params_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
