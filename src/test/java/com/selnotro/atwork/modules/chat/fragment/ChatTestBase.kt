package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.MessageRepository
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubserver.Store
import stubserver.StubServer

/** The chat screen's tests start with the demo user signed in and no chat between him and 李娜 kept from an earlier test. */
abstract class ChatTestBase {

    protected lateinit var server: StubServer
    protected lateinit var me: Store.User
    protected lateinit var lina: Store.User
    protected val context: Context get() = RuntimeEnvironment.getApplication()

    /** The chats opened here; closed after each test, so their receivers don't hear the next one's broadcasts. */
    private val chats = ArrayList<ActivityController<ChatDetailActivity>>()

    @Before
    fun setUp() {
        server = startStubServer()
        lina = server.store().userByLoginName("lina")
        me = signInAs(server)
        clearChat()
        (CommonUtil::class.java.getDeclaredField("lastTriggerTimes").apply { isAccessible = true }.get(CommonUtil) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        chats.forEach { it.pause().stop().destroy() }
        clearChat()
        server.stop()
    }

    private fun clearChat() {
        listOf(lina.id, me.id).forEach { MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(it, 1000)) }
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    protected fun open(controller: ActivityController<ChatDetailActivity>): ChatDetailActivity =
        controller.also { chats.add(it) }.setup().get()

    /** The chat with 李娜 as her card's "发消息" button opens it. */
    protected fun openFromLinasCard(): ChatDetailActivity = openFromCardOf(lina)

    /** The chat with [user] as the user's card's "发消息" button opens it. */
    protected fun openFromCardOf(user: Store.User): ChatDetailActivity {
        val card = Robolectric.buildActivity(PersonalInfoActivity::class.java,
            PersonalInfoActivity.getIntent(context, User().apply { mUserId = user.id; mName = user.name })).setup().get()
        val found = ArrayList<View>()
        card.window.decorView.findViewsWithText(found, "发消息", View.FIND_VIEWS_WITH_TEXT)
        found.filterIsInstance<Button>().single().performClick()
        return open(Robolectric.buildActivity(ChatDetailActivity::class.java, card.nextStarted()))
    }

    /** [this] as a message between the user and 李娜, sent by the user when [mine], at [time]. */
    protected fun <T : ChatPostMessage> T.sent(mine: Boolean, time: Long): T = apply {
        deliveryId = "card-$time"
        from = if (mine) me.id else lina.id
        to = if (mine) lina.id else me.id
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = if (mine) ChatSendType.SENDER else ChatSendType.RECEIVER
        chatStatus = ChatStatus.Sended
        deliveryTime = time
    }

    /** The chat with 李娜 as the session row opens it, showing [messages], its rows laid out. */
    protected fun openChatShowing(vararg messages: ChatPostMessage): ChatDetailFragment {
        messages.forEach { ChatSessionDataWrap.getInstance().receiveChatMessage(it, false) }
        val chat = open(Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, lina.id)))
        val fragment = chat.fragment as ChatDetailFragment
        idleUntil { fragment.messages.size == messages.size }
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 6000)
        return fragment
    }

    protected fun ChatDetailFragment.rowAt(position: Int): View = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    protected fun findText(view: View, title: String): View? {
        if (view is TextView && view.text.toString() == title) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), title)?.let { return it }
        return null
    }
}
