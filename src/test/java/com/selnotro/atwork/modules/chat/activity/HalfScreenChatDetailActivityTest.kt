/*
 * Opens the half-screen chat activity for lina with a summary text. It checks the arguments the
 * activity hands to the chat fragment, then closes the activity by tapping the backdrop behind it.
 * The stub server and the sign-in give the chat a real peer to load.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.os.Looper
import android.view.View
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HalfScreenChatDetailActivityTest {

    private lateinit var server: StubServer
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun opensTheChatInHalfScreenAndClosesFromTheBackdrop() {
        val intent = HalfScreenChatDetailActivity.getRouteIntent(context, peer.id, "会议纪要")
        val activity = Robolectric.buildActivity(HalfScreenChatDetailActivity::class.java, intent).setup().get()

        val fragment = activity.fragment as ChatDetailFragment
        // The fragment receives the peer id under 'Identifier', the half-screen flag, and the
        // summary passed to getRouteIntent.
        assertEquals(peer.id, fragment.requireArguments().getString("Identifier"))
        assertTrue(fragment.requireArguments().getBoolean("HALF_SCREEN_OPEN"))
        assertEquals("会议纪要", fragment.requireArguments().getString(ChatDetailFragment.DATA_SUMMARY_CONTENT))

        // The backdrop is taken as the first child of the fragment container's parent, so this
        // lookup depends on the order of the layout.
        val backdrop = (activity.findViewById<View>(com.selnotro.atwork.R.id.fragmentContainer).parent as android.view.ViewGroup).getChildAt(0)
        assertEquals(View.VISIBLE, backdrop.visibility)
        backdrop.performClick()
        // Advancing the main looper's clock by a second runs work posted with a delay after the
        // tap, before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
    }
}
