/*
 * Drives the conversation's bot list screen against the server and conversation that
 * BotTestSupport sets up. Each test first puts bots into the conversation through BotManager, then
 * opens BotListActivity for that conversation. It waits for the adapter to reach an expected row
 * count, then taps rows or the buttons inside them. Results are checked in the server's store
 * through BotArea.conversation rather than only on screen. Row positions rely on the list's order:
 * a title row first, bots under it, the webhook entry last.
 */
package com.selnotro.atwork.modules.bot

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.bot.ui.activity.WebhookBotDetailActivity
import com.selnotro.atwork.visibleTexts
import android.widget.EditText
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.modules.bot.ui.activity.BotListActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.BotArea
import com.selnotro.atwork.idleUntil

/** The conversation's bot list: the added bot and the webhook entry; removing the bot from its row; the bot apps to add; renaming a webhook bot. */
@RunWith(RobolectricTestRunner::class)
class BotListActivityTest {

    /**
     * A fresh BotTestSupport is made for every test in setUp, so each test gets its own server,
     * sign-in and randomly named group conversation.
     */
    private lateinit var t: BotTestSupport

    @Before
    fun setUp() {
        t = BotTestSupport()
        // Clearing BotManager and then fetching the accessible bot apps with the cache off starts
        // each test from the server's current app list, not from one left by an earlier test in
        // the same process.
        BotManager.clear()
        runBlocking { BotManager.queryAllAccessBotAppsSuspend(cache = false) }
    }

    @After
    fun tearDown() {
        // Stops this test's server; the next setUp starts another one.
        t.server.stop()
    }

    @Test
    fun listsTheAddedBotAndRemovesItFromItsRow() {
        // BotManager is cleared right after the add, so the screen opened next has to load the
        // conversation's bots itself instead of starting from what the add left behind.
        runBlocking { BotManager.addBot(t.context, Bot(botInfo = BotInfo(id = "bot-schedule", name = "日程助手")), t.conversation).first() }
        BotManager.clear()

        val intent = Intent(t.context, BotListActivity::class.java)
            .putExtra("DATA_OWNER_OR_ADMIN", true)
            .putExtra(SourceContext::class.java.toString(), t.conversation)
        // setup() takes the activity through create, start and resume, so its loading has already
        // begun before the wait below.
        val activity = Robolectric.buildActivity(BotListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_bot_list)
        // a title row, the added bot, and the entry that adds a webhook bot
        idleUntil { list.adapter?.itemCount == 3 }
        // RecyclerView binds view holders only when it is laid out. Without this exact measure and
        // layout, findViewHolderForAdapterPosition returns null and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_remove_bot).performClick()
        // The map is fetched once, before any wait, and polled afterwards, so both waits depend on
        // it following the store's later changes.
        val bots = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)
        idleUntil { bots.isEmpty() }
        // The count falls from 3 to 1, so removing the only bot takes a second row away with it.
        idleUntil { list.adapter?.itemCount == 1 }
        assertEquals(0, bots.size)
    }

    /**
     * Opens BotListActivity for t.conversation with the same extras as the first test and hands
     * back its list. Callers still wait for the rows and call layout before reaching any view
     * holder.
     */
    private fun open(): RecyclerView {
        val intent = Intent(t.context, BotListActivity::class.java)
            .putExtra("DATA_OWNER_OR_ADMIN", true)
            .putExtra(SourceContext::class.java.toString(), t.conversation)
        val activity = Robolectric.buildActivity(BotListActivity::class.java, intent).setup().get()
        return activity.findViewById(R.id.rv_bot_list)
    }

    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun theSyncedBotAppsAreOfferedAndOneIsAdded() {
        // the app sync after login brings the domain's bot apps
        AppManager.getInstance().appCheckUpdateController.initAppsSyncData("org_hq", t.context, null, true)
        // The app sync finishes asynchronously. Only once AppManager reports bot apps is
        // BotManager queried again, because the query in setUp ran before these apps existed.
        idleUntil { AppManager.getInstance().queryAllAccessBotsSync().isNotEmpty() }
        runBlocking { BotManager.queryAllAccessBotAppsSuspend(cache = false) }

        val list = open()
        // the "not added" title, the two bot apps, and the webhook entry
        idleUntil { list.adapter?.itemCount == 4 }
        layout(list)
        // containsAll keeps the check independent of the order in which the two apps are shown.
        assertEquals(true, visibleTexts(list).containsAll(listOf("翻译助手", "日程助手")))

        // Position 1 is the first bot app under the title. Its add button is tapped here, not the
        // row itself.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_add_bot).performClick()
        val bots = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)
        // The server holds the new bot before the list is checked. The list then grows from 4 to 5
        // rows, because the added bot brings its own title row while the untaken app keeps its
        // title and the webhook entry stays.
        idleUntil { bots.size == 1 }
        // the added title and bot, then the one still to add
        idleUntil { list.adapter?.itemCount == 5 }
    }

    /** The bot list's webhook bot (its second row) tapped: its detail screen. */
    private fun openTheWebhookBotsDetail(): WebhookBotDetailActivity {
        val list = open()
        // With one webhook bot added, the list holds the title, that bot and the webhook entry, so
        // the bot sits at position 1.
        idleUntil { list.adapter?.itemCount == 3 }
        layout(list)
        // Tapping the whole row, not a button inside it, is what starts the detail screen.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Robolectric only records started activities, so the recorded intent is taken and the
        // detail screen is built from it by hand.
        val started = shadowOf(list.context as android.app.Activity).nextStartedActivity
        assertEquals(WebhookBotDetailActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(WebhookBotDetailActivity::class.java, started).setup().get()
    }

    @Test
    fun aWebhookBotIsRenamedFromItsDetail() {
        val added = runBlocking {
            // addBot's flow yields a list of bots. The first emission is taken, then its first
            // bot, which carries the id the server assigned.
            BotManager.addBot(t.context, Bot(botInfo = BotInfo(name = "日报推送", desc = "每天推送日报", type = "webhook")), t.conversation).first()
        }.first()
        BotManager.clear()
        val detail = openTheWebhookBotsDetail()
        detail.findViewById<EditText>(R.id.et_bot_name).setText("周报推送")
        // The title bar's right-hand text is the save action for the edited name.
        detail.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        val bots = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)
        // The detail finishes itself after saving, so waiting for isFinishing waits for the save.
        idleUntil { detail.isFinishing }
        // Exactly one key, the original id: the rename updated the bot in place and did not add
        // another.
        assertEquals(listOf(added.id), bots.keys.toList())
        assertEquals("周报推送", bots.values.single().getAsJsonObject("bot").get("name").asString)
    }

    @Test
    fun aPresetIconPickedInTheDetailIsSaved() {
        runBlocking { BotManager.addBot(t.context, Bot(botInfo = BotInfo(name = "日报推送", desc = "每天推送日报", type = "webhook")), t.conversation).first() }
        BotManager.clear()
        val detail = openTheWebhookBotsDetail()

        // Position 2 is the third preset icon, which matches the 3 at the end of the expected
        // avatar name.
        detail.findViewById<android.widget.GridView>(R.id.grid_pre_icon).performItemClick(null, 2, 2)
        detail.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        idleUntil { detail.isFinishing }
        // Here the store is read only after the detail has finished, so only the saved state is
        // checked.
        val bots = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)
        assertEquals("icon_webhook_bot_3", bots.values.single().getAsJsonObject("bot").get("avatar").asString)
    }
}
