/*
 * Covers a channel's share-link screens against a server started for each test. setUp creates a
 * channel owned by the signed-in user with no other members. One test goes from the link list to
 * the create screen and back, requiring the new link on the list and on the server. The other
 * checks that the create button stays disabled for a blank name.
 */
package com.selnotro.atwork.modules.channel.ui

import android.app.Activity
import android.content.Context
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryChannelShareListSync
import com.selnotro.atwork.modules.channel.ui.activity.ChannelShareListActivity
import com.selnotro.atwork.modules.channel.ui.activity.CreateChannelShareLinkActivity
import com.selnotro.atwork.nextStarted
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
import stubserver.StubServer

/** A channel's share links: the list, and creating one from it. */
@RunWith(RobolectricTestRunner::class)
class ChannelShareLinkScreensTest {

    private lateinit var server: StubServer
    private lateinit var channelId: String
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // The owner id is read from LoginUserInfo after signInAs, so the channel belongs to the
        // signed-in user.
        channelId = remoteCreateChannelSync(context, CreateChannelRequest(
            ownerId = LoginUserInfo.getInstance().getLoginUserId(context), name = "产品发布", members = arrayListOf()
        )).channelId.id
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aLinkCreatedFromTheListShowsInTheList() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelShareListActivity.startActivity(host, channelId, "产品发布", "", 1, false)
        val list = Robolectric.buildActivity(ChannelShareListActivity::class.java, host.nextStarted()).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvChannelShare)
        // The empty-state view shows once the empty list has loaded, so waiting on it means the
        // fetch has finished.
        idleUntil { list.findViewById<android.view.View>(R.id.layout_no_data).isShown }
        assertEquals(0, rv.adapter!!.itemCount)

        // The right title-bar icon starts the create screen; the class-name check confirms which
        // screen was started.
        list.findViewById<android.view.View>(R.id.title_bar_common_right_img).performClick()
        val createIntent = list.nextStarted()!!
        assertEquals(CreateChannelShareLinkActivity::class.java.name, createIntent.component!!.className)
        val create = Robolectric.buildActivity(CreateChannelShareLinkActivity::class.java, createIntent).setup().get()
        val button = create.findViewById<android.view.View>(R.id.tv_create_channel_link)
        // With surrounding spaces the button is still enabled, and the server ends up with the
        // trimmed name 外部合作伙伴.
        create.findViewById<EditText>(R.id.et_edit_name).setText("  外部合作伙伴  ")
        assertTrue(button.isEnabled)
        button.performClick()

        // The list screen must show the new link without being rebuilt, while the create screen
        // finishes.
        idleUntil { rv.adapter!!.itemCount == 1 }
        assertTrue(create.isFinishing)
        assertEquals(listOf("外部合作伙伴"), remoteQueryChannelShareListSync(context, channelId).map { it.name })
    }

    @Test
    fun aBlankNameKeepsTheCreateButtonDisabled() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreateChannelShareLinkActivity.startActivity(host, channelId, "产品发布")
        val create = Robolectric.buildActivity(CreateChannelShareLinkActivity::class.java, host.nextStarted()).setup().get()
        // Whitespace only counts as blank, so the button stays disabled.
        create.findViewById<EditText>(R.id.et_edit_name).setText("   ")
        assertFalse(create.findViewById<android.view.View>(R.id.tv_create_channel_link).isEnabled)
    }
}
