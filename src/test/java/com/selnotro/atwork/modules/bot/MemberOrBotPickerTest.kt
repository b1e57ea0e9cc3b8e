/*
 * Builds DiscussionMemberSelectOrBotActivity from a fixed list of bots carried in the intent from
 * getIntent, with no server. Each test switches the ViewPager to the bots page. The shared helper
 * then lays the list out, taps a row, confirms, and reads the result code and the DATA_BOT_LIST
 * extra from the activity's shadow.
 */
package com.selnotro.atwork.modules.bot

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.modules.bot.ui.activity.DiscussionMemberSelectOrBotActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Choosing a bot in the group's member-or-bot picker; webhook bots are not offered. */
@RunWith(RobolectricTestRunner::class)
class MemberOrBotPickerTest {

    @Test
    fun thePickedBotComesBackAndWebhooksAreLeftOut() {
        val bots = listOf(
            Bot(botInfo = BotInfo(id = "bot-schedule", name = "日程助手")),
            Bot(botInfo = BotInfo(id = "bot-weather", name = "天气")),
            Bot(botInfo = BotInfo(id = "hook-ci", name = "构建通知", type = "webhook")))
        val intent = DiscussionMemberSelectOrBotActivity.getIntent(RuntimeEnvironment.getApplication(), bots,
            DiscussionMemberSelectControlAction().apply { discussionId = "group-1" })
        val activity = Robolectric.buildActivity(DiscussionMemberSelectOrBotActivity::class.java, intent).setup().get()

        // Page 1 is the bots page. Idling the main looper lets the page switch finish before the
        // list is looked up.
        activity.findViewById<ViewPager>(R.id.vp_member_select_or_bot).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_select_bot)
        // Three bots went in and two are listed. The webhook bot is dropped and the rest keep
        // their order, so the weather bot sits at position 1.
        assertEquals(2, list.adapter!!.itemCount)
        pickTheSecondBotAndConfirm(activity, list)
    }

    @Test
    fun aBotPickedAfterTheScreenIsRecreatedComesBack() {
        val bots = listOf(Bot(botInfo = BotInfo(id = "bot-schedule", name = "日程助手")), Bot(botInfo = BotInfo(id = "bot-weather", name = "天气")))
        val intent = DiscussionMemberSelectOrBotActivity.getIntent(RuntimeEnvironment.getApplication(), bots,
            DiscussionMemberSelectControlAction().apply { discussionId = "group-1" })
        // The controller is kept so that the same activity can be recreated below.
        val controller = Robolectric.buildActivity(DiscussionMemberSelectOrBotActivity::class.java, intent).setup()
        controller.get().findViewById<ViewPager>(R.id.vp_member_select_or_bot).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()

        // a rotation: the screen comes back on the bots page
        val activity = controller.recreate().get()
        // recreate() gives a new activity instance on the same controller. The page is checked and
        // the pick is made on that new instance.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vp_member_select_or_bot).currentItem)
        val list = activity.findViewById<RecyclerView>(R.id.rv_select_bot)
        pickTheSecondBotAndConfirm(activity, list)
    }

    /** Taps the list's second bot (the weather bot) and the confirm button; the screen returns that bot. */
    private fun pickTheSecondBotAndConfirm(activity: Activity, list: RecyclerView) {
        // Without a layout pass the RecyclerView has no view holders, and the !! on the row lookup
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The title bar's right-hand text is the confirm button.
        activity.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Bot>("DATA_BOT_LIST")!!
        // Only the tapped bot comes back, so a single tap selects exactly one bot.
        assertEquals(listOf("bot-weather"), picked.map { it.botInfo.id })
    }
}
