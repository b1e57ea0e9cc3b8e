package com.selnotro.atwork.modules.bot

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.modules.bot.service.BotManager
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

/** The conversation's bot list: the added bot and the webhook entry; removing the bot from its row. */
@RunWith(RobolectricTestRunner::class)
class BotListActivityTest {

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

    @Test
    fun listsTheAddedBotAndRemovesItFromItsRow() {
        runBlocking { BotManager.addBot(t.context, Bot(botInfo = BotInfo(id = "bot-schedule", name = "日程助手")), t.conversation).first() }
        BotManager.clear()

        val intent = Intent(t.context, BotListActivity::class.java)
            .putExtra("DATA_OWNER_OR_ADMIN", true)
            .putExtra(SourceContext::class.java.toString(), t.conversation)
        val activity = Robolectric.buildActivity(BotListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_bot_list)
        // a title row, the added bot, and the entry that adds a webhook bot
        t.waitUntil { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_remove_bot).performClick()
        val bots = BotArea.conversation(t.server.store(), t.conversation.sourceId!!)
        t.waitUntil { bots.isEmpty() }
        t.waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(0, bots.size)
    }
}
