/*
 * Checks the channel list fragment against a stub server. Setup signs in and creates one channel
 * with an empty member list. The test then hosts the fragment in a plain FragmentActivity and
 * checks its tabs, the joined list and tab switching. Each setup starts the stub server again, and
 * tearDown stops it.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The channel list: two tabs (joined, not joined), the joined one listing the user's channel. */
@RunWith(RobolectricTestRunner::class)
class ChannelListFragmentTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // The owner id is read from LoginUserInfo, which signInAs fills, so signInAs has to run
        // first. The channel is on the server before the fragment loads.
        remoteCreateChannelSync(context, CreateChannelRequest(
            ownerId = LoginUserInfo.getInstance().getLoginUserId(context), name = "产品发布", members = arrayListOf()
        ))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theJoinedTabListsTheUsersChannelAndTheTabsCanBeSwitched() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be looked up right after
        // this line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ChannelListFragment()).commitNow()
        val tabs = activity.findViewById<TabLayout>(R.id.chanel_tabLayout)
        assertEquals(2, tabs.tabCount)
        // Each tab's title sits in a custom view, so the text is read from that view's tv_custom
        // child and not from the tab itself.
        assertEquals(context.getString(R.string.channel_has_join), tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tv_custom).text.toString())

        val joined = activity.findViewById<RecyclerView>(R.id.rvChannel)
        // The list fills asynchronously, so idleUntil keeps running the loopers until the channel
        // created in setup is on screen.
        idleUntil { visibleTexts(joined).contains("产品发布") }

        tabs.getTabAt(1)!!.select()
        // Selecting the second tab moves the view pager. The wait checks the pager's current page,
        // and the tab's own selected state is checked after it.
        idleUntil { activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_channel).currentItem == 1 }
        assertTrue(tabs.getTabAt(1)!!.isSelected)
    }
}
