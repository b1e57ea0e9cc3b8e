/*
 * Calls BotManager directly, with no screen, against the server and conversation that
 * BotTestSupport provides. Each call's flow is read with first(), so a call ends at its first
 * result. Server refusals surface as HttpResultException carrying the status code.
 */
package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.modules.bot.data.local.cache.BotCache
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.BotUI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Adding, listing and removing a conversation's bots, as the bot screens do it. */
@RunWith(RobolectricTestRunner::class)
class BotManagerTest {

    private lateinit var t: BotTestSupport

    @Before
    fun setUp() {
        t = BotTestSupport()
        BotManager.clear()
    }

    @After
    fun tearDown() {
        t.server.stop()
    }

    /**
     * The group's sourceId serves as the participant id that the bot queries take.
     */
    private val participantId get() = t.conversation.sourceId!!

    @Test
    fun anAddedBotIsListedWithItsCommandsAndCanBeRemoved() = runBlocking {
        val bot = Bot(botInfo = BotInfo(id = "bot-translate", name = "翻译助手"))
        val added = BotManager.addBot(t.context, bot, t.conversation).first()
        assertEquals(listOf("bot-translate"), added.map { it.id })
        // The request carried only an id and a name, so these commands come back from the server's
        // definition of that bot app.
        assertEquals(listOf("翻译", "语言"), added[0].botCommandBearer!!.commands.map { it.name })

        val listed = BotManager.queryConversationBotsOrNullFlow(t.context, participantId, "DISCUSSION", true).first()
        assertEquals(listOf("bot-translate"), listed.map { it.id })

        BotManager.removeBot(t.context, listed[0], t.conversation).first()
        // Both the cache and a fresh query are checked, so a removal that cleared only one of them
        // would fail.
        assertTrue(BotCache.getConversationBots(participantId)!!.isEmpty())
        assertTrue(BotManager.queryConversationBotsOrNullFlow(t.context, participantId, "DISCUSSION", true).first().isEmpty())
    }

    @Test
    fun aWebhookBotGetsAnAddressThatCanBeReset() = runBlocking {
        val bot = Bot(botInfo = BotInfo(name = "日报推送", type = BotUI.WEBHOOKTYPE))
        val added = BotManager.addBot(t.context, bot, t.conversation).first().single()
        // The request had no id, so the server assigns one. It also records the signed-in user as
        // the creator.
        assertTrue(added.id.isNotEmpty())
        assertEquals(t.me.name, added.botInfo.creator!!.name)
        val address = added.webhook!!
        assertTrue(address.startsWith("/webhooks/"))

        // The reset is made by the bot's id, and the bot it returns must carry a different
        // address.
        val reset = BotManager.resetWebhook(t.context, added.id, t.conversation).first()
        assertNotEquals(address, reset.webhook)
    }

    @Test
    fun aBotThatIsNoBotAppCantBeAdded() = runBlocking {
        try {
            // fail throws an AssertionError, which the catch below does not take, so an unexpected
            // success still fails the test.
            BotManager.addBot(t.context, Bot(botInfo = BotInfo(id = "no-such-bot")), t.conversation).first()
            fail("an unknown bot was added")
        } catch (e: HttpResultException) {
            assertEquals(404, e.errorCode)
        }
    }

    @Test
    fun aWebhookBotWithoutANameIsRefused() = runBlocking {
        try {
            // A name made only of spaces counts as no name and is refused with 400.
            BotManager.addBot(t.context, Bot(botInfo = BotInfo(name = "  ", type = BotUI.WEBHOOKTYPE)), t.conversation).first()
            fail("a nameless webhook bot was added")
        } catch (e: HttpResultException) {
            assertEquals(400, e.errorCode)
        }
    }
}
