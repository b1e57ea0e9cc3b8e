/*
 * Checks PinMessageManager and PinSyncNetService against the server from startStubServer, for the
 * chat between the signed-in user and a peer. receivedMessage makes a message known to both
 * MessageRepository and the server's chat.messages store, and the server refuses pins for messages
 * it does not hold. Tests pin through PinSyncNetService, then call pinsFromServer. That helper
 * drives queryPinsByRemote and pumps the main looper until network results arrive, so
 * PinRepository and isMessagePinned reflect the server. Pins are taken away either through
 * PinMessageManagerV2.doUnpin or through an UNPIN notice.
 */
package com.selnotro.atwork.modules.pin.manager

import android.content.Context
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.pin.PinSyncNetService
import com.selnotro.atwork.api.sdk.pin.model.PinMessageRequest
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.pin.PinRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PinMessageManagerTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A message lina sent to me, known to the app and to the server. */
    private fun receivedMessage(text: String): TextChatMessage {
        val message = TextChatMessage.newTextMessage(text).apply {
            from = peer.id
            to = me.id
        }
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
        val conversations: MutableMap<String, MutableList<JsonObject>> = server.store().area("chat.messages")
        // The key is the signed-in user's id and the peer's id joined by a colon. The list is
        // created on first use, and CopyOnWriteArrayList allows reads while another thread
        // appends.
        conversations.getOrPut("${me.id}:${peer.id}") { CopyOnWriteArrayList() }
            .add(JsonParser.parseString(message.toJsonString()).asJsonObject)
        return message
    }

    /**
     * Returns only the result flagged as coming from the network. It polls every 20 ms for up to
     * 10 seconds, idling the main looper each time so callbacks posted there can run. If nothing
     * arrives in time, fromNet stays null and the !! at the end fails the test.
     */
    private fun pinsFromServer(): List<PinMessageData> {
        var fromNet: List<PinMessageData>? = null
        PinMessageManager.queryPinsByRemote(context, "USER", peer.id, 0, object : PinDataListener<ArrayList<PinMessageData>>() {
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                if (isFromNet) fromNet = result
            }
        })
        val end = System.currentTimeMillis() + 10000
        while (fromNet == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return fromNet!!
    }

    @Test
    fun aPinnedMessageIsFetchedKeptAndUnpinned() {
        val message = receivedMessage("周五前交周报")
        // The request carries the peer's id, the server's domain, the USER type and the message's
        // deliveryId.
        val pinned = PinSyncNetService.pin(context, PinMessageRequest(peer.id, server.store().domainId, "USER", message.deliveryId))
        assertTrue(pinned.isRequestSuccess)

        val pins = pinsFromServer()
        assertEquals(listOf(message.deliveryId), pins.map { it.msgId })
        // The fetch stores the pin locally. The record must name me as the operator and carry a
        // non-empty pin id.
        val stored = PinRepository.getInstance().queryPinByMsgId(peer.id, message.deliveryId)!!
        assertEquals(me.id, stored.operatorId)
        assertTrue(stored.pinId.isNotEmpty())
        assertTrue(PinMessageManager.isMessagePinned(peer.id, message.deliveryId))

        val session = Session(peer.id, SessionType.User)
        // doUnpin is a suspend function, so it runs under runBlocking. Its result must report
        // success, and afterwards the local record and the pinned state are gone.
        val unpinned = runBlocking { PinMessageManagerV2.doUnpin(context, session, message) }
        assertTrue(unpinned!!.isRequestSuccess)
        assertNull(PinRepository.getInstance().queryPinByMsgId(peer.id, message.deliveryId))
        assertTrue(!PinMessageManager.isMessagePinned(peer.id, message.deliveryId))

        // no pin of the message is left to take away
        assertNull(runBlocking { PinMessageManagerV2.doUnpin(context, session, message) })
    }

    @Test
    fun anUnpinNoticeDropsThePinOfAMessageNoLongerStoredHere() {
        val message = receivedMessage("明早九点开会")
        assertTrue(PinSyncNetService.pin(context, PinMessageRequest(peer.id, server.store().domainId, "USER", message.deliveryId)).isRequestSuccess)
        pinsFromServer()
        // The message is removed from local storage after its pin was fetched. The notice below
        // must therefore clear a pin whose message is no longer kept here.
        MessageRepository.getInstance().removeMessages(listOf(message))

        // The notice runs from the peer to me and carries the pinned message's id. The checks
        // right after it do not wait, so the notice must take effect before pinFromNotify returns.
        PinMessageManager.pinFromNotify(PinNotifyMessage().apply {
            bodyType = "UNPIN"; toType = "USER"; from = peer.id; to = me.id; pinnedMsgId = message.deliveryId
        })
        assertNull(PinRepository.getInstance().queryPinByMsgId(peer.id, message.deliveryId))
        assertTrue(!PinMessageManager.isMessagePinned(peer.id, message.deliveryId))
    }

    @Test
    fun pinningAMessageTheServerDoesNotKnowFails() {
        // This message is stored neither locally nor on the server, so the pin request fails and
        // the fetch that follows finds no pins.
        val message = TextChatMessage.newTextMessage("未发送").apply { from = peer.id; to = me.id }
        val result = PinSyncNetService.pin(context, PinMessageRequest(peer.id, server.store().domainId, "USER", message.deliveryId))
        assertTrue(!result.isRequestSuccess)
        assertTrue(pinsFromServer().isEmpty())
    }

    @Test
    fun aHundredPinnedMessagesAreAllFetched() {
        // A hundred messages are each stored and then pinned one by one. The fetch must return
        // every one of them. The comparison uses sets, so the order of the result is not checked.
        val messages = (1..100).map { receivedMessage("第${it}条") }
        messages.forEach {
            assertTrue(PinSyncNetService.pin(context, PinMessageRequest(peer.id, server.store().domainId, "USER", it.deliveryId)).isRequestSuccess)
        }

        assertEquals(messages.map { it.deliveryId }.toSet(), pinsFromServer().map { it.msgId }.toSet())
    }
}
