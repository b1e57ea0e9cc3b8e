/*
 * Checks the giving limits and the account binding. RedEnvelopeChecker.check is run against
 * payment settings loaded from the server, and a limit with fen must keep them in its message. The
 * server must refuse a give once the day's total passes its limit, and postAccountBind must report
 * a wrong password as a toast. check returns a list of errors, reduced by the types helper to
 * their type numbers, so an empty list means the input passed. Every check and give uses the same
 * discussion, and the demo user holds 100_000 fen from setUp.
 */
package com.selnotro.atwork.modules.wallet_1.util

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.PaymentSettings
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.wallet_1.service.giveRedPacketFlow
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.Store
import stubserver.WalletArea

/** The pay limits of giving (payment settings) and the password check of binding the payment account. */
@RunWith(RobolectricTestRunner::class)
class RedEnvelopeCheckerTest {

    private lateinit var server: StubServer
    private lateinit var activity: FragmentActivity
    /**
     * One discussion serves every check and give, so check takes the member count as a separate
     * argument.
     */
    private val group = SourceInfo(SourceType.DISCUSSION, Session("disc_x", SessionType.Discussion))

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        loginDemoUser(activity)
        WalletArea.giveBalance(server.store(), server.store().userByLoginName(Store.DEMO_USERNAME).id, 100_000)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Maps each error to its type so a case compares as a list of numbers.
     */
    private fun types(settings: PaymentSettings?, quantity: Long?, amount: Long?, type: RedEnvelopeType, members: Long) =
        RedEnvelopeChecker.check(activity, settings, group, quantity, amount, type, members).map { it.type }

    @Test
    fun theLimitsComeFromThePaymentSettings() {
        // The two limits the cases depend on are asserted first, so each case below rests on known
        // values.
        val settings = runBlocking { PaymentSettingsHelper.getPaymentSettingsFlow(activity).first() }
        assertEquals(50_000L, settings.payerDailyCommonPayLimit)
        assertEquals(20_000L, settings.redPacketMaxAmount)

        // 3 envelopes of 300 fen among 5 members raise nothing.
        assertEquals(emptyList<Int>(), types(settings, 3, 300, RedEnvelopeType.random_red_packet, 5))
        // Quantity 0 gives only type 1.
        assertEquals(listOf(1), types(settings, 0, 300, RedEnvelopeType.random_red_packet, 5))
        // 6 envelopes for 5 members give type 2.
        assertEquals(listOf(2), types(settings, 6, 600, RedEnvelopeType.random_red_packet, 5))
        // 2 fen across 3 envelopes is less than one fen each, which gives type 3.
        assertEquals(listOf(3), types(settings, 3, 2, RedEnvelopeType.random_red_packet, 5))
        // A single 20_001 fen envelope, one above redPacketMaxAmount, gives type 5.
        assertEquals(listOf(5), types(settings, 1, 20_001, RedEnvelopeType.identical_red_packet, 5))
        // 60_003 is above the 50_000 daily limit, and 60_003 / 3 = 20_001 is above 20_000, so
        // types 4 and 5 are both expected, in that order.
        assertEquals(listOf(4, 5), types(settings, 3, 60_003, RedEnvelopeType.random_red_packet, 5))
    }

    @Test
    fun aLimitWithFenIsShownWithThem() {
        // With a maximum of 20_050 fen, the message must show 200.50, keeping the fen instead of
        // rounding to whole yuan.
        val error = RedEnvelopeChecker.check(activity, PaymentSettings(redPacketMaxAmount = 20_050), group, 1, 20_051,
            RedEnvelopeType.identical_red_packet, 5).single()
        assertEquals(activity.getString(R.string.red_envelope_amount_max, "200.50"), error.message)
    }

    @Test
    fun theServerKeepsTheDailyLimit() = runBlocking {
        // Two-share random envelopes in the shared discussion, sent straight to the server without
        // check.
        fun give(amount: Long) = activity.giveRedPacketFlow(
            AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson().withConversation(group)
                .withAmount(amount).withQuantity(2).withType(RedEnvelopeType.random_red_packet).build()!!)
        // 40_000 fen passes; a further 20_000 makes 60_000 for the day, above the 50_000 daily
        // limit, so the second give must fail with 250222.
        give(40_000).first()
        try {
            give(20_000).first()
            fail("the daily limit was passed")
        } catch (e: HttpResultException) {
            assertEquals(250222, e.errorCode)
        }
    }

    @Test
    fun bindingThePaymentAccountChecksTheLoginPassword() {
        // The result of the bind arrives asynchronously, as a toast.
        RedEnvelopeChecker.postAccountBind(activity, "not-the-password")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.bind_login_pw_wrong), ShadowToast.getTextOfLatestToast())
    }
}
