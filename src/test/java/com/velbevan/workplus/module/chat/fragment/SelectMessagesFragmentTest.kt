/*
 * Checks the message picker. setUp starts a stub server, clears the peer's stored messages and
 * signs in. Each test then stores text messages from that peer at chosen delivery times and opens
 * SelectMessagesActivity with a list of preselected delivery ids. The fragment shows the chat in
 * delivery order and keeps the ticked ids. confirm() returns the ticked ids in chat order under
 * DATA_SELECT_LIST and finishes the activity only when at least one is ticked.
 */
package com.velbevan.workplus.module.chat.fragment

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.workplus.module.chat.activity.SelectMessagesActivity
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

@RunWith(RobolectricTestRunner::class)
class SelectMessagesFragmentTest {

    private lateinit var server: StubServer
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        peer = server.store().userByLoginName("lina")
        // the message store outlives a test: start each with an empty chat
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer.id, 1000))
        signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds a text message from the peer to the signed-in user, stamps its delivery time and
     * writes it into the local MessageRepository, the store the picker lists.
     */
    private fun stored(text: String, time: Long): TextChatMessage = TextChatMessage.newTextMessage(text).apply {
        from = peer.id
        to = LoginUserInfo.getInstance().getLoginUserId(context)
        deliveryTime = time
        MessageRepository.getInstance().batchInsertMessages(listOf(this))
    }

    /**
     * pre is the list of delivery ids handed to the activity as already ticked.
     */
    private fun open(pre: ArrayList<String>): Pair<Activity, SelectMessagesFragment> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = SelectMessagesActivity.getIntent(host, peer.id, pre)
        val activity = Robolectric.buildActivity(SelectMessagesActivity::class.java, intent).setup().get()
        return activity to activity.fragment as SelectMessagesFragment
    }

    @Test
    fun tickedMessagesAreReturnedInChatOrder() {
        val first = stored("第一条", 1_000)
        stored("第二条", 2_000)
        val third = stored("第三条", 3_000)
        // Only the third message arrives ticked.
        val (activity, fragment) = open(arrayListOf(third.deliveryId))

        assertEquals(listOf("第一条", "第二条", "第三条"), fragment.messages.map { (it as TextChatMessage).text })
        assertEquals(setOf(third.deliveryId), fragment.selectedIds)
        // Position 0 is the earliest message; toggling it ticks it too, so two are ticked.
        fragment.toggle(0)

        assertTrue(fragment.confirm())
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result lists first before third, in chat order, even though first was ticked after
        // third.
        assertEquals(arrayListOf(first.deliveryId, third.deliveryId), result.resultIntent.getStringArrayListExtra("DATA_SELECT_LIST"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nothingTickedReturnsNothing() {
        val only = stored("第一条", 1_000)
        // The id that is not in this chat is dropped, so only the stored message starts ticked.
        val (activity, fragment) = open(arrayListOf(only.deliveryId, "not-in-this-chat"))

        assertEquals(setOf(only.deliveryId), fragment.selectedIds)
        // Toggling the only ticked message clears it, leaving nothing ticked.
        fragment.toggle(0)

        assertFalse(fragment.confirm())
        // With nothing to return, the screen stays open.
        assertFalse(activity.isFinishing)
    }
}
