/*
 * Drives the wallet screen under Robolectric against a server started for each test. setUp gives
 * the demo user 100_000 fen and signs in. A test then gives an envelope through RedEnvelopeHelper,
 * and open() builds MyWalletActivity so its MyWalletFragment views can be read. Answers arrive
 * after the screen opens, so every read of the balance or the record list first waits in
 * idleUntil. login switches users on the same server, which lets one user collect an envelope the
 * other gave within a single test.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.os.Looper
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.modules.wallet_1.fragment.MyWalletFragment
import com.selnotro.atwork.modules.wallet_1.service.grabRedPacketFlow
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import stubserver.WalletArea
import com.selnotro.atwork.idleUntil

/** My wallet: the balance and the red envelope records, given and received. */
@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest {

    /**
     * Started in each setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    /**
     * Plain host activity used as the Context for the give and grab flows and as the source of
     * MyWalletActivity.getIntent.
     */
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        lina = server.store().userByLoginName("lina")
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Amounts are in fen: 100_000 is 1000.00 yuan, so after giving 520 fen the balance checked
        // below is 994.80.
        WalletArea.giveBalance(server.store(), me.id, 100_000)
        // Signs in last, so the wallet screens opened by the tests read the demo user's wallet
        // until a test calls login again.
        login(me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(user: Store.User) {
        signInAs(server, user.username)
    }

    private fun open(): MyWalletFragment {
        // setup() takes the activity through create, start and resume, so its fragment exists
        // before the cast; the cast throws if fragment is of another type.
        val activity = Robolectric.buildActivity(MyWalletActivity::class.java, MyWalletActivity.getIntent(host)).setup().get()
        return activity.fragment as MyWalletFragment
    }

    /**
     * Reads each row of llRecords as text; every child must be a TextView or the cast throws.
     */
    private fun records(fragment: MyWalletFragment) =
        (0 until fragment.llRecords.childCount).map { (fragment.llRecords.getChildAt(it) as TextView).text.toString() }

    @Test
    fun theWalletShowsTheBalanceAndTheEnvelopesGivenAndReceived() {
        // runBlocking waits for the first emission of the give flow, so the envelope exists before
        // the screen opens; the result is kept for its redPacketId.
        val envelope = runBlocking {
            RedEnvelopeHelper.giveRedPacket(host, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.USER, Session(lina.id, SessionType.User)))
                .withAmount(520).withQuantity(1).withType(RedEnvelopeType.identical_red_packet).withSummary("生日快乐").build()!!).first()
        }
        val mine = open()
        // Reading the balance right after open() would see the still empty view, so the test waits
        // until the text is filled.
        idleUntil { mine.tvBalance.text.isNotEmpty() }
        // 100_000 - 520 = 99_480 fen, formatted with two decimals as 994.80.
        assertEquals("余额 ¥994.80", mine.tvBalance.text.toString())
        // Switching to the given tab loads the records that the checks below read.
        mine.tvGiven.performClick()
        idleUntil { mine.llRecords.childCount > 0 }
        assertEquals(1, records(mine).size)
        // The row must start with the summary and end with the amount as negative yuan: 520 fen
        // becomes -5.20.
        assertEquals(true, records(mine)[0].startsWith("生日快乐") && records(mine)[0].endsWith("-5.20"))

        // The same server and envelope are reused, and only the signed-in user changes, so the
        // recipient makes the grab.
        login(lina)
        runBlocking { grabRedPacketFlow(host, envelope.redPacketId!!).first() }
        val hers = open()
        // The balance and the records load separately, so the test waits for both.
        idleUntil { hers.tvBalance.text.isNotEmpty() && hers.llRecords.childCount > 0 }
        // No balance was given to the recipient in setUp, so after collecting 520 fen the balance
        // is exactly 5.20.
        assertEquals("余额 ¥5.20", hers.tvBalance.text.toString())
        assertEquals(true, records(hers).single().endsWith("+5.20"))
    }

    /**
     * Same request as the first test, with the recipient, the amount in fen and the summary as
     * parameters; blocks until the give result comes back.
     */
    private fun give(to: Store.User, fen: Long, summary: String) = runBlocking {
        RedEnvelopeHelper.giveRedPacket(host, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
            .withConversation(SourceInfo(SourceType.USER, Session(to.id, SessionType.User)))
            .withAmount(fen).withQuantity(1).withType(RedEnvelopeType.identical_red_packet).withSummary(summary).build()!!).first()
    }

    @Test
    fun theRecordsLinkOpensTheRecordsOfTheTabShown() {
        give(lina, 520, "生日快乐")
        val mine = open()
        mine.tvGiven.performClick()
        idleUntil { mine.llRecords.childCount > 0 }
        mine.tvAllRecords.performClick()
        // The click starts the billing list asynchronously, so the test waits for a started Intent
        // before taking it.
        idleUntil { shadowOf(mine.requireActivity()).peekNextStartedActivity() != null }
        val started = shadowOf(mine.requireActivity()).nextStartedActivity
        assertEquals(MyWalletBillingListActivity::class.java.name, started.component!!.className)
        // The tab on show when the link was tapped, the given tab, must be handed over as
        // select_type; -1 only marks a missing extra.
        assertEquals(TYPE_EXPENDITURE, started.getIntExtra("select_type", -1))
        // The head data handed to the list screen must already count the 520 fen given.
        val heads = started.getParcelableArrayListExtra<RecordHeadPageData>("data_record_head_datas")!!
        assertEquals(520L, heads.single { it.isExpenditure() }.billInfo!!.expenditure)
    }

    @Test
    fun aTabTappedWhileTheOtherLoadsShowsOnlyItsOwnRecords() {
        // The second user needs money of their own to give the 100 fen envelope to the demo user.
        WalletArea.giveBalance(server.store(), lina.id, 100)
        login(lina)
        // The wallet now holds records in both directions: one received with its own summary and,
        // after the next login, one given.
        give(me, 100, "收到")
        login(me)
        give(lina, 520, "发出")
        val mine = open()
        // the received records are answered but not yet shown when the given tab is tapped
        Thread.sleep(1000)
        // By this tap the received-tab answer has had time to arrive, and the check below requires
        // that it is not what the list shows.
        mine.tvGiven.performClick()
        idleUntil { mine.llRecords.childCount > 0 }
        // single() fails if the received record appears next to the given one.
        assertEquals(true, records(mine).single().startsWith("发出"))
    }
}
