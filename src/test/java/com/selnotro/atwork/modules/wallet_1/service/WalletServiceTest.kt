/*
 * Calls the wallet flows directly against the test server, taking the users and the activity from
 * ServerUsersTestBase and switching between users with login. One test gives a group envelope,
 * lets two users collect from it, then cancels it as the giver, checking the balance after each
 * step. Another shows a one-to-one envelope refused to its own giver, and the last shows bad
 * amounts failing before any money moves. Amounts are in fen, and every failure surfaces as an
 * HttpResultException whose errorCode is compared.
 */
package com.selnotro.atwork.modules.wallet_1.service

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.BillingListRequestJsonBuilder
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.MY_NAME
import com.selnotro.atwork.infrastructure.model.wallet_1.PAYER
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import stubserver.Store
import stubserver.WalletArea
import stubserver.StubServer
import com.selnotro.atwork.ServerUsersTestBase

/** Giving, collecting and taking back red envelopes, and the wallet records, against the stand-in wallet. */
@RunWith(RobolectricTestRunner::class)
class WalletServiceTest : ServerUsersTestBase() {

    /** Only a test's own call puts money in a wallet. */
    @Before
    fun giveMeABalance() {
        // Only me is funded here, with 100_000 fen.
        WalletArea.giveBalance(server.store(), me.id, 100_000)
    }

    /**
     * Reads the balance of whoever is signed in at that moment, so after each login it gives that
     * user's balance.
     */
    private fun balance() = runBlocking { activity.getWalletAccountFlow().first()!!.result!!.balance }

    /**
     * Fixes the summary and both meta fields; a DISCUSSION source gets a Discussion session and
     * any other source a User session.
     */
    private fun payParam(type: SourceType, chatId: String, amount: Long, quantity: Long, packetType: RedEnvelopeType) =
        AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
            .withConversation(SourceInfo(type, Session(chatId, if (type == SourceType.DISCUSSION) SessionType.Discussion else SessionType.User)))
            .withAmount(amount)
            .withQuantity(quantity)
            .withType(packetType)
            .withSummary("恭喜发财")
            .withMeta(PAYER, me.name)
            .withMeta(MY_NAME, me.name)
            .build()!!

    @Test
    fun anEnvelopeGivenInAGroupIsCollectedAndTheRestTakenBack() = runBlocking {
        val opening = balance()
        // Giving takes the full 1000 fen at once, whatever the number of shares.
        val given = RedEnvelopeHelper.giveRedPacket(activity, payParam(SourceType.DISCUSSION, "disc_1", 1000, 3, RedEnvelopeType.random_red_packet)).first()
        assertEquals(opening - 1000, balance())
        val id = given.redPacketId!!

        login(lina)
        val linaOpening = balance()
        val linaView = grabRedPacketFlow(activity, id).first()!!.result!!
        // The size of a random share is not known in advance, so it is read from the result and
        // used in the balance sums.
        val linaShare = linaView.self!!.amount
        assertEquals(RedPacketStatus.STATE_RECEIVED, linaView.getRedPacketState(activity))
        // Collecting adds exactly the share to the collector's balance.
        assertEquals(linaOpening + linaShare, balance())
        // A second grab by the same user must fail with 409; fail() is reached only if it
        // succeeds.
        try {
            grabRedPacketFlow(activity, id).first()
            fail("collected twice")
        } catch (e: HttpResultException) {
            assertEquals(409, e.errorCode)
        }
        // With withIncome(true), the only record must be the collection just made.
        val income = activity.getBillingListFlow(BillingListRequestJsonBuilder.aBillingListRequestJson().withIncome(true)
            .withType(RedEnvelopeType.values()).withEnd_time(System.currentTimeMillis()).build()).first()!!.result!!.records!!
        assertEquals(listOf(RedEnvelopeType.red_packet_collection), income.map { it.type })

        login(wang)
        // The second collector's share is needed for the final balance sum.
        val wangShare = grabRedPacketFlow(activity, id).first()!!.result!!.self!!.amount

        login(me)
        val detail = getRedPacketsDetailFlow(activity, id).first()!!.result!!
        // Two of the three shares are taken, so surplus is 1.
        assertEquals(1L, detail.redPacket!!.surplus)
        // Collectors are listed in the order they grabbed.
        assertEquals(listOf(lina.id, wang.id), detail.collects!!.map { it.accountId })
        redPacketsCancelFlow(activity, id).first()
        // Cancelling returns the part not collected: opening - 1000 + (1000 - both shares) =
        // opening - both shares.
        assertEquals(opening - linaShare - wangShare, balance())
        val given1 = activity.getBillingListFlow(BillingListRequestJsonBuilder.aBillingListRequestJson().withIncome(false)
            .withType(RedEnvelopeType.values()).build()).first()!!.result!!.records!!
        // With withIncome(false), the single record is this envelope.
        assertEquals(listOf(id), given1.map { it.redPacketId })
    }

    @Test
    fun aOneToOneEnvelopeIsForThePeerOnly() = runBlocking {
        val given = RedEnvelopeHelper.giveRedPacket(activity, payParam(SourceType.USER, lina.id, 888, 1, RedEnvelopeType.identical_red_packet)).first()
        try {
            // The giver grabbing a one-to-one envelope must fail with 403.
            grabRedPacketFlow(activity, given.redPacketId!!).first()
            fail("the giver collected their own envelope")
        } catch (e: HttpResultException) {
            assertEquals(403, e.errorCode)
        }
        login(lina)
        // The peer receives the whole 888 fen as the single share.
        assertEquals(888L, grabRedPacketFlow(activity, given.redPacketId!!).first()!!.result!!.self!!.amount)
    }

    @Test
    fun badAmountsAreRefusedAndTakeNothing() = runBlocking {
        val opening = balance()
        // 2 fen across 5 shares must fail with 400, and 190_000 fen across 10 with 250020; 190_000
        // is also above the 100_000 given.
        for ((amount, quantity, status) in listOf(Triple(2L, 5L, 400), Triple(190_000L, 10L, 250020))) {
            try {
                activity.giveRedPacketFlow(payParam(SourceType.DISCUSSION, "disc_1", amount, quantity, RedEnvelopeType.random_red_packet)).first()
                fail("envelope of $amount for $quantity was given")
            } catch (e: HttpResultException) {
                assertEquals(status, e.errorCode)
            }
        }
        // Neither refused give changed the balance.
        assertEquals(opening, balance())
        // A request holding only an amount builds to null.
        assertNull(AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson().withAmount(1).build())
    }
}
