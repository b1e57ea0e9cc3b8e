package com.selnotro.atwork.modules.pin.activity

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.pin.PinSyncNetService
import com.selnotro.atwork.api.sdk.pin.model.PinMessageRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.pin.adapter.PinMessageAdapter
import com.selnotro.atwork.modules.pin.manager.PinDataListener
import com.selnotro.atwork.modules.pin.manager.PinMessageManager
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

/** The pinned messages of a chat, as the chat's pin entry opens them. */
@RunWith(RobolectricTestRunner::class)
class PinMessagesActivityTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        peer = server.store().userByLoginName("lina")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A message lina sent me, known to the app and the server, pinned on the server. */
    private fun pinnedMessage(text: String): TextChatMessage {
        val message = TextChatMessage.newTextMessage(text).apply { from = peer.id; to = me.id }
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
        val conversations: MutableMap<String, MutableList<JsonObject>> = server.store().area("chat.messages")
        conversations.getOrPut("${me.id}:${peer.id}") { CopyOnWriteArrayList() }
            .add(JsonParser.parseString(message.toJsonString()).asJsonObject)
        assertTrue(PinSyncNetService.pin(context, PinMessageRequest(peer.id, server.store().domainId, "USER", message.deliveryId)).isRequestSuccess)
        var done = false
        PinMessageManager.queryPinsByRemote(context, "USER", peer.id, 0, object : PinDataListener<ArrayList<PinMessageData>>() {
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                if (isFromNet) done = true
            }
        })
        idleUntil { done }
        return message
    }

    @Test
    fun theChatsPinsAreListedAndOneOpensOnItsOwnPage() {
        val message = pinnedMessage("周五前交周报")
        val session = Session(peer.id, SessionType.User)

        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PinMessagesActivity.startActivity(host, session)
        val activity = Robolectric.buildActivity(PinMessagesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_pin_message_list)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as PinMessageAdapter
        assertEquals(listOf(message.deliveryId), adapter.items.map { it.msgId })

        val menu = runBlocking { adapter.pinListItems(activity, adapter.items[0]) }
        assertTrue(MessageItemPopUpHelp.UNPIN in menu)
        assertTrue(MessageItemPopUpHelp.PIN_JUMP_TO_CHAT in menu)

        adapter.chatItemClickEvent(MessageItemPopUpHelp.PIN_JUMP_NEW_CHAT, adapter.items[0])
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MultiPartDetailActivity::class.java.name, opened.component!!.className)
    }
}
