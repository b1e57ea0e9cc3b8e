/*
 * Follows a given envelope from its record to its detail screen. The test gives 888 fen to a
 * second user, fetches the record head data with getRecordHeadData, and starts
 * MyWalletBillingListActivity with it. That activity is built from the Intent the host started,
 * and its adapter is read once the data loads. The RecyclerView is then measured and laid out by
 * hand so a row view exists. Clicking that row starts RedEnvelopeDetailActivity, whose P2P
 * fragment must show the envelope's summary.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.modules.wallet_1.adapter.RedEnvelopeRecordsAdapter
import com.selnotro.atwork.modules.wallet_1.data.getRecordHeadData
import com.selnotro.atwork.modules.wallet_1.fragment.RedEnvelopeDetailP2PFragment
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
import stubserver.StubServer
import stubserver.WalletArea

/** The billing list: an envelope given shows as a record, and the record opens the envelope's detail. */
@RunWith(RobolectricTestRunner::class)
class MyWalletBillingListActivityTest {

    private lateinit var server: StubServer
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // signInAs returns the signed-in user, whose id receives 100_000 fen so the 888 fen
        // envelope can be paid.
        WalletArea.giveBalance(server.store(), signInAs(server).id, 100_000)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aGivenEnvelopeIsListedAndOpensItsDetail() {
        val lina = server.store().userByLoginName("lina")
        runBlocking {
            RedEnvelopeHelper.giveRedPacket(host, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.USER, Session(lina.id, SessionType.User)))
                .withAmount(888).withQuantity(1).withType(RedEnvelopeType.identical_red_packet).withSummary("新年快乐").build()!!).first()
        }

        // The expenditure head must already count the 888 fen before the list screen is opened
        // with these heads.
        val heads = runBlocking { getRecordHeadData(host).first() }
        assertEquals(888L, heads.single { it.isExpenditure() }.billInfo!!.expenditure)
        // start only records the Intent on the host; the next line builds the activity from that
        // Intent so its extras reach the list screen.
        MyWalletBillingListActivity.start(host, ArrayList(heads), TYPE_EXPENDITURE)
        val list = Robolectric.buildActivity(MyWalletBillingListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_red_envelope_records)
        val adapter = rv.adapter as RedEnvelopeRecordsAdapter
        // The records load after setup() returns, so the test waits until the adapter holds
        // exactly one.
        idleUntil { adapter.data.size == 1 }
        assertEquals("新年快乐", adapter.data[0].summary)
        assertEquals(888L, adapter.data[0].amount)

        // Measuring and laying out at 1080x1920 makes the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition below can return one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // headerLayoutCount skips any header rows, so this position is the first record.
        val row = rv.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!
        // 888 fen shows as the negative yuan value -8.88.
        assertEquals("-8.88", row.itemView.findViewById<TextView>(R.id.tv_record_amount).text.toString())
        row.itemView.performClick()
        idleUntil { shadowOf(list).peekNextStartedActivity() != null }
        // The detail activity is built from the Intent the row click started.
        val detail = Robolectric.buildActivity(RedEnvelopeDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // single() requires exactly one P2P detail fragment on the detail screen.
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<RedEnvelopeDetailP2PFragment>().single()
        assertEquals("新年快乐", fragment.requireView().findViewById<TextView>(R.id.tv_red_envelope_blessing_words).text.toString())
    }
}
