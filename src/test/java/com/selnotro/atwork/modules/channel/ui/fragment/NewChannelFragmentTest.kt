/*
 * Tests the new channel screen's member grid and the create action. The picker result is faked by
 * filling the shared SelectedContactList and handing a result back through the activity's shadow.
 * The created channel is then read back from the stub server. Setup clears SelectedContactList and
 * a static map in CommonUtil, because both outlive a single test in this JVM.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.channel.adapter.ChannelUserListBaseAdapter
import com.selnotro.atwork.modules.channel.component.ChannelContactItemView
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryAllChannelListSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinedChannelDetailSync
import com.selnotro.atwork.modules.channel.ui.activity.NewChannelActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The new channel screen: its member grid rows (add, remove mode, remove) and creating the channel. */
@RunWith(RobolectricTestRunner::class)
class NewChannelFragmentTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        SelectedContactList.clear()
        (com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTimes")
            .apply { isAccessible = true }.get(com.selnotro.atwork.infrastructure.utils.CommonUtil) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds an app-side User from the stub store's record, copying only the id and the name.
     */
    private fun user(login: String): User {
        val stored = server.store().userByLoginName(login)
        return User().apply { mUserId = stored.id; mName = stored.name }
    }

    @Test
    fun pickedMembersShowInTheGridAndOneIsRemovedBeforeTheChannelIsCreated() {
        val activity = Robolectric.buildActivity(NewChannelActivity::class.java).setup().get()
        val grid = activity.findViewById<GridView>(R.id.gridMembers)
        val adapter = grid.adapter as ChannelUserListBaseAdapter
        // no members yet: the add cell, then the remove cell
        assertEquals(2, adapter.count)

        // Clicking the add cell starts the contact picker for a result. The shadow records the
        // started intent instead of running it.
        grid.performItemClick(null, adapter.addPosition, 0)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, picker.intent.component!!.className)
        // The picked contacts go through the shared SelectedContactList, so it is filled before
        // the result is delivered.
        SelectedContactList.setContactList(listOf(user("lina"), user("wangfang")))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent())
        // Idling the main looper lets the result handling refresh the grid before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Two members plus the two control cells gives four, and the member label reads 2.
        assertEquals(4, adapter.count)
        assertEquals("2", activity.findViewById<TextView>(R.id.tvMembers).text.toString())

        // the remove cell turns on remove mode; a member cell's remove button drops that member
        grid.performItemClick(null, adapter.removePosition, 0)
        // getView builds a fresh cell for position 1, which holds the second picked user,
        // wangfang. Its remove button is clicked while remove mode is on.
        val wangCell = adapter.getView(1, null, grid) as ChannelContactItemView
        wangCell.findViewById<android.view.View>(R.id.user_remove).performClick()
        // One member plus the two control cells gives three.
        assertEquals(3, adapter.count)

        // The name has spaces at both ends. The check on channel.name below expects them trimmed
        // away.
        activity.findViewById<EditText>(R.id.etChannelName).setText("  产品频道 ")
        activity.findViewById<TextView>(R.id.tvNewChannel).performClick()
        // Creating the channel is asynchronous. The activity finishing marks the end of it.
        idleUntil { activity.isFinishing }

        // single() fails unless this query returns exactly one channel.
        val channel = remoteQueryAllChannelListSync(context, "", true, false, 0, 20).single()
        assertEquals("产品频道", channel.name)
        val memberIds = remoteQueryJoinedChannelDetailSync(context, channel.channelId.id).channel!!.members.map { it.memberId.id }.toSet()
        // The creator is a member even though only lina is left in the grid, so the set is the
        // signed-in user plus lina.
        assertEquals(setOf(me.id, server.store().userByLoginName("lina").id), memberIds)
    }

    @Test
    fun aBlankNameCreatesNoChannel() {
        val activity = Robolectric.buildActivity(NewChannelActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etChannelName).setText("   ")
        activity.findViewById<TextView>(R.id.tvNewChannel).performClick()
        // Idling the main looper runs any work the click posted before the checks are made.
        shadowOf(Looper.getMainLooper()).idle()

        // A name of only spaces is rejected. The activity stays open and the server holds no
        // channel.
        assertTrue(!activity.isFinishing)
        assertTrue(remoteQueryAllChannelListSync(context, "", true, false, 0, 20).isEmpty())
    }
}
