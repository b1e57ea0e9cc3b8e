/*
 * Test helpers for bings. One sends a bing through the stub server's HTTP API as a given user.
 * Others read what the server stored, or open BingDetailActivityV2 and wait for its fragment to
 * hold the bing. The rest find views and lay out the reply list. send issues its own token for the
 * sender, so it does not change who is logged in in the app.
 */
package com.selnotro.atwork.modules.bing

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragmentV2
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Bings sent through the stand-in's own route, and the detail screen opened as the app opens it. */
object BingTestSupport {

    /** [from] sends a bing with [text] to [to]; its id. */
    fun send(server: StubServer, from: String, to: String, text: String): String {
        // A fresh token for the sender on a fixed device id, separate from whatever user the app
        // itself has logged in.
        val token = server.store().issueToken(server.store().userByLoginName(from), "test-device").accessToken
        // The members list holds the receiver's user id, not the login name.
        val body = """{"content": {"content": "$text"}, "members": ["${server.store().userByLoginName(to).id}"]}"""
        val result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + token, body)
        // The new id is read from result.id in the JSON reply; a reply without it makes this
        // throw.
        return JsonParser.parseString(result.result).asJsonObject.getAsJsonObject("result").get("id").asString
    }

    /**
     * Null when the server holds no bing with that id, for example after a recall.
     */
    fun stored(server: StubServer, bingId: String): JsonObject? = server.store().area<JsonObject>("bing.bings")[bingId]

    /**
     * An empty array when either the bing or its replies are missing.
     */
    fun replies(server: StubServer, bingId: String): JsonArray =
        stored(server, bingId)?.getAsJsonArray("replies") ?: JsonArray()

    /** The detail of [bingId], loaded from the server. */
    fun openDetail(bingId: String): Pair<BingDetailActivityV2, BingDetailFragmentV2> {
        val intent = BingDetailActivityV2.getIntent(RuntimeEnvironment.getApplication(), bingId)
        val activity = Robolectric.buildActivity(BingDetailActivityV2::class.java, intent).setup().get()
        // Takes the first BingDetailFragmentV2 in the activity's fragment manager; first() throws
        // if none is attached.
        val fragment = activity.supportFragmentManager.fragments.first { it is BingDetailFragmentV2 } as BingDetailFragmentV2
        // Waits until the fragment's bing has this id. The wait's result is ignored, so a timeout
        // surfaces only in the caller's later checks.
        idleUntil { fragment.bing?.bingId == bingId }
        return activity to fragment
    }

    /** The first view of [type] under [view]. */
    fun <T : View> find(view: View, type: Class<T>): T? {
        // Searches depth first, testing a view before its children, so the outermost match wins.
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), type)?.let { return it }
            }
        }
        return null
    }

    /** The reply list laid out, so its rows are bound. */
    fun replyList(activity: BingDetailActivityV2): RecyclerView {
        val list = find(activity.window.decorView, RecyclerView::class.java)!!
        // Measured exactly 1000 wide and at most 4000 high, then laid out in that frame, so the
        // RecyclerView creates and binds its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 4000)
        return list
    }
}
