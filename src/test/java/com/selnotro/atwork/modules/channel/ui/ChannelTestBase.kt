/*
 * Gives the channel screen tests a shared fixture. Before each test it starts a stub server, signs
 * a user in and creates a channel through the synchronous remote call. After each test it stops
 * the server. Subclasses read the signed-in user, the peer and the new channel's id from the
 * protected fields.
 */
package com.selnotro.atwork.modules.channel.ui

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** The channel screens' tests start from a channel the signed-in user owns, with 李娜 in it. */
abstract class ChannelTestBase {

    protected lateinit var server: StubServer
    protected lateinit var me: Store.User
    protected lateinit var peer: Store.User
    protected lateinit var channelId: String
    protected val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        me = signInAs(server)
        // The call is synchronous, so channelId is set before any test method runs. The signed-in
        // user owns the channel, and the peer is the only listed member.
        channelId = remoteCreateChannelSync(context, CreateChannelRequest(
            ownerId = me.id, name = "产品发布", members = arrayListOf(ChannelRequestMember(memberId = peer.id, name = peer.name))
        )).channelId.id
    }

    @After
    fun tearDown() {
        server.stop()
    }
}
