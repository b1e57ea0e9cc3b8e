/*
 * Drives the chat detail screen with classified and two-factor protected messages from one peer,
 * and checks the text each message shows. login() clears the peer's stored messages and session
 * data, logs in a user in org1 and installs domain settings with classified messages enabled at
 * two levels. clear() undoes these steps after each test. Tests either seed a message before
 * opening the chat or pass a message straight to fragment.textOf. The protected-message tests set
 * the time of the last password check before opening the chat, so it falls on either side of a
 * ten-minute window. One test drives TfaLoginPwdConfirmDialog directly.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.ClassifiedLevel
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ClassifiedChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.TfaLoginPwdConfirmDialog
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.w6s.base.BasicApplication
import com.selnotro.atwork.idleUntil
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

/** Two-factor protected and classified messages in the chat session screen. */
@RunWith(RobolectricTestRunner::class)
class ProtectedMessagesTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The conversation id used by every test; the clean-up in login() and clear() is keyed on it.
     */
    private val peer = "lina"

    @Before
    fun login() {
        // the messages' store outlives a test: the chat starts without what earlier tests left with this peer
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d"; mName = "我" })
        // org1 is the reader's organisation, which the classified test compares against each
        // message's organisation.
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org1")
        // Domain settings are static, shared state, so clear() sets them back to null after each
        // test.
        BasicApplication.sDomainSettings = DomainSettings().apply {
            classifiedLevelMsgEnabled = true
            // Two levels, 1 and 2; the description of level 2 is the value
            // getClassifiedLevelDescByLevel(2) must return below.
            classifiedLevels = listOf(ClassifiedLevel(1, "内部", "内部", "内部", false), ClassifiedLevel(2, "秘密", "秘密", "秘密", false))
        }
    }

    @After
    fun clear() {
        BasicApplication.sDomainSettings = null
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(peer, 1000))
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    /**
     * Turns any message into one received from the peer by the user "me", already marked as sent.
     */
    private fun <T : ChatPostMessage> T.fromPeer(): T = apply {
        from = peer
        to = "me"
        mFromType = ParticipantType.User
        mToType = ParticipantType.User
        chatSendType = ChatSendType.RECEIVER
        chatStatus = ChatStatus.Sended
    }

    private fun openChat(): ChatDetailFragment {
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer)).setup().get()
        return activity.fragment as ChatDetailFragment
    }

    /**
     * Each call builds a new classified text with a level and an owning organisation. The id
     * combines both: level 2 in org1 gives c-2-org1.
     */
    private fun classified(level: Int, org: String) = ClassifiedChatMessage.newBuilder()
        .setClassifiedMessage(TextChatMessage.newTextMessage("三季度预算"))
        .setTo("me").setToType(ParticipantType.User)
        .setClassifiedInfo(level, org, "总部")
        .build("c-$level-$org", 1000).fromPeer()

    @Test
    fun aClassifiedMessageIsShownOnlyToReadersOfItsOrganisationWithTheLevel() {
        val fragment = openChat()

        // A reader at level 1 sees only the placeholder for a level 2 message, even in their own
        // organisation.
        PersonalShareInfo.getInstance().setUserClassifiedLevel(context, 1)
        assertEquals("[密级消息]", fragment.textOf(classified(2, "org1")))

        PersonalShareInfo.getInstance().setUserClassifiedLevel(context, 2)
        assertEquals("三季度预算", fragment.textOf(classified(2, "org1")))
        // The level is high enough, but the message belongs to org2, not the reader's org1, so the
        // placeholder is shown.
        assertEquals("[密级消息]", fragment.textOf(classified(2, "org2")))
        assertEquals("秘密", ClassifiedMsgHelper.getClassifiedLevelDescByLevel(2))
    }

    @Test
    fun aProtectedMessageShowsItsContentOnlyOnceChecked() {
        val protected = TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("工资单"))
            .setTo("me").setToType(ParticipantType.User).build("tfa-1", 1000).fromPeer()
        ChatSessionDataWrap.getInstance().receiveChatMessage(protected, false)
        val fragment = openChat()
        idleUntil { fragment.messages.isNotEmpty() }

        // Until the message is checked, it shows the click-to-look prompt instead of its content.
        val shown = fragment.messages.single()
        assertEquals(context.getString(R.string.click_to_look), fragment.textOf(shown))
        // Setting the check status alone is enough for textOf to show the content.
        shown.mCheck = CheckStatus.CHECK.value
        assertEquals("工资单", fragment.textOf(shown))
    }

    @Test
    fun thePasswordPromptPassesOnlyATypedPassword() {
        val fragment = openChat()
        val typed = ArrayList<String>()
        val dialog = TfaLoginPwdConfirmDialog()
        dialog.setConfirmListener(object : TfaLoginPwdConfirmDialog.ConfirmListener {
            override fun confirm(pwd: String, tvErrorTip: TextView, rlSecureCodeLayout: android.widget.RelativeLayout,
                                 ivSecureCodeRefresh: android.widget.ImageView, ivSecureCode: android.widget.ImageView, etSecureCode: EditText) {
                typed.add(pwd)
            }
        })
        // The dialog is shown through the fragment's manager, and the looper is drained so that
        // its view exists.
        dialog.show(fragment.parentFragmentManager, "tfa_login_pwd_verify")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()

        // A password made only of spaces never reaches the listener.
        view.findViewById<EditText>(R.id.et_pwd).setText("   ")
        view.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(emptyList<String>(), typed)

        // Surrounding spaces are trimmed before the password is passed on.
        view.findViewById<EditText>(R.id.et_pwd).setText(" Welcome#2024 ")
        view.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(listOf("Welcome#2024"), typed)
    }

    /**
     * Seeds one message, opens the chat, and returns the fragment together with the message as the
     * fragment holds it.
     */
    private fun openChatWith(message: ChatPostMessage): Pair<ChatDetailFragment, ChatPostMessage> {
        ChatSessionDataWrap.getInstance().receiveChatMessage(message, false)
        val fragment = openChat()
        idleUntil { fragment.messages.isNotEmpty() }
        return fragment to fragment.messages.single()
    }

    /**
     * Each test gives its own id, so the messages of different tests cannot be confused.
     */
    private fun protectedPayslip(id: String) = TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("工资单"))
        .setTo("me").setToType(ParticipantType.User).build(id, 1000).fromPeer()

    @Test
    fun aTapWithinTenMinutesOfThePasswordCheckOpensAProtectedMessage() {
        // A check nine minutes ago is inside the ten-minute window, so a tap opens the message
        // without asking again.
        PersonalShareInfo.getInstance().setTfaVerifyTime(context, System.currentTimeMillis() - 9 * 60 * 1000L)
        val (fragment, shown) = openChatWith(protectedPayslip("tfa-2"))

        fragment.tfaClick(shown)

        assertEquals("工资单", fragment.textOf(shown))
    }

    @Test
    fun aTapLongAfterThePasswordCheckAsksForThePasswordFirst() {
        // A check eleven minutes ago is past the window, so the tap asks for the password and the
        // message stays hidden.
        PersonalShareInfo.getInstance().setTfaVerifyTime(context, System.currentTimeMillis() - 11 * 60 * 1000L)
        val (fragment, shown) = openChatWith(protectedPayslip("tfa-3"))

        fragment.tfaClick(shown)
        // Idling commits the dialog's fragment transaction, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(fragment.parentFragmentManager.findFragmentByTag("tfa_login_pwd_verify") is TfaLoginPwdConfirmDialog)
        assertEquals(context.getString(R.string.click_to_look), fragment.textOf(shown))
    }
}
