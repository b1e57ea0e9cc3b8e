/*
 * Opens the channel modify, ban and joined-list screens with the intents the app builds for them.
 * It checks both what the screens show and what the server holds afterwards. context, channelId
 * and peer come from ChannelTestBase, and channelName reads the current name back from the server.
 * Asynchronous results are waited for with idleUntil before they are asserted.
 */
package com.selnotro.atwork.modules.channel.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMembersSync
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinedChannelDetailSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryMuteChannelSync
import com.selnotro.atwork.modules.channel.ui.activity.ChannelChatBanActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelModifyActivity
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelModifyFragment
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The channel screens, opened as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChannelScreensTest : ChannelTestBase() {

    /**
     * Reads from the server rather than the screen, so a match means the rename was saved.
     */
    private fun channelName() = remoteQueryJoinedChannelDetailSync(context, channelId).channel!!.name

    @Test
    fun theModifyScreenRenamesTheChannelAndIgnoresABlankName() {
        // CHANNEL_NAME opens the screen on the name field, with 产品发布 as the current name.
        val intent = ChannelModifyActivity.getIntent(context, channelId, true, "产品发布", ChannelModifyFragment.DiscussionModifyType.CHANNEL_NAME)
        val activity = Robolectric.buildActivity(ChannelModifyActivity::class.java, intent).setup().get()
        val input = activity.findViewById<EditText>(R.id.group_info_modify_text)
        val ok = activity.findViewById<TextView>(R.id.title_bar_group_info_ok)

        // A whitespace-only name: the click must leave the activity open.
        input.setText("   ")
        ok.performClick()
        // Drains the main looper once so that any posted finish would already have run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        input.setText("产品发布会")
        ok.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The server now holds the name typed on the second try.
        assertEquals("产品发布会", channelName())
    }

    @Test
    fun theBanScreenListsTheBannedAndBansEveryone() {
        // The peer is muted on the server before the screen opens, so the banned list starts with
        // one member.
        remoteQueryMuteChannelSync(context, channelId, ChannelMembersMuteRequest(listOf(peer.id), 60_000))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The channel's current muteUntil is passed in; with it the all-members switch must start
        // off.
        ChannelChatBanActivity.startActivity(host, channelId, remoteQueryJoinedChannelDetailSync(context, channelId).channel!!.muteUntil)
        val activity = Robolectric.buildActivity(ChannelChatBanActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val switch = activity.findViewById<android.widget.CompoundButton>(R.id.sw_all_members_chat_ban)
        assertFalse(switch.isChecked)

        // Turning the switch on must push the channel's muteUntil past now and leave the
        // per-member muted list as just the peer.
        switch.performClick()
        idleUntil { switch.isChecked }
        assertTrue(switch.isChecked)
        assertTrue(remoteQueryJoinedChannelDetailSync(context, channelId).channel!!.muteUntil > System.currentTimeMillis())
        assertEquals(listOf(peer.id), remoteChannelMembersSync(context, channelId, "muted", 0).records.map { it.memberId.id })
    }

    @Test
    fun theBanSearchShowsTheBannedAgainWhenTheQueryIsShortened() {
        remoteQueryMuteChannelSync(context, channelId, ChannelMembersMuteRequest(listOf(peer.id), 60_000))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelChatBanActivity.startActivity(host, channelId, remoteQueryJoinedChannelDetailSync(context, channelId).channel!!.muteUntil)
        val activity = Robolectric.buildActivity(ChannelChatBanActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_member_list)
        idleUntil { list.adapter!!.itemCount == 1 }

        val search = activity.findViewById<EditText>(R.id.et_search_content)
        // The peer's name plus one extra character matches nobody; shortening back to the name
        // must show the peer again, so the filter has to work from the full list and not from the
        // last filtered result.
        search.setText(peer.name + "组")
        assertEquals(0, list.adapter!!.itemCount)
        search.setText(peer.name)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun theJoinedTabListsTheChannelAndOpensItsChat() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // The tab reads its index from the _INDEX argument; 0 is the tab this test expects to hold
        // joined channels.
        val tab = com.selnotro.atwork.modules.channel.ui.fragment.ChannelListTabFragment().apply {
            arguments = android.os.Bundle().apply { putInt("_INDEX", 0) }
        }
        // commitNow attaches the fragment synchronously, so its RecyclerView can be found on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvChannel)
        val adapter = list.adapter as com.selnotro.atwork.modules.channel.adapter.ChannelRvAdapter
        // The adapter's data mixes title items with channel items; this waits until at least one
        // channel item has arrived.
        idleUntil { adapter.data.any { !it.isItemTitle } }

        val channels = adapter.data.filter { !it.isItemTitle }
        assertEquals(listOf(channelId), channels.map { it.channelId.id })
        assertEquals("产品发布", channels.single().name)

        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The first non-title position, so the click lands on the channel row and not on a header.
        val position = adapter.data.indexOfFirst { !it.isItemTitle }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The started chat intent carries the channel id under Identifier.
        assertEquals(channelId, opened.getStringExtra("Identifier"))
    }
}
