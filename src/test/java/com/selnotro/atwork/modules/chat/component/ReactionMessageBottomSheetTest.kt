/*
 * A Robolectric test of the bottom sheet that lists who reacted with a sticker. `@Before` starts a
 * stub server, points the global API URL at it and logs in user "me". `@After` stops the server,
 * then removes the peer's stored messages and clears the session data, so no message carries into
 * another test. The test receives a notice from the peer and opens its chat. It reacts with a
 * sticker, waits for the reaction to land on the message, then opens the sheet. Last, it measures
 * and lays out the sheet's pager and its first page by hand before counting rows.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.bottomsheet.ReactionMessageClientView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

@RunWith(RobolectricTestRunner::class)
class ReactionMessageBottomSheetTest {

    /**
     * A getter, so every use reads the application Robolectric created for the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val peer = "lina"
    private lateinit var server: StubServer

    @Before
    fun login() {
        server = StubServer.start()
        // `API_URL` is a global static. It is set before login so later requests reach this test's
        // stub server.
        AtworkConfig.API_URL = server.apiUrl()
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d"; mName = "我" })
    }

    @After
    fun clear() {
        server.stop()
        // Removes up to the 1000 latest stored messages of the peer's chat.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @Test
    fun tappingAReactionListsWhoReactedWithIt() {
        val notice = CalendarTextMessage().apply {
            from = peer; to = "me"; mFromType = ParticipantType.User; mToType = ParticipantType.User
            chatSendType = ChatSendType.RECEIVER; chatStatus = ChatStatus.Sended; deliveryTime = 1000; content = "周会"
        }
        // The message is put into the session before the activity is built, so the chat opens with
        // it already present.
        ChatSessionDataWrap.getInstance().receiveChatMessage(notice, false)
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer)).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        // Messages load asynchronously. `single()` on the next line needs exactly one to have
        // arrived.
        idleUntil { fragment.messages.isNotEmpty() }
        val message = fragment.messages.single()
        fragment.react(message, "👍")
        // The reaction comes back through the stub server asynchronously, so the test waits until
        // the sticker shows up on the same message object.
        idleUntil { message.messageReactions.any { it.sticker == "👍" } }

        // Opens the sheet for the first reaction's first client of type "User". `first` throws if
        // that reaction has no such client.
        fragment.showReactionMessageItemClicked(message, message.messageReactions[0].clients.first { it.type == "User" }, "👍")
        // Drains the looper so the sheet's fragment transaction is committed before the lookup by
        // the "reaction_message" tag.
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = fragment.parentFragmentManager.findFragmentByTag("reaction_message") as ReactionMessageBottomSheet
        val pager = sheet.binding.rvUserItem
        // The sheet gets no real layout pass here. Measuring and laying out the pager at 1080×2000
        // makes it create its first page, so `getChildAt(0)` is not null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 2000)
        val page = pager.getChildAt(0) as ReactionMessageClientView
        val rows = page.binding.rvReactionMessageUser
        // `AT_MOST` lets the user list take the height of its rows, and the layout call then binds
        // them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, 2000)
        // Only the logged-in user reacted, so there is one row. Its "you" marker must be visible.
        assertEquals(1, rows.childCount)
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<TextView>(R.id.tvYou).visibility)
        // One sticker was used, so the sheet has one sticker tab.
        assertEquals(1, sheet.binding.tlSticker.tabCount)
    }
}
