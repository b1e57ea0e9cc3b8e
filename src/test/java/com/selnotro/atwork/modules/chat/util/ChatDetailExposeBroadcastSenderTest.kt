/*
 * Checks that ChatDetailExposeBroadcastSender.doNotCheckSession closes only the chat screen open
 * for the session id it is given. A user is logged in before each test, and the session data is
 * cleared after it. The test opens a chat for one group, signals a different group and then the
 * open one. It drains the main looper after each signal, so the broadcast is handled before
 * isFinishing is read.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.os.Looper
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A closed session (dismissed group, left member) takes its open chat screen away, and only that one. */
@RunWith(RobolectricTestRunner::class)
class ChatDetailExposeBroadcastSenderTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d"; mName = "我" })
        LoginUserInfo.getInstance().setLoginUserAccessToken(context, "token-of-me")
    }

    @After
    fun clear() {
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @Test
    fun theChatOfAClosedSessionLeavesAndOthersStay() {
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, "group-1")).setup().get()

        // A session id that does not match must leave the open screen alone.
        ChatDetailExposeBroadcastSender.doNotCheckSession(context, "group-2")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        // The matching session id makes the screen start finishing.
        ChatDetailExposeBroadcastSender.doNotCheckSession(context, "group-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
