/*
 * Checks ChatDetailFragment's title action, a channel's join bar and the conversation tab bar
 * under Robolectric, using the server, users and context that ChatTestBase provides. openChat puts
 * a session of the wanted id and type into ChatSessionDataWrap before starting ChatDetailActivity,
 * because the expected title action and tabs differ by session type. Robolectric only records
 * activity starts. So the tests read the next started intent, build that activity themselves from
 * it, and act inside it. Outcomes are read back from the server store, from remote sync calls or
 * from the started intents' extras.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.channel.data.remote.remoteCreateChannelSync
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberListActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelModifyActivity
import com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinedChannelDetailSync
import com.selnotro.atwork.modules.discussion.activity.DiscussionNoteActivity
import com.selnotro.atwork.modules.discussion.fragment.DiscussionNoteFragment
import android.widget.EditText
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabBottomPopDialog
import com.selnotro.atwork.modules.conversationTab.ui.activity.ConversationTabFileActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionModifyActivity
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.DiscussionArea
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.activity.BotDetailActivity
import com.selnotro.atwork.modules.bot.ui.activity.BotListActivity
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMembersSync
import com.selnotro.atwork.modules.channel.ui.activity.ChannelMemberCommonListActivity
import com.selnotro.atwork.visibleTexts
import com.velbevan.workplus.ui.component.R as UiR
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import stubserver.Store
import stubserver.StubServer

/** The chat's title action (a group's, a channel's management, a bot chat's bot), a channel's join bar, and the conversation tab bar (a group's notice form). */
@RunWith(RobolectricTestRunner::class)
class ChatDetailTitleAndTabsTest : ChatTestBase() {

    /** The chat of the session as its row in the message tab opens it. */
    private fun openChat(id: String, type: SessionType): ChatDetailFragment {
        // Seeds the session cache before the activity is built, so the screen finds a session of
        // this id and type, with a name and the store's domain.
        ChatSessionDataWrap.getInstance().updateSession(Session(id, type).apply { name = "会话"; mDomainId = server.store().domainId })
        val chat = open(Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, id)))
        return chat.fragment as ChatDetailFragment
    }

    private fun channelOwnedBy(owner: Store.User, member: Store.User): Channel {
        // Creates the channel while signed in as the owner. signInAs without a name then restores
        // the user the tests run as. With owner lina and member wangfang, that user is outside the
        // channel, which the join bar test relies on.
        signInAs(server, owner.username)
        val channel = remoteCreateChannelSync(context, CreateChannelRequest(ownerId = owner.id, name = "产品发布",
            members = arrayListOf(ChannelRequestMember(memberId = member.id, name = member.name))))
        signInAs(server)
        return channel
    }

    /** The channel's management list, as the title action opens it. */
    private fun openManagement(fragment: ChatDetailFragment): android.app.AlertDialog {
        fragment.titleActionView.performClick()
        // Management is a list AlertDialog shown after the click, so the latest dialog is polled
        // until it is showing before it is returned for item clicks.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun aGroupsTitleActionOpensItsManagement() {
        val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
        val fragment = openChat(group.id, SessionType.Discussion)

        fragment.titleActionView.performClick()

        // The also block asserts on the first intent found and passes it through, so the non-null
        // result ends the poll.
        idleUntil { fragment.requireActivity().nextStarted()?.also {
            assertEquals(DiscussionManagerActivity::class.java.name, it.component!!.className)
        } != null }
    }

    @Test
    fun aChannelsTitleActionListsItsScreensAndOpensThem() {
        val channel = channelOwnedBy(me, lina)
        val fragment = openChat(channel.channelId.id, SessionType.Channel)

        val dialog = openManagement(fragment)
        val items = shadowOf(dialog).items.map { it.toString() }
        // containsAll allows extra items, such as 修改简介 and 转让频道 used by later tests, and ignores
        // their order.
        assertTrue(items.containsAll(listOf("修改名称", "频道成员", "管理员", "禁言", "分享链接", "解散频道")))

        // Clicks by the label's index, so reordering the list does not break the test. The intent
        // must carry the channel id as CHANNEL_ID.
        shadowOf(dialog).clickOnItem(items.indexOf("频道成员"))
        val started = fragment.requireActivity().nextStarted()!!
        assertEquals(ChannelMemberListActivity::class.java.name, started.component!!.className)
        assertEquals(channel.channelId.id, started.getStringExtra("CHANNEL_ID"))
    }

    @Test
    fun theOwnerChangesTheChannelsIntroFromItsManagement() {
        val channel = channelOwnedBy(me, lina)
        val fragment = openChat(channel.channelId.id, SessionType.Channel)
        val dialog = openManagement(fragment)
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.map { it.toString() }.indexOf("修改简介"))

        // The recorded intent is given to a real ChannelModifyActivity, so the edit and save run
        // as they would after the start.
        val modify = Robolectric.buildActivity(ChannelModifyActivity::class.java, fragment.requireActivity().nextStarted()).setup().get()
        modify.findViewById<EditText>(R.id.group_info_modify_text).setText("新品发布的安排与进度")
        modify.findViewById<TextView>(R.id.title_bar_group_info_ok).performClick()

        idleUntil { modify.isFinishing }
        // The new intro is confirmed by fetching the channel back from the server, not from the
        // screen.
        assertEquals("新品发布的安排与进度", remoteQueryJoinedChannelDetailSync(context, channel.channelId.id).channel!!.intro!!.intro)
    }

    @Test
    fun theOwnerDismissesTheChannelFromItsManagement() {
        val channel = channelOwnedBy(me, lina)
        val fragment = openChat(channel.channelId.id, SessionType.Channel)
        val dialog = openManagement(fragment)

        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.map { it.toString() }.indexOf("解散频道"))

        // Dismissing finishes the chat screen. The channel's id must then be gone from the store's
        // channels area.
        idleUntil { fragment.requireActivity().isFinishing }
        assertFalse(server.store().area<Any>("channels").containsKey(channel.channelId.id))
    }

    @Test
    fun theOwnerHandsTheChannelOverFromItsManagement() {
        val channel = channelOwnedBy(me, lina)
        val fragment = openChat(channel.channelId.id, SessionType.Channel)
        val dialog = openManagement(fragment)
        shadowOf(dialog).clickOnItem(shadowOf(dialog).items.map { it.toString() }.indexOf("转让频道"))

        val pick = Robolectric.buildActivity(ChannelMemberCommonListActivity::class.java, fragment.requireActivity().nextStarted()).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.rvMemberList)
        idleUntil { list.adapter!!.itemCount > 0 }
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its rows. Without
        // it, childCount stays 0 and no row could be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { lina.name in visibleTexts(it) }.performClick()
        pick.findViewById<View>(UiR.id.title_bar_common_right_text).performClick()

        // The handover counts as done once the server lists that member with role owner.
        idleUntil { remoteChannelMembersSync(context, channel.channelId.id, "", 0).records.any { it.memberId.id == lina.id && it.role == "owner" } }
    }

    @Test
    fun aBotChatsTitleActionOpensTheBotDetail() {
        // the app sync after login brings the domain's bot apps
        AppManager.getInstance().appCheckUpdateController.initAppsSyncData("org_hq", context, null, true)
        // Waits until the sync has stored at least one bot, then opens the chat whose id is a
        // bot's id as a LightApp session.
        idleUntil { AppManager.getInstance().queryAllAccessBotsSync().isNotEmpty() }
        val fragment = openChat("bot-schedule", SessionType.LightApp)

        // The click waits until the title action becomes visible.
        idleUntil { fragment.titleActionView.visibility == View.VISIBLE }
        fragment.titleActionView.performClick()

        val started = fragment.requireActivity().nextStarted()!!
        assertEquals(BotDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(BotDetailActivity::class.java, started).setup().get()
        // the bot's name is looked up off the main thread (Bot.displayBotInfo)
        idleUntil { visibleTexts(detail.window.decorView).contains("日程助手") }
    }

    /** The group's management screen, as the group chat's title action opens it. */
    private fun openGroupManagement(groupId: String): DiscussionManagerActivity {
        val fragment = openChat(groupId, SessionType.Discussion)
        fragment.titleActionView.performClick()
        var started: android.content.Intent? = null
        // started is captured inside the poll, since the intent only exists once the click's work
        // has run.
        idleUntil { fragment.requireActivity().nextStarted()?.also { started = it } != null }
        return Robolectric.buildActivity(DiscussionManagerActivity::class.java, started).setup().get()
    }

    @Test
    fun aGroupsManagementShowsItsBotsAndOpensTheirList() {
        val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
        // first() blocks in runBlocking until addBot's flow emits once, so the bot belongs to the
        // group before the management screen loads.
        runBlocking { BotManager.addBot(context, Bot(botInfo = BotInfo(id = "bot-schedule", name = "日程助手")), SourceContext(group.id, ParticipantType.Discussion)).first() }
        val manager = openGroupManagement(group.id)

        // The screen shows the bot count, and 1 matches the one bot added above. Clicking the bot
        // row must start BotListActivity.
        idleUntil { manager.findViewById<TextView>(R.id.tv_bot_num).text.toString() == "1" }
        manager.findViewById<View>(R.id.ll_bot_container).performClick()

        val list = shadowOf(manager).nextStartedActivity
        assertEquals(BotListActivity::class.java.name, list.component!!.className)
        // The SourceContext extra is keyed by the class's toString, and its sourceId must be the
        // group's id.
        assertEquals(group.id, list.getParcelableExtra<SourceContext>(SourceContext::class.java.toString())!!.sourceId)
    }

    @Test
    fun theGroupNoteFromTheManagementNamesTheUserAsItsCreator() {
        val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
        val manager = openGroupManagement(group.id)
        manager.findViewById<View>(R.id.tv_discussion_note).performClick()

        var started: android.content.Intent? = null
        idleUntil { shadowOf(manager).nextStartedActivity?.also { started = it } != null }
        val note = Robolectric.buildActivity(DiscussionNoteActivity::class.java, started).setup().get()
        // The note screen's fragment must carry the group's id. Its title string is formatted with
        // the signed-in user's name and "0".
        assertEquals(group.id, note.supportFragmentManager.fragments.filterIsInstance<DiscussionNoteFragment>().single().discussionId)
        assertTrue(visibleTexts(note.window.decorView).contains(context.getString(R.string.discussion_note_title, me.name, "0")))
    }

    @Test
    fun aNonMemberSeesTheJoinBarAndJoins() {
        val other = server.store().userByLoginName("wangfang")
        val channel = channelOwnedBy(lina, other)
        val fragment = openChat(channel.channelId.id, SessionType.Channel)

        // The join bar appears once the screen has loaded the channel, and shows the channel's
        // name.
        idleUntil { fragment.channelJoinBar.visibility == View.VISIBLE }
        assertEquals("产品发布", fragment.channelJoinBar.findViewById<TextView>(R.id.tvName).text.toString())
        fragment.channelJoinBar.findViewById<TextView>(R.id.tvJoinChannel).performClick()

        // The bar hides after joining. Membership is then confirmed from the server's channel
        // detail.
        idleUntil { fragment.channelJoinBar.visibility == View.GONE }
        val joined = com.selnotro.atwork.modules.channel.data.remote.remoteQueryJoinedChannelDetailSync(context, channel.channelId.id).channel!!
        assertTrue(joined.members.any { it.memberId.id == me.id })
    }

    @Test
    fun theTabBarShowsTheDefaultTabsAndOpensEach() {
        val fragment = openChat(lina.id, SessionType.User)
        idleUntil { fragment.tabBar.visibility == View.VISIBLE }
        // A one-to-one chat gets these three default tabs in this order.
        assertEquals(listOf("置顶", "文件", "文档"), fragment.tabs.map { it.i18nTitle })
        // The tab list is the tab bar's first child. An exact 1080 by 200 layout makes view
        // holders exist for the clicked positions.
        val list = (fragment.tabBar as ViewGroup).getChildAt(0) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 200)

        // Clicks each tab in order, idles the main looper so the start happens, then collects the
        // started class name. The class list only supplies the count and the indices.
        val opened = listOf(PinMessagesActivity::class.java, ConversationTabFileActivity::class.java, DocsCenterActivity::class.java).mapIndexed { index, _ ->
            list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
            fragment.requireActivity().nextStarted()!!.component!!.className
        }
        assertEquals(listOf(PinMessagesActivity::class.java.name, ConversationTabFileActivity::class.java.name, DocsCenterActivity::class.java.name), opened)

        fragment.tabEditView.performClick()
        // The edit view opens a bottom dialog reached through a static field, and it must be
        // showing.
        assertTrue(ConversationTabBottomPopDialog.mDialog!!.isShowing)
    }

    @Test
    fun aGroupsNoticeTabOpensTheNoticeFormThatSavesTheNotice() {
        val group = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
        val fragment = openChat(group.id, SessionType.Discussion)
        idleUntil { fragment.tabBar.visibility == View.VISIBLE }
        // A group puts 群公告 ahead of the three default tabs, so position 0 is the notice tab.
        assertEquals(listOf("群公告", "置顶", "文件", "文档"), fragment.tabs.map { it.i18nTitle })
        val list = (fragment.tabBar as ViewGroup).getChildAt(0) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 200)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var started: android.content.Intent? = null
        idleUntil { fragment.requireActivity().nextStarted()?.also { started = it } != null }
        val form = Robolectric.buildActivity(DiscussionModifyActivity::class.java, started).setup().get()
        // The form opened from the notice tab must be titled 群公告. Saving must finish it.
        assertEquals("群公告", form.findViewById<TextView>(R.id.title_bar_group_info_name).text.toString())
        form.findViewById<android.widget.EditText>(R.id.group_info_modify_text).setText("周五下午三点开会")
        form.findViewById<TextView>(R.id.title_bar_group_info_ok).performClick()

        idleUntil { form.isFinishing }
        // The saved notice is read from the group object that DiscussionArea.create returned.
        assertEquals("周五下午三点开会", group.notice)
    }
}
