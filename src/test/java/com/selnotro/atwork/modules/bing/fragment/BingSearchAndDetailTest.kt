/*
 * Drives BingSearchActivityV2 and BingDetailActivityV2 under Robolectric against a server started
 * per test. The tests cover a keyword search over the logged-in user's bings, opening the bing
 * found and confirming it, a blank keyword, and the voice float view's guide text. Bings are
 * posted through the server's HTTP API with a token issued for the sender. The search helper types
 * a keyword and fires the IME search action, as the keyboard's search key would. The server's
 * "bing.bings" area is emptied before each test, so results count only that test's bings.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.activity.BingSearchActivityV2
import com.selnotro.atwork.modules.search.component.searchVoice.SearchVoiceFloatView
import com.selnotro.atwork.nextStarted
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/** Urgent messages: searching them, opening one found, and confirming it. */
@RunWith(RobolectricTestRunner::class)
class BingSearchAndDetailTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        server.store().area<Any>("bing.bings").clear()
        // the bings cached by earlier tests
        BingManagerV2.INSTANCE.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** [from] sends a bing with [text] to [to], through the server's own route; its id. */
    private fun send(from: String, to: String, text: String): String {
        // The token is issued for the sender, so the server records the bing as coming from that
        // login; members holds the receiver's id alone.
        val sender = server.store().userByLoginName(from)
        val token = server.store().issueToken(sender, "test-device").accessToken
        val body = """{"content": {"content": "$text"}, "members": ["${server.store().userByLoginName(to).id}"]}"""
        val result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + token, body)
        // Returns the new bing's id from result.id of the server's answer.
        return JsonParser.parseString(result.result).asJsonObject.getAsJsonObject("result").get("id").asString
    }

    private fun search(activity: BingSearchActivityV2, kw: String) {
        val input = activity.findViewById<EditText>(R.id.et_search_content)
        input.setText(kw)
        // Firing IME_ACTION_SEARCH runs the search listener without a real keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun findsTheBingOpensItAndConfirmsIt() {
        AppsTestSupport.login(server, "zhangwei")
        // Only the first and third bings contain the keyword; the third is between two other
        // users, so the user's search should find just the first.
        val wanted = send("lina", "zhangwei", "周五下午三点开会")
        send("lina", "zhangwei", "请提交周报")
        send("lina", "wangfang", "下午开会改到四点")

        val activity = Robolectric.buildActivity(BingSearchActivityV2::class.java).setup().get()
        search(activity, "开会")
        val results = activity.findViewById<RecyclerView>(R.id.rvSearchResults)
        // Waits until any result arrives, then checks the exact count, so a slow search does not
        // pass with zero.
        idleUntil { (results.adapter?.itemCount ?: 0) > 0 }
        // only the bing sent to the user, not the one between the others
        assertEquals(1, results.adapter!!.itemCount)

        // A RecyclerView binds no view holders until it is measured and laid out; the 1000 by 2000
        // layout lets findViewHolderForAdapterPosition return the first row.
        results.measure(0, 0)
        results.layout(0, 0, 1000, 2000)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = activity.nextStarted()!!
        assertEquals(BingDetailActivityV2::class.java.name, opened.component!!.className)
        // The detail intent carries the found bing's id under DATA_BING_ID.
        assertEquals(wanted, opened.getStringExtra(BingDetailActivityV2.DATA_BING_ID))

        val detail = Robolectric.buildActivity(BingDetailActivityV2::class.java, opened).setup().get()
        // The confirm button and the bing's text must both be on the detail before the click.
        val confirm = AppsTestSupport.findText(detail.window.decorView, detail.getString(R.string.bing_confirm))!!
        assertTrue(AppsTestSupport.findText(detail.window.decorView, "周五下午三点开会") != null)
        confirm.performClick()
        // After confirming, the confirm button disappears and bing_all_read shows, since the user
        // was the bing's only receiver.
        idleUntil { AppsTestSupport.findText(detail.window.decorView, detail.getString(R.string.bing_confirm)) == null }
        assertTrue(AppsTestSupport.findText(detail.window.decorView, detail.getString(R.string.bing_all_read)) != null)
    }

    @Test
    fun aBlankKeyFindsNothing() {
        AppsTestSupport.login(server, "zhangwei")
        send("lina", "zhangwei", "周五下午三点开会")

        val activity = Robolectric.buildActivity(BingSearchActivityV2::class.java).setup().get()
        // A keyword of spaces finds nothing: the empty view shows no_data_temp and the list has no
        // items.
        search(activity, "   ")
        idleUntil { activity.findViewById<TextView>(R.id.v_no_data)?.text == activity.getString(R.string.no_data_temp) }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvSearchResults).adapter!!.itemCount)
    }

    @Test
    fun releasingTheVoiceButtonEndsTheTalkingGuide() {
        AppsTestSupport.login(server, "zhangwei")
        // Before the activity starts, recording permission is granted and the active network is
        // given the internet capability.
        shadowOf(AppsTestSupport.context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val cm = AppsTestSupport.context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val activity = Robolectric.buildActivity(BingSearchActivityV2::class.java).setup().get()
        val voice = activity.findViewById<SearchVoiceFloatView>(R.id.v_search_voice_float_view)
        val guide = voice.findViewById<TextView>(R.id.tv_voice_state_guide)

        // A press on the view sets the guide to release_searching; lifting clears it to an empty
        // string. Both events sit at point 0,0 with zero times.
        voice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(activity.getString(R.string.release_searching), guide.text.toString())
        voice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals("", guide.text.toString())
    }
}
