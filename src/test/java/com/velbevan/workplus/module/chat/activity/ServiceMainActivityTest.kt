/*
 * Tests a service account's main page against the stub server. Messages are published through the
 * same HTTP client and API base URL the app uses, with the login token as a query parameter. One
 * test stops the server and calls the view model directly. There the first history page must fall
 * back to a message stored in the local repository. Another test launches the page the way a host
 * activity does, then polls its message list until the published text is on screen. Local messages
 * for the account are deleted in setup, so nothing cached by earlier tests shows up.
 */
package com.velbevan.workplus.module.chat.activity

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.message.model.QueryMessageHistoryRequest
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.modules.chat.adapter.MessageHistoryAdapter
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.workplus.module.chat.vm.ServiceMainVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** A service account's main page, opened as the app store opens it: intro, tags, and its messages filtered by a tag. */
@RunWith(RobolectricTestRunner::class)
class ServiceMainActivityTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Used both as the publishing path and as the sender of the local messages.
     */
    private val appId = "svc-hr"

    @Before
    fun setUp() {
        server = startStubServer()
        // Deletes up to 1000 of the latest local messages for this account before signing in.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(appId, 1000))
        signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** What the account's backend publishes: a tag, or a text message carrying the given tag ids. */
    private fun post(path: String, body: JsonObject): JsonObject {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // The token goes in the query string, appended to the app's own API base URL.
        val url = UrlConstantManager.getInstance().apiUrl + path + "?access_token=" + token
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
        return JsonParser.parseString(result.result).asJsonObject.getAsJsonObject("result")
    }

    private fun publish(text: String, vararg tagIds: String) {
        post("apps/$appId/messages", JsonObject().apply {
            addProperty("type", "CHAT")
            addProperty("body_type", "TEXT")
            add("body", JsonObject().apply { addProperty("content", text) })
            add("tag_ids", JsonArray().apply { tagIds.forEach { add(it) } })
        })
    }

    /**
     * Only the id, name and intro are filled in, which is what the page needs here.
     */
    private fun app() = AppBundles().apply {
        appId = this@ServiceMainActivityTest.appId
        mBundleName = "人事服务"
        mIntro = "人事制度与通知"
    }

    /**
     * The cast fails if any message is not a text message.
     */
    private fun texts(messages: List<ChatPostMessage>) = messages.map { (it as TextChatMessage).text }

    @Test
    fun withoutTheServerTheFirstPageFallsBackToTheLocalMessages() {
        // Stored as a message from the app to the logged-in user, so it belongs to this account's
        // history.
        MessageRepository.getInstance().batchInsertMessages(listOf(TextChatMessage().apply {
            text = "本地缓存的通知"
            from = appId
            to = LoginUserInfo.getInstance().getLoginUserId(context)
            mFromType = ParticipantType.App
        }))
        // Stopped after the local insert, so the remote query fails and the local copy is used.
        server.stop()
        val vm = ServiceMainVM()
        val request = QueryMessageHistoryRequest(appId = appId)
        vm.loadHistoryMessage(context, request, null)
        // Waits for both: the remote query to finish and the list to be published.
        idleUntil { request.isQueryRemoteFinish && vm.messageList.value != null }
        assertEquals(listOf("本地缓存的通知"), texts(vm.messageList.value!!))
    }

    @Test
    fun thePageDrawsTheAccountsMessages() {
        publish("入职须知")
        // A plain host activity to launch from, since startActivity only needs an activity.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        ServiceMainActivity.startActivity(host, app(), null)
        // The page is built from the exact intent that startActivity fired.
        val page = Robolectric.buildActivity(ServiceMainActivity::class.java, host.nextStarted()).setup().get()
        var list: RecyclerView? = null
        idleUntil {
            list = page.findViewById(R.id.rv_message_list)
            // The view is looked up again on each poll, since it may not exist until the page has
            // drawn. A non-empty child count is required before the visible texts are read.
            list != null && list!!.childCount > 0 && "入职须知" in visibleTexts(list!!)
        }
    }

    private fun findByText(view: View, text: String): View? {
        if (view is android.widget.TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findByText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }
}
