package com.selnotro.atwork.modules.wallet_1.activity

import android.os.Looper
import android.widget.TextView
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

/** My wallet: the balance and the red envelope records, given and received. */
@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        lina = server.store().userByLoginName("lina")
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        login(me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(user: Store.User) {
        signInAs(server, user.username)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun open(): MyWalletFragment {
        val activity = Robolectric.buildActivity(MyWalletActivity::class.java, MyWalletActivity.getIntent(host)).setup().get()
        return activity.fragment as MyWalletFragment
    }

    private fun records(fragment: MyWalletFragment) =
        (0 until fragment.llRecords.childCount).map { (fragment.llRecords.getChildAt(it) as TextView).text.toString() }

    @Test
    fun theWalletShowsTheBalanceAndTheEnvelopesGivenAndReceived() {
        val envelope = runBlocking {
            RedEnvelopeHelper.giveRedPacket(host, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.USER, Session(lina.id, SessionType.User)))
                .withAmount(520).withQuantity(1).withType(RedEnvelopeType.identical_red_packet).withSummary("生日快乐").build()!!).first()
        }
        val mine = open()
        waitFor { mine.tvBalance.text.isNotEmpty() }
        assertEquals("余额 ¥994.80", mine.tvBalance.text.toString())
        mine.tvGiven.performClick()
        waitFor { mine.llRecords.childCount > 0 }
        assertEquals(1, records(mine).size)
        assertEquals(true, records(mine)[0].startsWith("生日快乐") && records(mine)[0].endsWith("-5.20"))

        login(lina)
        runBlocking { grabRedPacketFlow(host, envelope.redPacketId!!).first() }
        val hers = open()
        waitFor { hers.tvBalance.text.isNotEmpty() && hers.llRecords.childCount > 0 }
        assertEquals("余额 ¥1005.20", hers.tvBalance.text.toString())
        assertEquals(true, records(hers).single().endsWith("+5.20"))
    }
}
