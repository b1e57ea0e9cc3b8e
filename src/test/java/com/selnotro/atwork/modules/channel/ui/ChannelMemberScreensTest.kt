package com.selnotro.atwork.modules.channel.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMembersSync
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAddChannelAdminSync
import com.selnotro.atwork.modules.channel.ui.activity.ChannelAdminManagerActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberListActivity
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer

/** The channel member list and the admin screen, opened as the channel info opens them. */
@RunWith(RobolectricTestRunner::class)
class ChannelMemberScreensTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private lateinit var channelId: String
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        me = signInAs(server)
        channelId = remoteCreateChannelSync(context, CreateChannelRequest(
            ownerId = me.id, name = "产品发布", members = arrayListOf(ChannelRequestMember(memberId = peer.id, name = peer.name))
        )).channelId.id
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theMemberListShowsTheMembersAndFiltersThemByName() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelMemberListActivity.startActivity(host, channelId, "", 2)
        val activity = Robolectric.buildActivity(ChannelMemberListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMemberList)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)

        activity.findViewById<EditText>(R.id.et_search_content).setText(peer.name)
        assertEquals(1, list.adapter!!.itemCount)
        activity.findViewById<EditText>(R.id.et_search_content).setText("没有这个人")
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun theAdminScreenRemovesAnAdmin() {
        remoteQueryAddChannelAdminSync(context, channelId, ChannelMembersRequest(arrayListOf(peer.id)))
        val admins = ArrayList(remoteChannelMembersSync(context, channelId, "", 0).records.filter { it.role == "admin" })
        assertEquals(listOf(peer.id), admins.map { it.memberId.id })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelAdminManagerActivity.start(host, channelId, admins)
        val activity = Robolectric.buildActivity(ChannelAdminManagerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_member_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_remove_member).performClick()
        waitFor { remoteChannelMembersSync(context, channelId, "", 0).records.none { it.role == "admin" } }
        assertEquals(emptyList<String>(), remoteChannelMembersSync(context, channelId, "", 0).records.filter { it.role == "admin" }.map { it.memberId.id })
    }
}
