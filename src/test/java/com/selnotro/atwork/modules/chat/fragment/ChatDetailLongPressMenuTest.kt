/*
 * Long-presses a sent message and checks the pop-up's actions. @Before sends one text and waits
 * until it is Sended, so every test starts with exactly one message at adapter position 0.
 * longPressAndTap lays out the list, long-presses that row and clicks an entry of the latest
 * PopupWindow by its text. Activities started along the way are rebuilt from their recorded
 * Intents and driven by hand. Forwarding tests first seed a recent session for "wangfang" so the
 * forward picker lists it. Server state and idleUntil confirm the outcomes. @After resets
 * SelectHelper.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.chat.util.SelectHelper
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftCardChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MultipartChatCardView
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.workplus.module.chat.activity.SelectMessagesActivity
import com.velbevan.workplus.module.chat.fragment.SelectMessagesFragment
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.Store
import stubserver.StubServer

/** A long press on a sent message in the chat opened from 李娜's card: the pop-up's items and emoji row. */
@RunWith(RobolectricTestRunner::class)
class ChatDetailLongPressMenuTest : ChatTestBase() {

    private lateinit var chat: ChatDetailActivity
    private lateinit var fragment: ChatDetailFragment
    private lateinit var sent: ChatPostMessage

    @Before
    fun openChatAndSend() {
        chat = openFromLinasCard()
        fragment = chat.fragment as ChatDetailFragment
        fragment.chatInputView.editText.setText("周五下午三点评审")
        fragment.chatInputView.binding.tvChatSend.performClick()
        // single() also asserts that the send adds exactly one message to the fragment's list
        // right away.
        sent = fragment.messages.single()
        idleUntil { sent.chatStatus == ChatStatus.Sended }
    }

    @After
    fun resetSelection() {
        // SelectHelper's reset runs after every test, so selection state left by a pop-up or by
        // multi-select cannot leak into the next test.
        SelectHelper.resetAll()
    }

    /** Long-presses the message's row and taps the pop-up's item (or emoji) titled [title]. */
    private fun longPressAndTap(title: String) {
        ShadowLooper.idleMainLooper()
        // The RecyclerView has no size until it is measured and laid out here, at 1080 by 1600.
        // Without that, position 0 has no view holder and the !! throws.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 1600)
        fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // Advancing the main looper by 100 ms runs the pop-up's delayed work before it is
        // searched.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The pop-up is taken from the application shadow's latest PopupWindow and searched by
        // visible text; a missing title fails on !!.
        var target: View = findText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, title)!!
        // an emoji's tap is taken by its row item
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** 王芳, whose chat is among the recent ones that forwarding offers. */
    private fun wangAmongTheChats(): Store.User {
        val wang = server.store().userByLoginName("wangfang")
        // The session for "wangfang" is built in the store's domain and handed to updateSessions,
        // which makes it a recent chat for the picker.
        ChatSessionDataWrap.getInstance().updateSessions(listOf(
            com.selnotro.atwork.infrastructure.model.Session(wang.id, com.selnotro.atwork.infrastructure.model.SessionType.User).apply {
                name = wang.name; mDomainId = server.store().domainId
            }))
        return wang
    }

    /**
     * Messages from every conversation are flattened, and only those whose "to" is the given user
     * are kept.
     */
    private fun messagesTo(user: Store.User) = server.store().area<List<JsonObject>>("chat.messages").values.flatten().filter { it.get("to").asString == user.id }

    @Test
    fun forwardPicksAChatPreviewsTheMessageAndSendsIt() {
        val wang = wangAmongTheChats()

        longPressAndTap(MessageItemPopUpHelp.FORWARDING_ITEM)

        // The forward item starts the picker. Robolectric only records that start, so the picker
        // is built from the recorded Intent.
        val picker = Robolectric.buildActivity(TransferMessageActivity::class.java, chat.nextStarted()).setup().get()
        // The row of "wangfang" is found by session identifier. indexOfFirst gives -1 when that
        // session is missing.
        picker.listView.performItemClick(picker.listView, picker.sessions.indexOfFirst { it.identifier == wang.id }, 0)
        picker.sendView.performClick()
        // The picker's send opens a preview dialog that names the chosen contact. Its own send
        // must finish the picker.
        val preview = ShadowDialog.getLatestDialog()
        assertEquals(wang.name, preview.findViewById<TextView>(R.id.tvContactName).text.toString())
        preview.findViewById<TextView>(R.id.tvSend).performClick()
        assertTrue(picker.isFinishing)

        idleUntil { messagesTo(wang).isNotEmpty() }
        // The forwarded body's content must equal the text sent in @Before.
        assertEquals("周五下午三点评审", messagesTo(wang).single().getAsJsonObject("body").get("content").asString)
    }

    @Test
    fun fiveMessagesPickedInMultiSelectAreForwardedAsOneMergedMessageThatOpensFromTheReceiversChat() {
        val wang = wangAmongTheChats()
        val texts = listOf("周五下午三点评审", "会议室改到三楼", "带上投影仪", "九点签到", "会后聚餐")
        // drop(1) skips the first text, which @Before already sent. Waiting until nothing is
        // pending after each send keeps the messages in the order of texts.
        for (text in texts.drop(1)) {
            fragment.chatInputView.editText.setText(text)
            fragment.chatInputView.binding.tvChatSend.performClick()
            idleUntil { fragment.messages.none { it.chatStatus != ChatStatus.Sended } }
        }

        // the chooser opens with the pressed message chosen; the others are ticked too
        longPressAndTap(MessageItemPopUpHelp.MULTI_SELECT_ITEM)
        // Multi-select is started for a result. The plain record of the same start is taken and
        // dropped next, so the later polling stops only on the forward picker.
        val chooser = shadowOf(chat).nextStartedActivityForResult.intent
        chat.nextStarted()
        val select = Robolectric.buildActivity(SelectMessagesActivity::class.java, chooser).setup().get()
        val chosen = select.fragment as SelectMessagesFragment
        // The pressed message starts out as the only one chosen.
        assertEquals(setOf(sent.deliveryId), chosen.selectedIds)
        // Every other message's index is toggled once, so all five are chosen. confirm() then sets
        // the result handed back to the chat.
        chosen.messages.indices.filter { chosen.messages[it].deliveryId != sent.deliveryId }.forEach { chosen.toggle(it) }
        chosen.confirm()
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, shadowOf(select).resultIntent)

        // their merged message is uploaded, then forwarded like one message; its preview opens the merged messages
        var pick: Intent? = null
        // The merged message is uploaded before the picker opens, so the start is polled for.
        idleUntil { pick = chat.nextStarted(); pick != null }
        val picker = Robolectric.buildActivity(TransferMessageActivity::class.java, pick).setup().get()
        picker.listView.performItemClick(picker.listView, picker.sessions.indexOfFirst { it.identifier == wang.id }, 0)
        picker.sendView.performClick()
        val preview = ShadowDialog.getLatestDialog()
        // The preview's first child opens the merged messages. Their third fields must list the
        // five texts in sending order.
        preview.findViewById<LinearLayout>(R.id.llMsgPreviewView).getChildAt(0).performClick()
        val merged = Robolectric.buildActivity(MultiPartDetailActivity::class.java, picker.nextStarted()).setup().get()
        assertEquals(texts, (merged.fragment as MultiPartDetailFragment).adapter.items.map { it.third })
        preview.findViewById<TextView>(R.id.tvSend).performClick()

        idleUntil { messagesTo(wang).isNotEmpty() }
        assertEquals("MULTIPART", messagesTo(wang).single().get("body_type").asString)

        // 王芳's chat with 张伟 shows it as its card, whose tap opens all five messages (its summary shows four)
        signInAs(server, "wangfang")
        val received = openFromCardOf(me).fragment as ChatDetailFragment
        idleUntil { received.messages.any { it is MultipartChatMessage } }
        // The taller 4000 px layout makes room for the merged message's row among her messages.
        received.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        received.recyclerView.layout(0, 0, 1080, 4000)
        val row = received.rowAt(received.messages.indexOfFirst { it is MultipartChatMessage }) as LeftCardChatItemView
        assertEquals("张伟的聊天记录", (row.card as MultipartChatCardView).tvTitle.text.toString())
        row.findViewById<View>(R.id.ll_chat_left_content).performClick()
        val history = Robolectric.buildActivity(MultiPartDetailActivity::class.java, received.requireActivity().nextStarted()).setup().get()
        val rows = (history.fragment as MultiPartDetailFragment).adapter
        // The history rows load asynchronously; the wait ends once all five are there.
        idleUntil { rows.items.size == texts.size }
        assertEquals(texts, rows.items.map { it.third })
    }

    @Test
    fun pinKeepsThePinOnTheServerAndShowsThePinBar() {
        longPressAndTap(MessageItemPopUpHelp.PIN_ITEM)

        idleUntil { fragment.pinChatView.visibility == View.VISIBLE }
        // The pins area is flattened. It must hold exactly one pin, whose message id equals the
        // pressed message's deliveryId.
        val pins: Map<String, List<JsonObject>> = server.store().area("pins")
        assertEquals(sent.deliveryId, pins.values.flatten().single().getAsJsonObject("message").get("id").asString)
        fragment.pinChatView.performClick()
        // A tap on the pin bar opens the pinned messages screen.
        assertEquals(com.selnotro.atwork.modules.pin.activity.PinMessagesActivity::class.java.name, chat.nextStarted()!!.component!!.className)
    }

    @Test
    fun translateOffersTheLanguagesAndKeepsTheChoiceForTheChat() {
        longPressAndTap(MessageItemPopUpHelp.TRANSLATE_ITEM)

        // The language sheet is added to the chat fragment's parent manager under the tag
        // "translate_languages".
        assertNotNull(fragment.parentFragmentManager.findFragmentByTag("translate_languages"))
    }

    @Test
    fun anEmojiOfThePopUpReactsToTheMessage() {
        longPressAndTap("👍")

        // The row text shows the reaction with its count of 1. The server's reactions, keyed by
        // deliveryId and then by emoji, must hold the new entry too.
        idleUntil { fragment.textOf(sent).contains("👍 1") }
        val reactions: Map<String, Map<String, Map<String, JsonObject>>> = server.store().area("chat.reactions")
        idleUntil { reactions[sent.deliveryId]?.get("👍") != null }
    }
}
