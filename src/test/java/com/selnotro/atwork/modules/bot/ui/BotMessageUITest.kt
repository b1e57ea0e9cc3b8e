/*
 * Calls the top-level helpers displayBotName and refreshBotTagView on plain views inside a bare
 * FragmentActivity. The messages are built by hand and no server is involved.
 */
package com.selnotro.atwork.modules.bot.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.RefreshTagViewCarrier
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.fragment.app.FragmentActivity

/** A bot's name on chat messages: the sender when a bot sent it, the recipient otherwise. */
@RunWith(RobolectricTestRunner::class)
class BotMessageUITest {

    @Test
    fun aWebhookMessageShowsTheBotsNameAndAMessageToABotTheRecipient() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The message has both a sender name and a recipient name, so the expected text shows
        // which one is chosen. With mFromType set to Webhook, the sender's mMyName is used.
        val fromWebhook = TextChatMessage().apply {
            from = "webhook-daily"
            mFromType = ParticipantType.Webhook
            mMyName = "日报机器人"
            to = "u_1"
            mDisplayName = "张伟"
        }
        val tvFrom = TextView(activity)
        tvFrom.displayBotName(fromWebhook, null)
        // The name is set asynchronously, hence the wait before the check.
        idleUntil { tvFrom.text.isNotEmpty() }
        assertEquals("日报机器人", tvFrom.text.toString())

        val toBot = TextChatMessage().apply {
            from = "u_1"
            mMyName = "张伟"
            to = "bot-helper"
            // Here the sender is a user and the recipient a bot, so the recipient's mDisplayName
            // is shown instead.
            mToType = ParticipantType.Bot
            mDisplayName = "助手"
        }
        val tvTo = TextView(activity)
        tvTo.displayBotName(toBot, null)
        idleUntil { tvTo.text.isNotEmpty() }
        assertEquals("助手", tvTo.text.toString())
    }

    @Test
    fun aBotsMessageGetsTheBotTag() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val row = LinearLayout(activity)
        refreshBotTagView(row, RefreshTagViewCarrier("delivery-1", mutableListOf()))
        // The tag row is made visible and holds exactly one text.
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(listOf("机器人"), visibleTexts(row))
    }
}
