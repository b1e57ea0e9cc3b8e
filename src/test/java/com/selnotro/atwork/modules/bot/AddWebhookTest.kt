/*
 * Adds a webhook bot to a conversation through AddWebhookActivity and its next-step screen, with
 * the bots checked in the stub server's store. Each test creates a fresh BotTestSupport, which
 * supplies the server, context and conversation, and stops its server afterwards. The first test
 * shows that an empty name is refused before any request is made. It then shows that a named bot
 * is stored with type "webhook", and that the next step gets the bot under "DATA_BOT" and shows an
 * address ending in the stored webhook value. The second test first adds an older bot and checks
 * that the next step gets the bot just added, not the old one.
 */
package com.selnotro.atwork.modules.bot

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.activity.AddWebhookActivity
import com.selnotro.atwork.modules.bot.ui.activity.AddWebhookNextStepActivity
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.modules.bot.service.BotManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BotArea
import com.selnotro.atwork.idleUntil

/** Adding a webhook bot in two steps, from the screens, also to a group that has one. */
@RunWith(RobolectricTestRunner::class)
class AddWebhookTest {

    private lateinit var t: BotTestSupport

    @Before
    fun setUp() {
        t = BotTestSupport()
    }

    @After
    fun tearDown() {
        t.server.stop()
    }

    @Test
    fun aNamedWebhookBotIsAddedAndItsAddressShownInTheNextStep() {
        val intent = Intent(t.context, AddWebhookActivity::class.java)
            .putExtra(SourceContext::class.java.toString(), t.conversation)
        val activity = Robolectric.buildActivity(AddWebhookActivity::class.java, intent).setup().get()
        val next = activity.findViewById<TextView>(R.id.title_bar_common_right_text)

        // no name: refused on the screen, nothing reaches the server
        next.performClick()
        assertEquals(t.context.getString(R.string.input_bot_name), ShadowToast.getTextOfLatestToast())
        // An empty conversation area shows that the refusal happened on the screen and that
        // nothing was sent.
        assertTrue(BotArea.conversation(t.server.store(), t.conversation.sourceId!!).isEmpty())

        activity.findViewById<EditText>(R.id.et_bot_name).setText("日报推送")
        next.performClick()
        val bots = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)
        // The bot is stored only after the click has been handled, so the checks below wait for
        // the conversation's bots to appear.
        idleUntil { bots.isNotEmpty() }
        // single() also fails if more or fewer than one bot was stored.
        val added = bots.values.single().getAsJsonObject("bot")
        assertEquals("日报推送", added.get("name").asString)
        assertEquals("webhook", added.get("type").asString)

        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in started when first
        // seen, and the started != null check stops any later call from dropping it.
        idleUntil { started != null || shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(AddWebhookNextStepActivity::class.java.name, started!!.component!!.className)

        @Suppress("DEPRECATION")
        val bot = started!!.getParcelableExtra<Bot>("DATA_BOT")
        val second = Robolectric.buildActivity(AddWebhookNextStepActivity::class.java, started).setup().get()
        val address = second.findViewById<EditText>(R.id.et_webhook_address).text.toString()
        // The address field must end with the webhook value the server stored; the address is the
        // assertion message, so a failure shows it.
        assertTrue(address, address.endsWith(bots.values.single().get("webhook").asString))
        assertTrue(bot!!.id.isNotEmpty())
    }

    @Test
    fun withABotInTheGroupTheNextStepShowsTheBotJustAdded() {
        runBlocking {
            // first() waits for the add flow's first emission, so the older bot is on the server
            // before the screen opens.
            BotManager.addBot(t.context, Bot(botInfo = BotInfo(name = "旧机器人", desc = "早先加的", type = "webhook")), t.conversation).first()
        }
        val intent = Intent(t.context, AddWebhookActivity::class.java)
            .putExtra(SourceContext::class.java.toString(), t.conversation)
        val activity = Robolectric.buildActivity(AddWebhookActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.et_bot_name).setText("日报推送")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        var started: Intent? = null
        idleUntil { started != null || shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        @Suppress("DEPRECATION")
        val bot = started!!.getParcelableExtra<Bot>("DATA_BOT")!!
        assertEquals("日报推送", bot.botInfo.name)
        // Looking up the stored entry by the passed bot's id checks that the next step got the new
        // bot, and !! fails if that id was never stored.
        val stored = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)[bot.id]!!
        val second = Robolectric.buildActivity(AddWebhookNextStepActivity::class.java, started).setup().get()
        val address = second.findViewById<EditText>(R.id.et_webhook_address).text.toString()
        assertTrue(address, address.endsWith(stored.get("webhook").asString))
    }
}
