/*
 * Runs PinMessagesActivity on the one-to-one chat between the signed-in user and a peer, and
 * checks what its list shows. The pinned helper sets up each pin in a fixed order. It stores the
 * message in MessageRepository, adds it to the server's chat.messages store under the me:peer key,
 * and asks the server to pin it. It then waits for a remote pin query to report network results.
 * Every test launches the page the same way: a plain host activity calls
 * PinMessagesActivity.startActivity, and the page is built from the intent it recorded. The tests
 * then read the RecyclerView and its PinMessageAdapter once items have loaded.
 */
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
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.modules.pin.component.PinAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinAnnoImageChatView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.pin.component.PinBusinessCardShareChatView
import com.selnotro.atwork.modules.pin.component.PinFileChatView
import com.selnotro.atwork.modules.pin.component.PinLinkShareChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedVoiceChatView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.text.Spanned
import android.text.style.URLSpan
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.pin.adapter.PinMessageAdapter
import com.selnotro.atwork.modules.pin.manager.PinDataListener
import com.selnotro.atwork.modules.pin.manager.PinMessageManager
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.pin.PinRepository
import com.velbevan.cache.PinCache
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
    /**
     * A getter, so each use reads the current Robolectric application instead of one captured when
     * the test object is built.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        peer = server.store().userByLoginName("lina")
        // pins and messages of this chat stay in the app's database and cache between tests
        PinRepository.getInstance().queryAllPins(peer.id).forEach {
            PinRepository.getInstance().removePin(peer.id, it.msgId)
            PinCache.getInstance().removePinMessageCache(peer.id, it.msgId)
        }
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A message lina sent me, known to the app and the server, pinned on the server. */
    private fun pinnedMessage(text: String): TextChatMessage = pinned(TextChatMessage.newTextMessage(text))

    /**
     * Generic over the message type, so callers get back the concrete subclass they passed in.
     * Each call adds exactly one pin to the chat.
     */
    private fun <T : ChatPostMessage> pinned(message: T): T {
        // Marks the message as sent by the peer to me, both as users. This happens before it is
        // stored, so the local copy and the server's copy name the same chat.
        message.apply { from = peer.id; to = me.id; mFromType = ParticipantType.User; mToType = ParticipantType.User }
        MessageRepository.getInstance().batchInsertMessages(listOf(message))
        // area returns the server store's mutable map. The key is the signed-in user's id and the
        // peer's id joined by a colon, and the list is created on first use. CopyOnWriteArrayList
        // lets the list be read while another thread appends to it.
        val conversations: MutableMap<String, MutableList<JsonObject>> = server.store().area("chat.messages")
        conversations.getOrPut("${me.id}:${peer.id}") { CopyOnWriteArrayList() }
            .add(JsonParser.parseString(message.toJsonString()).asJsonObject)
        // The request names the peer id as the session, the server's domain, the USER type and the
        // message's deliveryId. The server refuses pins for messages it does not hold, so this
        // step depends on the store step above.
        assertTrue(PinSyncNetService.pin(context, PinMessageRequest(peer.id, server.store().domainId, "USER", message.deliveryId)).isRequestSuccess)
        var done = false
        // Only a result flagged isFromNet ends the wait. Results without that flag are ignored, so
        // a local answer does not let the test move on early.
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
        // startActivity only records the intent on the host, and Robolectric does not launch it.
        // The next line builds the page from that recorded intent, and setup drives it to resumed.
        PinMessagesActivity.startActivity(host, session)
        val activity = Robolectric.buildActivity(PinMessagesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_pin_message_list)
        // Pins load asynchronously, so the adapter may be missing or empty at first. The wait
        // treats a missing adapter as zero items.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as PinMessageAdapter
        // The list holds exactly one item, the pinned message, matched by its deliveryId.
        assertEquals(listOf(message.deliveryId), adapter.items.map { it.msgId })

        // pinListItems is a suspend function, so it runs under runBlocking. It returns the actions
        // offered for the item, and this pin must offer both unpin and jump-to-chat.
        val menu = runBlocking { adapter.pinListItems(activity, adapter.items[0]) }
        assertTrue(MessageItemPopUpHelp.UNPIN in menu)
        assertTrue(MessageItemPopUpHelp.PIN_JUMP_TO_CHAT in menu)

        // The PIN_JUMP_NEW_CHAT action opens the message on a page of its own. That page is
        // recorded as the next activity started by the pin page.
        adapter.chatItemClickEvent(MessageItemPopUpHelp.PIN_JUMP_NEW_CHAT, adapter.items[0])
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MultiPartDetailActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun eachPinnedKindIsShownByItsPinView() {
        // Six pins of different kinds are set up: a file, an annotated file, a link share, a
        // business-card share, a reference that quotes a voice message, and an annotated image
        // message with two images.
        pinned(FileTransferChatMessage().apply { name = "周报.pdf"; size = 2048; mediaId = "m-1" })
        pinned(AnnoFileTransferChatMessage().apply { name = "合同.docx"; size = 1024; mediaId = "m-2"; comment = "请看合同" })
        pinned(ShareChatMessage().apply { shareType = ShareChatMessage.ShareType.Link.toString(); content.title = "季度计划"; content.url = "https://example.org/plan" })
        pinned(ShareChatMessage().apply { shareType = ShareChatMessage.ShareType.BusinessCard.toString(); content.businessCardName = "王五"; content.mShareUserId = "u-5" })
        // The voice message is never pinned itself; only the reference that quotes it is. It
        // therefore gets its own from and to here, while pinned sets them on the reference.
        val voice = VoiceChatMessage().apply { duration = 7; mediaId = "m-3"; from = peer.id; to = me.id }
        pinned(ReferenceMessage.newReferenceMessage(voice, "听这段"))
        pinned(AnnoImageChatMessage().apply {
            comment = "两张图"
            contentInfos = listOf("img-1", "img-2").map { AnnoImageChatMessage.ImageContentInfo().apply { id = it; mediaId = "m-$it" } }
        })
        val session = Session(peer.id, SessionType.User)

        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PinMessagesActivity.startActivity(host, session)
        val activity = Robolectric.buildActivity(PinMessagesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_pin_message_list)
        // The wait needs exactly six items, one for each pinned message.
        idleUntil { (list.adapter?.itemCount ?: 0) == 6 }
        // The list has no window in the test, so it is measured and laid out by hand at 1080 by
        // 8000 pixels. The tall height lets all six rows bind, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)

        // Each row's pin view is the first child of its fl_content frame. The checks below pick
        // views by class, so they do not depend on list order. single fails if a kind appears
        // twice or not at all.
        val shown = (0 until 6).map { (list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<FrameLayout>(R.id.fl_content)).getChildAt(0) }
        val file = shown.filterIsInstance<PinFileChatView>().single()
        assertEquals("周报.pdf", file.findViewById<ChatFileItemView>(R.id.chat_file_line).tvFileName.text.toString())
        // the pinned file shows no transfer state
        assertEquals(View.GONE, file.findViewById<ChatFileItemView>(R.id.chat_file_line).tvFileStatus.visibility)
        assertEquals("请看合同", shown.filterIsInstance<PinAnnoFileChatView>().single().findViewById<TextView>(R.id.tv_comment).text.toString())
        assertEquals("季度计划", shown.filterIsInstance<PinLinkShareChatView>().single().titleView().text.toString())
        assertEquals("王五", shown.filterIsInstance<PinBusinessCardShareChatView>().single().findViewById<TextView>(R.id.chat_left_share_name_card).text.toString())
        val quotedVoice = shown.filterIsInstance<PinReferencedVoiceChatView>().single()
        // A duration of 7 is shown as the number followed by a double-quote sign.
        assertEquals("7\"", quotedVoice.durationView().text.toString())
        assertEquals("听这段", quotedVoice.findViewById<TextView>(R.id.tv_reply).text.toString())
        val images = shown.filterIsInstance<PinAnnoImageChatView>().single()
        // Both image infos must reach the adapter of the image list.
        assertEquals(2, images.mediaContentView().adapter!!.itemCount)
        assertEquals("两张图", images.commentView().text.toString())
    }

    @Test
    fun anEmailAddressInAPinnedTextIsAMailLink() {
        pinnedMessage("请发到 zhangwei@example.com")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PinMessagesActivity.startActivity(host, Session(peer.id, SessionType.User))
        val activity = Robolectric.buildActivity(PinMessagesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_pin_message_list)
        idleUntil { (list.adapter?.itemCount ?: 0) == 1 }
        // Laid out by hand so that row 0 is bound, as in the test above.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)

        val text = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.chat_text_content).text as Spanned
        // The address inside the text gets exactly one URLSpan, and its url uses the mailto
        // scheme.
        assertEquals(listOf("mailto:zhangwei@example.com"), text.getSpans(0, text.length, URLSpan::class.java).map { it.url })
    }

    @Test
    fun theSearchBoxFiltersThePinsAndSaysWhenNoneMatch() {
        pinnedMessage("周五前交周报")
        pinnedMessage("下午三点开会")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PinMessagesActivity.startActivity(host, Session(peer.id, SessionType.User))
        val activity = Robolectric.buildActivity(PinMessagesActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_pin_message_list)
        // Two pins with different texts, so the filter below can keep one of them and then
        // neither.
        idleUntil { (list.adapter?.itemCount ?: 0) == 2 }

        val search = activity.findViewById<android.widget.EditText>(R.id.et_search_pin_message)
        // The list is filtered after a delay, so the test waits for it. The one remaining item
        // must be the pin whose text contains the search term.
        search.setText("开会")
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("下午三点开会", ((list.adapter as PinMessageAdapter).items[0].dataMessage as TextChatMessage).text)

        search.setText("不存在的内容")
        // A term found in no pin empties the list and makes the tv_no_pin_messages view visible.
        idleUntil { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_no_pin_messages).visibility)
    }
}
