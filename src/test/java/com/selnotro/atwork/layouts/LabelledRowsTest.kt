/*
 * Checks, under Robolectric against a stub server, that three screens show their label strings and
 * lay out their rows with a height above zero once opened through their own intent factories. Each
 * test builds an activity and then checks its window's root, mostly through assertRows. For the
 * envelope detail screen, the test first gives and collects an envelope and clicks a chat notice,
 * then builds the detail activity from the intent that click started. setUp starts a fresh server
 * before logging in, and tearDown stops it, so no test sees another's store.
 */
package com.selnotro.atwork.layouts

import android.app.Activity
import android.content.Intent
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
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeCollectChatItemView
import com.selnotro.atwork.modules.wallet_1.activity.GiveRedEnvelopeActivity
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeDetailActivity
import com.selnotro.atwork.modules.wallet_1.service.grabRedPacketFlow
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer
import stubserver.WalletArea

/** Screens whose rows were written without height or words: as the app opens them, each row is drawn with its label. */
@RunWith(RobolectricTestRunner::class)
class LabelledRowsTest {

    /**
     * Replaced in every setUp; tests read its store to create discussions, look up users and fund
     * wallets.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so each read returns the application of the Robolectric
     * run in progress.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(context)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Labels are string resource ids that must appear among the visible texts of the whole window.
     * Rows are view ids whose laid-out height must be above zero, so a row that exists but
     * collapsed to nothing fails too.
     */
    private fun assertRows(screen: Activity, labels: List<Int>, rows: List<Int>) {
        val texts = visibleTexts(screen.window.decorView)
        // The message names the missing label together with every text that was found.
        labels.map { context.getString(it) }.forEach { assertTrue("$it in $texts", it in texts) }
        // getResourceEntryName turns the id into its resource name, so a failure names the row
        // that has no height.
        rows.forEach { assertTrue(context.resources.getResourceEntryName(it), screen.findViewById<View>(it).height > 0) }
    }

    @Test
    fun theFeedbackScreenShowsItsPlatformAppAndUploadRows() {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // measured before the check.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, FeedbackActivity.getIntent(context, null)).setup().get()
        assertRows(screen,
            listOf(R.string.rows_feedback_platform, R.string.search_content_app, R.string.rows_feedback_client,
                R.string.rows_feedback_select_app, R.string.rows_feedback_content, R.string.rows_feedback_upload),
            listOf(R.id.vSelectPlatform, R.id.vSelectApp, R.id.rl_second_title, R.id.tv_send))
    }

    @Test
    fun theGivingScreenShowsItsAmountTypeNumberAndCoverRows() {
        // A discussion owned by the demo user with one other member gives the giving screen a
        // group session to give into.
        val store = server.store()
        val discussionId = DiscussionArea.create(store, "红包群", store.userByLoginName(Store.DEMO_USERNAME).id,
            listOf(store.userByLoginName("lina").id)).id
        // The session is wrapped as a DISCUSSION SourceInfo, so the screen opens in its group form
        // with the type and number rows.
        val screen = Robolectric.buildActivity(GiveRedEnvelopeActivity::class.java,
            GiveRedEnvelopeActivity.getIntent(context, SourceInfo(SourceType.DISCUSSION, Session(discussionId, SessionType.Discussion))))
            .setup().get()
        assertRows(screen,
            listOf(R.string.give_red_envelope, R.string.layouts_close, R.string.give_red_envelope_money_sum, R.string.lucky_red_envelope,
                R.string.rows_red_envelope_number, R.string.red_envelope_cover, R.string.rows_give_red_envelope_action),
            listOf(R.id.ll_red_envelope_type, R.id.tv_red_envelope_number, R.id.rl_red_envelope_cover_layout, R.id.tv_give))
    }

    @Test
    fun theSendersDetailShowsWhoCollectedTheEnvelope() {
        // With no login name the default user is signed in; this user gives the envelope and later
        // reads its detail.
        val me = signInAs(server)
        val lina = server.store().userByLoginName("lina")
        // The balance is well above the 888 given below, so the payment is not refused.
        WalletArea.giveBalance(server.store(), me.id, 100_000)
        // A bare FragmentActivity is enough as the host for giveRedPacket and as the context of
        // the notice view.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // first() blocks until the flow's first emission, which holds the redPacketId the later
        // steps use.
        val given = runBlocking {
            RedEnvelopeHelper.giveRedPacket(host, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.USER, Session(lina.id, SessionType.User)))
                .withAmount(888).withQuantity(1).withType(RedEnvelopeType.identical_red_packet).withSummary("新年快乐").build()!!).first()
        }
        // The recipient must be signed in to grab the envelope, and the sender must be signed in
        // again afterwards, so the detail is read from the sender's side.
        signInAs(server, "lina")
        runBlocking { grabRedPacketFlow(context, given.redPacketId!!).first() }
        signInAs(server)

        // the collected notice in the chat opens the envelope's detail
        val notice = RedEnvelopeCollectChatItemView(host)
        // The collection notice is built by hand as the sender would receive it: sender side,
        // owner is the giver, collector is the recipient.
        notice.refreshItemView(RedEnvelopeChatMessage().apply {
            deliveryId = "notice-${given.redPacketId}"
            redPacketId = given.redPacketId
            redEnvelopeType = RedEnvelopeType.red_packet_collection
            from = me.id
            to = lina.id
            mFromType = ParticipantType.User
            mToType = ParticipantType.User
            chatSendType = ChatSendType.SENDER
            ownerId = me.id
            collectorId = lina.id
        })
        // The click starts the detail activity from the host, possibly after queued work, so the
        // started intent is polled with idleUntil.
        notice.findViewById<View>(R.id.ll_root).performClick()
        var started: Intent? = null
        idleUntil { started = host.nextStarted(); started != null }
        // Building the detail screen from the captured intent checks the extras the notice really
        // passed.
        val detail = Robolectric.buildActivity(RedEnvelopeDetailActivity::class.java, started).setup().get()

        assertTrue(detail.findViewById<View>(R.id.ll_collect_user_info).height > 0)
        val texts = visibleTexts(detail.window.decorView)
        // The 888 given shows as "8.88" followed by the unit string, so amounts are counted in
        // hundredths.
        assertTrue(texts.toString(), "8.88" + context.getString(R.string.red_envelope_unit) in texts)
    }
}
