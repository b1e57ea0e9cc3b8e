/*
 * Builds an envelope that is already fully collected, then gives RedPacketNotifyManager a chat
 * message for it and waits for the new state in the local database. The demo user gives a 100 fen
 * random envelope of one share in a discussion. A second user signs in on the same server and
 * takes that share, and the demo user signs back in before the manager runs. addRedPacketNotify
 * receives the message before redPacketNotify is called.
 */
package com.selnotro.atwork.modules.wallet_1.manager

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.modules.wallet_1.service.grabRedPacketFlow
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.RedPacketDbRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.Store
import stubserver.WalletArea

/** The red envelope messages waiting for a state refresh get the envelope's state from the wallet. */
@RunWith(RobolectricTestRunner::class)
class RedPacketNotifyManagerTest {

    private lateinit var server: StubServer
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        loginDemoUser(activity)
        // The demo user's wallet is filled after login so the 100 fen envelope can be paid.
        WalletArea.giveBalance(server.store(), server.store().userByLoginName(Store.DEMO_USERNAME).id, 100_000)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aCollectedEnvelopeIsNotedAsSnatchedOut() {
        // Only the envelope id is kept from the give result; it ties the chat message to the
        // envelope.
        val packetId = runBlocking {
            RedEnvelopeHelper.giveRedPacket(activity, AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
                .withConversation(SourceInfo(SourceType.DISCUSSION, Session("disc_r", SessionType.Discussion)))
                .withAmount(100).withQuantity(1).withType(RedEnvelopeType.random_red_packet).build()!!).first().redPacketId!!
        }
        // Switches the session to another user, so someone other than the giver makes the grab.
        signInAs(server, "lina")
        // With quantity 1, this single grab takes the only share.
        runBlocking { grabRedPacketFlow(activity, packetId).first() }
        // The state refresh runs with the giver signed in again.
        loginDemoUser(activity)

        // Only the ids are set on the message; deliveryId is derived from the packet id, so it
        // differs for each envelope.
        val message = RedEnvelopeChatMessage().apply { redPacketId = packetId; deliveryId = "msg_$packetId" }
        RedPacketNotifyManager.addRedPacketNotify(listOf(message))
        RedPacketNotifyManager.redPacketNotify(activity)
        // Passes once the database holds STATE_SNATCHED_OUT for this envelope.
        idleUntil { RedPacketDbRepository.queryRedPacketStatusInfo(packetId) == RedPacketStatus.STATE_SNATCHED_OUT }
    }
}
