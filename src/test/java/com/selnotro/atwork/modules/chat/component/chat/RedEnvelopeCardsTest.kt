/*
 * Robolectric tests of red envelope cards in chat, run against a stub server. setUp starts the
 * server, signs in, funds the wallet with 100_000 and empties the shared status cache and message
 * store; tearDown empties them again and stops the server. Scenario tests give an envelope, move
 * stub time past its day and switch accounts with signInAs. fetchAndOpenChat then syncs messages,
 * opens the chat and lays out its list, so that rowOf can reach a bound row. The remaining tests
 * bind item views directly, and must set each envelope's status with updateRedPacketStatusInfo
 * before calling refreshItemView, because the card reads its state from that cache.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeCollectChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RightRedEnvelopeChatItemView
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeDetailActivity
import com.selnotro.atwork.modules.wallet_1.activity.GiveRedEnvelopeActivity
import com.selnotro.atwork.modules.chat.component.chat.redPacket.LeftRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.service.RoamingMessageService
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.modules.wallet_1.manager.clearRedPacketStatusInfo
import com.selnotro.atwork.modules.wallet_1.manager.updateRedPacketStatusInfo
import com.selnotro.atwork.modules.wallet_1.manager.redPacketStatusManager
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.modules.chat.component.chat.definition.IRedPacketChatView
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import stubserver.WalletArea
import stubserver.DiscussionArea
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeRefundChatItemView
import com.selnotro.atwork.modules.wallet_1.service.getWalletAccountFlow
import com.selnotro.atwork.modules.wallet_1.service.grabRedPacketFlow

/** A red envelope's day, and a little more. */
private const val DAY = 24L * 60 * 60 * 1000 + 1000

/** The red envelope card of the chat and the notice that a share was collected; an envelope given reaches the other's chat, and one left after its day comes back to the giver with a refund notice. */
@RunWith(RobolectricTestRunner::class)
class RedEnvelopeCardsTest {

    /**
     * Each test gets a fresh server from setUp, which tearDown stops.
     */
    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        // This 100_000 is the baseline for the balance checks. A full refund brings the balance
        // back to exactly this value, and a half-taken group envelope leaves it 300 lower.
        WalletArea.giveBalance(server.store(), me.id, 100_000)
        lina = server.store().userByLoginName("lina")
        // A bare host activity that serves as the Context for launching screens and collecting
        // wallet flows.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The status cache and the message repository are process-wide singletons, so each is
        // emptied before a test to keep an earlier test's envelopes out.
        clearRedPacketStatusInfo()
        clearChat()
    }

    @After
    fun tearDown() {
        clearRedPacketStatusInfo()
        clearChat()
        server.stop()
    }

    private fun clearChat() {
        // 张伟's chat with 李娜, and hers with him
        listOf(lina.id, me.id).forEach { MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(it, 1000)) }
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /** The signed in user's messages fetched (as the main screen does) and the chat with [peerId] opened, its rows laid out. */
    private fun fetchAndOpenChat(peerId: String, shows: (ChatPostMessage) -> Boolean): ChatDetailFragment {
        // Emptied first so that the wait below is met only by a session that this sync creates,
        // not by a stale one.
        ChatSessionDataWrap.getInstance().clearSessionData()
        RoamingMessageService.syncNewMessages(activity)
        idleUntil { ChatSessionDataWrap.getInstance().getSession(peerId) != null }
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(activity, peerId)).setup().get()
        val fragment = chat.fragment as ChatDetailFragment
        // Waits until a matching message has reached the fragment's list, so that the layout below
        // binds a row for it.
        idleUntil { fragment.messages.any(shows) }
        // A RecyclerView binds view holders only after it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition returns null and rowOf fails.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)
        return fragment
    }

    /**
     * If no message matches, indexOfFirst gives -1, no holder is found and the !! throws. The same
     * happens when the row is not laid out.
     */
    private fun ChatDetailFragment.rowOf(shows: (ChatPostMessage) -> Boolean) =
        recyclerView.findViewHolderForAdapterPosition(messages.indexOfFirst(shows))!!.itemView

    /** 张伟 gives 李娜 an envelope of 8.88 from the give screen of their chat. */
    private fun giveLina() {
        // The give screen is opened for a one-to-one user session with the peer, as it would be
        // from their chat.
        val give = Robolectric.buildActivity(GiveRedEnvelopeActivity::class.java,
            GiveRedEnvelopeActivity.getIntent(activity, SourceInfo(SourceType.USER, Session(lina.id, SessionType.User)))).setup().get()
        give.findViewById<EditText>(R.id.et_red_envelope_amount).setText("8.88")
        val button = give.findViewById<TextView>(R.id.tv_give)
        // The test clicks only once the screen has enabled the button after the amount was
        // entered.
        idleUntil { button.isEnabled }
        button.performClick()
        // The screen finishing is the sign that the give request completed.
        idleUntil { give.isFinishing }
    }

    /**
     * The envelope itself carries identical_red_packet. Refund and collection notices are
     * RedEnvelopeChatMessages too, but they carry other types, so they don't match.
     */
    private val isGiven = { m: ChatPostMessage -> m is RedEnvelopeChatMessage && RedEnvelopeType.identical_red_packet == m.redEnvelopeType }

    /** The state its card shows once the envelope given in [chat] reads [status] in the app (the card's refresh follows). */
    private fun envelopeState(chat: ChatDetailFragment, status: RedPacketStatus): String {
        idleUntil { chat.messages.any(isGiven) }
        val given = chat.messages.first(isGiven) as RedEnvelopeChatMessage
        // Waits until the status manager's fast query reports the expected status. The relayout
        // below then rebinds the card with that status before its state text is read.
        idleUntil { redPacketStatusManager.queryRedPacketStatusFast(given) == status }
        chat.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        chat.recyclerView.layout(0, 0, 1080, 4000)
        return (chat.rowOf(isGiven) as IRedPacketChatView).stateView().text.toString()
    }

    /**
     * Takes the first emission of the wallet account flow. The !! fails the test if the result is
     * missing.
     */
    private fun balance() = runBlocking { activity.getWalletAccountFlow().first().result!!.balance }

    /**
     * Returns a predicate for a notice of the given type, so it can be passed to fetchAndOpenChat
     * and rowOf alike.
     */
    private fun isRefund(type: RedEnvelopeType) = { m: ChatPostMessage -> m is RedEnvelopeChatMessage && type == m.redEnvelopeType }

    private fun refundNotice(chat: ChatDetailFragment, type: RedEnvelopeType): String {
        val notice = chat.rowOf(isRefund(type)) as RedEnvelopeRefundChatItemView
        return notice.findViewById<TextView>(R.id.tv_notice).text.toString()
    }

    @Test
    fun anEnvelopeNobodyOpensIsRefundedToZhangweiAfterItsDay() {
        giveLina()
        // Advances the stub clock by DAY, one day plus a second, so the unopened envelope is past
        // its day when messages are fetched.
        WalletArea.passTime(server.store(), DAY)
        val his = fetchAndOpenChat(lina.id, isRefund(RedEnvelopeType.red_packet_refund))
        assertEquals("红包已过期,红包已退款", refundNotice(his, RedEnvelopeType.red_packet_refund))
        // A balance back at exactly 100_000 shows that the full 8.88 was returned.
        assertEquals(100_000L, balance())
        // the envelope's own card: refunded for him, expired for her, who can no longer open it
        assertEquals("已退款", envelopeState(his, RedPacketStatus.STATE_REFUND))
        // From here on the server sees the peer, so the sync below fetches the peer's side of the
        // same chat.
        signInAs(server, "lina")
        val hers = fetchAndOpenChat(me.id, isGiven)
        assertEquals("已过期", envelopeState(hers, RedPacketStatus.STATE_EXPIRED))
        val id = (hers.messages.first(isGiven) as RedEnvelopeChatMessage).redPacketId!!
        // runCatching keeps the exception thrown by the late grab. The cast below fails the test
        // if nothing was thrown or the exception is of another kind.
        val refused = runCatching { runBlocking { grabRedPacketFlow(activity, id).first() } }.exceptionOrNull()
        assertEquals(410, (refused as HttpResultException).errorCode)
    }

    @Test
    fun aGroupEnvelopePartlyTakenGivesZhangweiTheRestBack() {
        // A discussion owned by the signed-in user, with the peer as its only other member.
        val group = DiscussionArea.create(server.store(), "红包群", me.id, listOf(lina.id)).id
        // 600 is split into 2 identical shares of 300. The balance goes 100_000 to 99_400 when the
        // envelope is given, and the refund of the untaken share brings it to 99_700.
        val given = runBlocking {
            RedEnvelopeHelper.giveRedPacket(activity, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.DISCUSSION, Session(group, SessionType.Discussion)))
                .withAmount(600).withQuantity(2).withType(RedEnvelopeType.identical_red_packet).withSummary("恭喜发财").build()!!).first()
        }
        signInAs(server, "lina")
        // The peer takes one of the two shares; signing back in below lets the giver see the
        // refund.
        runBlocking { grabRedPacketFlow(activity, given.redPacketId!!).first() }
        signInAs(server)
        WalletArea.passTime(server.store(), DAY)
        val chat = fetchAndOpenChat(group, isRefund(RedEnvelopeType.red_packet_partial_refund))
        assertEquals("红包已过期,余额已退回", refundNotice(chat, RedEnvelopeType.red_packet_partial_refund))
        assertEquals(100_000L - 300, balance())
        // The card shows the same refunded text for a partial refund as for a full one.
        assertEquals("已退款", envelopeState(chat, RedPacketStatus.STATE_PARTIAL_REFUND))
    }

    @Test
    fun linaOpensZhangweisEnvelopeInHerChatAndHeSeesItCollected() {
        giveLina()

        signInAs(server, "lina")
        val isEnvelope = { m: ChatPostMessage -> m is RedEnvelopeChatMessage && RedEnvelopeType.identical_red_packet == m.redEnvelopeType }
        // The envelope arrives on the peer's side as the identical_red_packet message from the
        // giver.
        val hers = fetchAndOpenChat(me.id, isEnvelope)
        (hers.rowOf(isEnvelope) as LeftRedEnvelopeChatItemView).findViewById<View>(R.id.ll_chat_left_content).performClick()
        var started: android.content.Intent? = null
        // Polls for the next started intent and keeps it in started once one appears.
        idleUntil { hers.requireActivity().nextStarted()?.also { started = it } != null }
        assertEquals(RedEnvelopeDetailActivity::class.java.name, started!!.component!!.className)
        // The peer's chat screen is closed before switching back to the giver's account.
        hers.requireActivity().finish()

        signInAs(server)
        val isCollected = { m: ChatPostMessage -> m is RedEnvelopeChatMessage && RedEnvelopeType.red_packet_collection == m.redEnvelopeType }
        // A successful grab produces a red_packet_collection message in the giver's chat with the
        // peer.
        val his = fetchAndOpenChat(lina.id, isCollected)
        val notice = his.rowOf(isCollected) as RedEnvelopeCollectChatItemView
        assertEquals("李娜领取了你的红包", notice.findViewById<TextView>(R.id.tv_notice).text.toString())
    }

    /**
     * Builds an envelope message already sent from the signed-in user to the peer, held on the
     * sender's side. deliveryId is derived from redPacketId, so two envelopes built with one id
     * share it unless it is overwritten.
     */
    private fun envelope(redPacketId: String, summary: String) = RedEnvelopeChatMessage().apply {
        deliveryId = "msg-$redPacketId"
        this.redPacketId = redPacketId
        mSummary = summary
        from = me.id
        to = lina.id
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = ChatSendType.SENDER
        chatStatus = ChatStatus.Sended
        ownerId = me.id
        collectorId = lina.id
    }

    @Test
    fun theCardShowsTheSummaryAndTheEnvelopeState() {
        val card = RightRedEnvelopeChatItemView(activity)

        // The status is put in the cache before the refresh, since the card reads its state from
        // there while binding.
        updateRedPacketStatusInfo("rp-1", RedPacketStatus.STATE_INIT)
        // An empty summary makes the card fall back to the default congratulations hint.
        card.refreshItemView(envelope("rp-1", ""))
        // no wish written: the default wish, and an envelope still to open shows no state
        assertEquals(activity.getString(R.string.give_red_envelope_congratulations_hint), card.summaryView().text.toString())
        assertEquals(View.GONE, card.stateView().visibility)

        updateRedPacketStatusInfo("rp-1", RedPacketStatus.STATE_RECEIVED)
        card.refreshItemView(envelope("rp-1", "恭喜发财"))
        assertEquals("恭喜发财", card.summaryView().text.toString())
        assertEquals(View.VISIBLE, card.stateView().visibility)
        assertEquals(activity.getString(R.string.red_envelope_state_received), card.stateView().text.toString())
    }

    @Test
    fun aCardReboundToAnEnvelopeOfUnknownStateDropsTheEarlierState() {
        val card = RightRedEnvelopeChatItemView(activity)
        updateRedPacketStatusInfo("rp-1", RedPacketStatus.STATE_RECEIVED)
        card.refreshItemView(envelope("rp-1", "恭喜发财"))

        // rp-3 has no cached status, so the card must hide its state view rather than keep the
        // RECEIVED state left by rp-1.
        card.refreshItemView(envelope("rp-3", "周末快乐"))
        assertEquals(View.GONE, card.stateView().visibility)
    }

    @Test
    fun theCollectedNoticeOpensTheEnvelopeDetail() {
        // A real envelope is given through the stub server so that the notice holds a redPacketId
        // the server knows.
        val given = runBlocking {
            RedEnvelopeHelper.giveRedPacket(activity, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.USER, Session(lina.id, SessionType.User)))
                .withAmount(888).withQuantity(1).withType(RedEnvelopeType.identical_red_packet).withSummary("恭喜发财")
                .build()!!).first()
        }
        val notice = RedEnvelopeCollectChatItemView(activity)
        notice.refreshItemView(envelope(given.redPacketId!!, "恭喜发财"))
        val text = notice.findViewById<android.widget.TextView>(R.id.tv_notice).text.toString()
        // The text is passed as the assertion message so that a failure shows what the notice
        // read.
        assertTrue(text, text.contains(activity.getString(R.string.red_envelope_str)))

        notice.findViewById<View>(R.id.ll_root).performClick()
        var started: android.content.Intent? = null
        // Assigning inside the condition keeps the intent that ended the wait.
        idleUntil { started = activity.nextStarted(); started != null }
        assertEquals(RedEnvelopeDetailActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun theChatShowsAnEnvelopeAndItsNoticeByTheirCards() {
        updateRedPacketStatusInfo("rp-2", RedPacketStatus.STATE_INIT)
        // The delivery times 1000 and 2000 put the envelope before its notice, which the adapter
        // positions 0 and 1 below rely on.
        val given = envelope("rp-2", "周末快乐").apply { deliveryTime = 1000 }
        val collected = envelope("rp-2", "周末快乐").apply {
            deliveryId = "notice-rp-2"
            redEnvelopeType = RedEnvelopeType.red_packet_collection
            deliveryTime = 2000
        }
        // The messages are fed straight into the session data with no server round trip, so the
        // chat opens on exactly these two.
        listOf(given, collected).forEach { ChatSessionDataWrap.getInstance().receiveChatMessage(it, false) }

        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(activity, lina.id)).setup().get()
        val fragment = chat.fragment as ChatDetailFragment
        idleUntil { fragment.messages.size == 2 }
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)

        val card = fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as RightRedEnvelopeChatItemView
        assertEquals("周末快乐", card.summaryView().text.toString())
        val notice = fragment.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView as RedEnvelopeCollectChatItemView
        // The notice row's msgId equals the second message's deliveryId, which shows that row was
        // bound to the notice and not to the envelope.
        assertEquals("notice-rp-2", notice.msgId)
    }
}
