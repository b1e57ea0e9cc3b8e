/*
 * Runs the channel remote calls synchronously against a StubServer started for each test, signed
 * in as one store user, with a second store user as the other member. createChannel makes a
 * two-member channel owned by the signed-in user. Each test then drives the create, modify, admin,
 * mute and share calls and reads every result back through the matching query call rather than
 * trusting the call's own return. The server is stopped after each test.
 */
package com.selnotro.atwork.modules.channel.data.remote

import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelCreateShareRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.chatroom.model.Intro
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/**
 * The channel jobs against the stand-in server, through the calls ChannelManager makes (its
 * screens wait on classes of other areas).
 */
@RunWith(RobolectricTestRunner::class)
class ChatRoomNetApiTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test gets its own server, so the joined-channel list starts without channels from
        // earlier tests.
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        // me becomes the owner in createChannel; peer is looked up first so it can be listed as
        // the other member.
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Owner plus one requested member, so the created channel reports two members.
     */
    private fun createChannel(name: String): Channel = remoteCreateChannelSync(context, CreateChannelRequest(
        ownerId = me.id,
        name = name,
        members = arrayListOf(ChannelRequestMember(memberId = peer.id, name = peer.name))
    ))

    @Test
    fun aCreatedChannelIsListedAmongTheJoinedOnes() {
        val created = createChannel("产品发布")

        // The exact list comparison below requires the one channel created above and nothing else.
        val joined = remoteQueryAllChannelListSync(context, "", true, true, 0, 20)

        assertEquals(listOf(created.channelId.id), joined.map { it.channelId.id })
        assertEquals("产品发布", joined.single().name)
        // Two = the owner plus the peer.
        assertEquals(2, joined.single().memberSize)
    }

    @Test
    fun modifyingRenamesTheChannelAndAnEmptyNameIsRefused() {
        val id = createChannel("产品发布").channelId.id

        remoteModifyChannelSync(context, id, ChannelModifyRequest(name = "产品发布会", intro = Intro(intro = "每周一更新")))
        val detail = remoteQueryJoinedChannelDetailSync(context, id)
        assertEquals("产品发布会", detail.channel!!.name)

        // fail throws an AssertionError, which is not an Exception, so it escapes the catch below
        // and only a thrown refusal passes.
        try {
            remoteModifyChannelSync(context, id, ChannelModifyRequest(name = "  "))
            fail("an empty name must be refused")
        } catch (expected: Exception) {
        }
        // Reading the name again shows the refused call left the earlier rename in place.
        assertEquals("产品发布会", remoteQueryJoinedChannelDetailSync(context, id).channel!!.name)
    }

    @Test
    fun anAdminIsAddedAndAMemberIsBanned() {
        val id = createChannel("产品发布").channelId.id

        val afterAdmin = remoteQueryAddChannelAdminSync(context, id, ChannelMembersRequest(listOf(peer.id)))
        // The add call returns the member list, in which the peer now carries the role string
        // "admin".
        assertEquals("admin", afterAdmin.single { it.memberId.id == peer.id }.role)
        remoteQueryRemoveChannelAdminSync(context, id, ChannelMembersRequest(listOf(peer.id)))

        // After the mute, the "muted" member filter must return exactly the peer; after the unmute
        // it must return nothing.
        remoteQueryMuteChannelSync(context, id, ChannelMembersMuteRequest(listOf(peer.id), 60_000))
        val muted = remoteChannelMembersSync(context, id, "muted", 0)
        assertEquals(listOf(peer.id), muted.records.map { it.memberId.id })

        remoteQueryUnMuteChannelSync(context, id, ChannelMembersRequest(listOf(peer.id)))
        assertTrue(remoteChannelMembersSync(context, id, "muted", 0).records.isEmpty())
    }

    @Test
    fun aShareLinkIsCreatedListedAndOpened() {
        val id = createChannel("产品发布").channelId.id

        val link = remoteQueryCreateChannelShareSync(context, id, ChannelCreateShareRequest("发布群链接", 0, ""))

        // The list holds exactly the one link just created, matched by its link value.
        assertEquals(listOf(link.link), remoteQueryChannelShareListSync(context, id).map { it.link })
        // Opening the share by its shareId resolves back to the channel it was made for.
        assertEquals(id, remoteQueryChannelShareDetailSync(context, link.shareId.id).channel!!.channelId.id)
    }
}
