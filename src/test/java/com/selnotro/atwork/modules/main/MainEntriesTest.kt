/*
 * Drives the main screen after sign-in against a StubServer and checks where each entry leads. The
 * entries are the row above the chat list, the title-bar entries, the "+" pop-ups of the chat and
 * contacts tabs, search, and the meeting and call entries. setUp signs in the demo account and
 * builds MainActivity. Tests then wait with idleUntil for entries that load asynchronously, click
 * them, take the started intent from Robolectric's shadow and mostly build the target activity
 * from it. Picker flows share one pattern: take the for-result start, consume its matching plain
 * start, fill and confirm the picker, and feed its result intent back with receiveResult. Changes
 * to AtworkConfig.VOIP_CONFIG and CurrentVoipMeetingManager outlive a test and are undone in
 * tearDown.
 */
package com.selnotro.atwork.modules.main

import android.Manifest
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.modules.meeting.component.WpMeetNoticeDialog
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetTemplateMessage
import com.selnotro.atwork.modules.chat.component.SessionItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftCardChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MeetingChatCardView
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.meet.api.util.getWpMeetNoShow
import com.selnotro.atwork.signInAs
import com.selnotro.meet.api.model.request.MeetMembersByNoRequest
import com.velbevan.meet.activity.JitsiMeetActivityWithCallback
import com.velbevan.meet.activity.MeetGroupVoipActivity
import com.velbevan.meet.manager.WpMeetNetService
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.bot.ui.activity.AiListActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelListActivity
import com.selnotro.atwork.modules.channel.ui.fragment.ChannelListFragment
import com.selnotro.atwork.modules.channel.ui.activity.NewChannelActivity
import com.selnotro.atwork.modules.channel.adapter.ChannelUserListBaseAdapter
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import android.widget.GridView
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.fragment.ContactTabFragment
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.search.activity.SearchActivity
import com.selnotro.atwork.modules.search.fragment.SearchFragment
import com.selnotro.atwork.modules.search.adapter.SessionSearchAdapter
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.selnotro.atwork.modules.task.isTaskLegal
import com.selnotro.atwork.modules.voip.activity.zoom.ZoomCallActivity
import com.selnotro.atwork.modules.voip.callOnServer
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TestName
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.velbevan.db.service.repository.MessageRepository
import stubserver.DiscussionArea
import stubserver.StubServer
import com.selnotro.atwork.openUserPicker
import com.selnotro.atwork.pick

/** The main screen's entries after login: the row above the chat list, the title bar, the "+" pop-ups. */
@RunWith(RobolectricTestRunner::class)
class MainEntriesTest {

    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer
    /**
     * Reassigned when a test signs in as another user; tearDown finishes whichever main screen is
     * current.
     */
    private lateinit var main: MainActivity
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Read when the test instance is built, before setUp can change it, so tearDown can put back
     * the configured meeting URL.
     */
    private val meetUrl = AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl

    @get:Rule
    val test = TestName()

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(context)
        // Only the call test gets these settings, and every other test runs with the default
        // meeting URL.
        if (test.methodName == "theRowsCallEntryCallsAPickedColleague") {
            // a build with calls and a domain without a meeting server of its own, before the screen loads its settings
            AtworkConfig.VOIP_CONFIG.agoraVoipEnabled = true
            // Cleared both in the server's domain settings and locally, so neither source supplies
            // a meeting server.
            server.store().domainSettings.addProperty("wp_meet_api_url", "")
            AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl = ""
        }
        main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get()
    }

    @After
    fun tearDown() {
        // AtworkConfig and CurrentVoipMeetingManager outlive this test instance, so the changes
        // made to them are undone here.
        AtworkConfig.VOIP_CONFIG.agoraVoipEnabled = false
        AtworkConfig.VOIP_CONFIG.wpMeetApiBasicUrl = meetUrl
        CurrentVoipMeetingManager.clearData()
        // Finishes the current main screen, which may be the invitee's rebuilt one rather than the
        // screen from setUp.
        main.finish()
        server.stop()
    }

    private fun root(): View = main.window.decorView

    /**
     * Depth-first search in child order that returns the first match. A view that is not VISIBLE
     * is neither matched nor searched, so a visible child of an invisible or gone parent is never
     * found. For example, a TextView inside a GONE layout gives null even when its text matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (view.visibility != View.VISIBLE) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * Matches the whole text exactly, so a one-character search term would not match a longer
     * label that starts with it.
     */
    private fun text(view: View, text: String): View? = find(view) { it is TextView && it.text.toString() == text }

    /** The row of a list that holds [view]. */
    private fun rowOf(view: View): View {
        var current = view
        // Walks up until the parent is a RecyclerView, so the result is the row's item view, which
        // is the view that handles the click. The view must sit inside a RecyclerView. Otherwise
        // the walk reaches the window root, whose parent is not a View, and the cast fails.
        while (current.parent !is RecyclerView) current = current.parent as View
        return current
    }

    /**
     * Title-bar entries are tagged with their MainFlowEntryAction, so they are found by tag
     * whatever their text or icon.
     */
    private fun titleBarEntry(action: MainFlowEntryAction): View? = find(root()) { it.tag == action }

    /** The open pop-up's content, laid out. */
    private fun popupContent(): View {
        // Runs the work the click posted, so the pop-up is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The most recent pop-up seen by the application's shadow.
        val content = shadowOf(context).latestPopupWindow!!.contentView
        // Measured within at most 1080×2400 and then laid out, so the content and its rows have
        // sizes before they are searched and clicked.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST))
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        return content
    }

    private fun selectTab(name: String) {
        // Tabs arrive asynchronously, so the test waits until one with this title exists and then
        // clicks the first such tab.
        val bar = main.binding.homeTabLayout
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == name } }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == name }.performClick()
    }

    @Test
    fun theRowAboveTheChatListOpensTheChannels() {
        val channels = "频道"
        // the row is full: the domain's own meeting server brings the meeting entry in, before the robot's
        idleUntil { text(root(), channels) != null && text(root(), context.getString(R.string.video_meeting)) != null }
        // The calendar entry is in the same row.
        assertTrue(visibleTexts(root()).contains(context.getString(R.string.calendar_schedule)))

        // The click goes to the row's item view, not to the text inside it.
        rowOf(text(root(), channels)!!).performClick()

        val started = main.nextStartedActivity()
        assertEquals(ChannelListActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(ChannelListActivity::class.java, started).setup().get()
        // Building the started screen shows whether it hosts the channel list fragment.
        assertTrue(screen.supportFragmentManager.fragments.any { it is ChannelListFragment })
    }

    @Test
    fun theTitleBarsSearchFindsAColleague() {
        // Waiting for both entries means the title bar has its set of entries in place before one
        // is clicked.
        idleUntil { titleBarEntry(MainFlowEntryAction.SEARCH) != null && titleBarEntry(MainFlowEntryAction.ANONYMITY_CHAT) != null }
        titleBarEntry(MainFlowEntryAction.SEARCH)!!.performClick()

        val started = main.nextStartedActivity()
        assertEquals(SearchActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(SearchActivity::class.java, started).setup().get()
        val search = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        // One character is typed, and the colleague's row appears once the search results arrive.
        search.searchInput.setText("李")
        idleUntil { text(search.requireView(), "李娜") != null }

        rowOf(text(search.requireView(), "李娜")!!).performClick()
        // a colleague found opens the colleague's card
        val card = shadowOf(screen).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, card.component!!.className)
        // The card gets the colleague as a parcelled User, and its id must be the server's id for
        // that login.
        assertEquals(server.store().userByLoginName("lina").id, card.getParcelableExtra<User>(PersonalInfoActivity.DATA_USER)!!.mUserId)
    }

    @Test
    fun theChatListPopUpStartsAGroupWithPickedColleagues() {
        idleUntil { titleBarEntry(MainFlowEntryAction.POP_MORE) != null }
        // the task scope is fetched after login: the task entry is there
        idleUntil { isTaskLegal() }
        titleBarEntry(MainFlowEntryAction.POP_MORE)!!.performClick()
        val popup = popupContent()
        // The pop-up offers task, QR code and work status entries, but no entry for adding a
        // friend.
        assertTrue(visibleTexts(popup).containsAll(listOf(context.getString(R.string.task), context.getString(R.string.qrcode), context.getString(R.string.work_status))))
        assertFalse(visibleTexts(popup).contains(context.getString(R.string.add_new_friend)))

        val chat = startGroupFrom(popup, "lina", "wangfang")

        assertEquals(ChatDetailActivity::class.java.name, chat.component!!.className)
        // The chat's Identifier extra is the new discussion's id on the server.
        val group = DiscussionArea.discussions(server.store())[chat.getStringExtra("Identifier")]!!
        val picked = listOf("lina", "wangfang").map { server.store().userByLoginName(it).id }
        assertTrue(group.members.keys.containsAll(picked))
        // Exactly one member besides the two who were picked.
        assertEquals(3, group.members.size)
    }

    /** 发起群聊 in the open pop-up with the colleagues of [logins] picked: the picker, then the started chat. */
    private fun startGroupFrom(popup: View, vararg logins: String): android.content.Intent {
        rowOf(text(popup, context.getString(R.string.more_create_discussion_chat))!!).performClick()
        var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The picker is started for result only after the click has been handled, so the test
        // polls until it appears.
        idleUntil { found = shadowOf(main).nextStartedActivityForResult; found != null }
        val pick = found!!
        // Robolectric records a for-result start among the plain starts as well. Consuming it here
        // leaves the next nextStartedActivity call for the chat.
        shadowOf(main).nextStartedActivity
        assertEquals(UserSelectActivity::class.java.name, pick.intent.component!!.className)
        val picker = openUserPicker(pick.intent)
        // The picker is filled by display names, looked up from the given logins.
        picker.pick(*logins.map { server.store().userByLoginName(it).name }.toTypedArray())
        picker.confirmView.performClick()
        // Hands the picker's result to the main screen as though the picker had finished with
        // RESULT_OK.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        var chat: android.content.Intent? = null
        // The chat starts only after that result is processed, so the test polls for it.
        idleUntil { chat = shadowOf(main).nextStartedActivity; chat != null }
        return chat!!
    }

    @Test
    fun aNewChannelsPickerOpensWithNobodyChosenAfterAGroupWasStarted() {
        // Also waits for the channel permission, so the new-channel row is clicked only after that
        // permission is known.
        idleUntil { titleBarEntry(MainFlowEntryAction.POP_MORE) != null && ChannelManager.hasNewChannelPermission() }
        titleBarEntry(MainFlowEntryAction.POP_MORE)!!.performClick()
        // A group is started first, with two colleagues picked in the shared picker.
        startGroupFrom(popupContent(), "lina", "wangfang")

        titleBarEntry(MainFlowEntryAction.POP_MORE)!!.performClick()
        // The row's label comes from ChannelUtil.getChannelStr, so the test builds the label the
        // same way.
        rowOf(text(popupContent(), ChannelUtil.getChannelStr(context.getString(R.string.channel_new)))!!).performClick()
        val channel = Robolectric.buildActivity(NewChannelActivity::class.java, main.nextStartedActivity()).setup().get()
        val grid = channel.findViewById<GridView>(R.id.gridMembers)
        // Clicking the grid's add position opens the member picker for result.
        grid.performItemClick(null, (grid.adapter as ChannelUserListBaseAdapter).addPosition, 0)

        val picker = openUserPicker(shadowOf(channel).nextStartedActivityForResult.intent)
        // The picker opens with nothing selected and its label shows a count of 0, so the earlier
        // group's picks did not carry over.
        assertEquals(0, picker.selectedList.size)
        assertEquals(context.getString(R.string.selected_with_num, "0"), picker.selectedView.text.toString())
    }

    @Test
    fun theContactsPopUpOpensTheOrganisationScreen() {
        // Switches to the contacts tab by its title.
        selectTab("通讯录")
        // The contacts tab has its own "+" entry, tagged with ContactTabFragment.TAG_POP_MORE.
        idleUntil { find(root()) { it.tag == ContactTabFragment.TAG_POP_MORE } != null }
        find(root()) { it.tag == ContactTabFragment.TAG_POP_MORE }!!.performClick()

        val popup = popupContent()
        // The contacts pop-up also offers the group chat entry.
        assertTrue(visibleTexts(popup).contains(context.getString(R.string.more_create_discussion_chat)))
        rowOf(text(popup, context.getString(R.string.create_organization))!!).performClick()

        assertEquals(AddOrCreateOrganizationActivity::class.java.name, main.nextStartedActivity().component!!.className)
        // Choosing an entry also dismisses the pop-up.
        assertFalse(shadowOf(context).latestPopupWindow!!.isShowing)
    }

    @Test
    fun theHeadersSearchEntryFindsAChatByItsMessages() {
        val li = server.store().userByLoginName("lina")
        val me = LoginUserInfo.getInstance().getLoginUserId(context)
        // Removes up to 1000 of this chat's latest messages, so the seeded message is the only one
        // the search can match.
        MessageRepository.getInstance().removeMessages(MessageRepository.getInstance().queryLatestMessages(li.id, 1000))
        // The search word typed below is part of this message's text; the message goes from the
        // colleague to the signed-in user.
        MessageRepository.getInstance().batchInsertMessages(listOf(TextChatMessage.newTextMessage("季度复盘改到周五").apply { from = li.id; to = me; deliveryTime = 1 }))
        // Gives the same chat a local session with a display name and a timestamp.
        ChatSessionDataWrap.getInstance().updateSession(Session(li.id, SessionType.User).apply { name = "李娜"; lastTimestamp = 1 })
        idleUntil { root().findViewById<View>(R.id.ll_search_entry) != null }

        root().findViewById<View>(R.id.ll_search_entry).performClick()
        val started = main.nextStartedActivity()
        assertEquals(SearchActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(SearchActivity::class.java, started).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        fragment.searchInput.setText("复盘")
        // The result row shows a message count, and with one seeded message the expected text is
        // the count string for 1.
        val count = context.getString(R.string.search_message_count, 1)
        idleUntil { text(fragment.requireView(), count) != null }

        rowOf(text(fragment.requireView(), count)!!).performClick()
        val chatSearch = shadowOf(screen).nextStartedActivity
        assertEquals(SearchChatContentActivity::class.java.name, chatSearch.component!!.className)
        // The chat search opens on this chat, with the typed word as its key.
        assertEquals(li.id, chatSearch.getStringExtra("INTENT_SESSION_ID"))
        assertEquals("复盘", chatSearch.getStringExtra("INTENT_SEARCH_KEY"))
        // Session data lives in a singleton and is cleared so later tests start without this
        // session.
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @Test
    fun theMessageResultsAdapterShowsTheResultsItIsGiven() {
        // Built with no results, so setData has to replace them.
        val adapter = SessionSearchAdapter(Fragment(), ArrayList(), "", emptyArray())
        adapter.setData(listOf(SearchMessageItem(Session("lina", SessionType.User))), "复盘", emptyArray())
        // One item given, one item shown.
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun theRowsCallEntryCallsAPickedColleague() {
        // calls on and no meeting server (setUp): the call entry takes the meeting's place in the row
        val li = server.store().userByLoginName("lina")
        // The call entry is found by its label.
        val call = context.getString(R.string.session_title_voip_voice)
        idleUntil { text(root(), call) != null }

        rowOf(text(root(), call)!!).performClick()
        // The same picker round trip as in startGroupFrom, done inline; the plain start recorded
        // with the for-result one is consumed first.
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).nextStartedActivity
        val picker = openUserPicker(pick.intent)
        picker.pick(li.name)
        picker.confirmView.performClick()
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        val started = main.nextStartedActivity()
        // With one colleague picked, the click leads straight to the call screen.
        assertEquals(ZoomCallActivity::class.java.name, started.component!!.className)
        // Setting up the call screen is what places the call on the server.
        Robolectric.buildActivity(ZoomCallActivity::class.java, started).setup()
        // The meeting id is set asynchronously, once the call exists.
        idleUntil { !CurrentVoipMeetingManager.meetingId.isNullOrEmpty() }
        val me = server.store().userByLoginName("zhangwei")
        // The server's record of the call, read as the signed-in caller, lists the picked
        // colleague as invited.
        assertEquals("invited", callOnServer(server, CurrentVoipMeetingManager.meetingId, me).getAsJsonObject("members")[li.id].asString)
    }

    @Test
    fun theTitleBarsAiEntryListsTheAssistantsAndARowOpensItsChat() {
        // the domain's settings give an assistant for each bot app the main screen synced
        idleUntil { titleBarEntry(MainFlowEntryAction.AI) != null && AppManager.getInstance().queryAllAccessBotsSync().size == 2 }
        idleUntil { com.w6s.base.BasicApplication.sDomainSettings?.botSettings?.assistants?.size == 2 }
        titleBarEntry(MainFlowEntryAction.AI)!!.performClick()

        val started = main.nextStartedActivity()
        assertEquals(AiListActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(AiListActivity::class.java, started).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_ais)
        // A RecyclerView binds rows only during layout, so each poll measures and lays out the
        // list again until both assistant names show.
        idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            visibleTexts(list).containsAll(listOf("翻译助手", "日程助手"))
        }
        rowOf(text(list, "翻译助手")!!).performClick()

        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, chat.component!!.className)
        // The chat is opened by the bot's identifier.
        assertEquals("bot-translate", chat.getStringExtra("Identifier"))
        val opened = Robolectric.buildActivity(ChatDetailActivity::class.java, chat).setup().get()
        // The opened chat shows the assistant's name.
        idleUntil { visibleTexts(opened.window.decorView).contains("翻译助手") }
        opened.finish()
    }

    /**
     * The row's meeting entry: the named colleagues picked, the start screen's start tapped; the
     * meeting's conference as the organiser enters it.
     */
    private fun startMeetingWith(vararg loginNames: String): JitsiMeetConferenceOptions {
        // Both permissions a video meeting uses are granted at the application level before the
        // start screen opens.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val meeting = context.getString(R.string.video_meeting)
        idleUntil { text(root(), meeting) != null }
        rowOf(text(root(), meeting)!!).performClick()
        // The same picker round trip as in startGroupFrom: take the for-result start, then consume
        // its plain twin.
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).nextStartedActivity
        val picker = openUserPicker(pick.intent)
        picker.pick(*loginNames.map { server.store().userByLoginName(it).name }.toTypedArray())
        picker.confirmView.performClick()
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        // The start screen is built from the intent the main screen started after it received the
        // picker's result.
        val start = Robolectric.buildActivity(MeetGroupVoipActivity::class.java, main.nextStartedActivity()).setup().get()
        start.findViewById<View>(R.id.rlInitiateMeet).performClick()
        var conference: android.content.Intent? = null
        // The conference is started through the application context rather than the main screen,
        // so it is read from the application's shadow.
        idleUntil { conference = shadowOf(context).nextStartedActivity; conference != null }
        assertEquals(JitsiMeetActivityWithCallback::class.java.name, conference!!.component!!.className)
        // The options carry the room, which the tests use as the meeting number.
        return conference!!.getParcelableExtra(JitsiMeetActivity.JITSI_MEET_CONFERENCE_OPTIONS)!!
    }

    @Test
    fun theRowsMeetingEntryTakesTheOrganiserIntoTheMeetingWithAPickedColleague() {
        val options = startMeetingWith("lina")

        // the conference, on the domain's conference host; the organiser joined on the meeting server
        assertEquals("张伟的会议", options.subject)
        // The default options' serverURL is the API URL with "meet/" appended, so an API URL
        // ending in "/v1/" gives one ending in "/v1/meet/".
        assertEquals(server.apiUrl() + "meet/", JitsiMeet.getDefaultConferenceOptions().serverURL.toString())
        // So far, only the organiser has joined.
        assertEquals(listOf(server.store().userByLoginName("zhangwei").id), joined(options.room!!))
    }

    /** What the stand-in's meeting server lists as joined. */
    private fun joined(meetingNo: String) =
        WpMeetNetService.INSTANCE.remoteMeetMembersInOpen(context, MeetMembersByNoRequest().apply { this.meetingNo = meetingNo }).map { it.participantId }

    /** [loginName]'s app once the meeting's card reached them: signed in, the main screen open with the meeting's notice. */
    private fun inviteeOpensTheApp(loginName: String, meetingNo: String): WpMeetNoticeDialog {
        val invitee = server.store().userByLoginName(loginName)
        // A token for the invitee, used only to read their messages over HTTP.
        val token = server.store().issueToken(invitee, "$loginName-device").accessToken
        // Polls the invitee's messages until one mentions the meeting number, so the card has
        // reached them before their app opens.
        idleUntil { HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "users/${invitee.id}/messages?access_token=$token").result.contains(meetingNo) }
        // The demo account is signed out and its screen finished before the invitee signs in.
        com.selnotro.atwork.modules.login.util.LoginHelper.logout(main)
        main.finish()
        signInAs(server, loginName)
        // A fresh main screen for the invitee, stored in main so later steps and tearDown use it.
        main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false)).setup().get()
        // Once the main screen has loaded, the meeting's notice is shown as a fragment under this
        // tag.
        idleUntil { main.supportFragmentManager.findFragmentByTag("WP_MEET_NoticePopDialog") != null }
        return main.supportFragmentManager.findFragmentByTag("WP_MEET_NoticePopDialog") as WpMeetNoticeDialog
    }

    @Test
    fun eachColleaguePickedForAMeetingReceivesItsInvitationCard() {
        val meetingNo = startMeetingWith("lina", "wangfang").room!!
        val wang = server.store().userByLoginName("wangfang")
        // The second invitee's messages are checked over HTTP without opening that invitee's app.
        val token = server.store().issueToken(wang, "wang-device").accessToken
        idleUntil { HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "users/${wang.id}/messages?access_token=$token").result.contains(meetingNo) }

        // 李娜's app: the card in her chat list, the meeting's notice on her main screen
        val notice = inviteeOpensTheApp("lina", meetingNo)
        // The notice names the organiser.
        assertTrue(notice.tvInfo.text.toString().contains("张伟"))
        val title = "张伟邀请你参加会议"
        // The invitation title shows up in the chat list.
        idleUntil { visibleTexts(root()).any { title in it } }

        // her chat with 张伟 from its row: the card, whose 进入会议 takes her into the meeting
        val row = find(root()) { it is SessionItemView && visibleTexts(it).any { text -> title in text } }!!
        (row.findViewById<ViewGroup>(R.id.ll_root_right_swipe).getChildAt(0)).performClick()
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, main.nextStartedActivity()).setup().get()
        val fragment = chat.fragment as ChatDetailFragment
        // Waits until the meeting card message has loaded.
        idleUntil { fragment.messages.any { it is MeetTemplateMessage } }
        // Measured and laid out tall enough that the card's view holder exists when
        // findViewHolderForAdapterPosition asks for it.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.recyclerView.layout(0, 0, 1080, 4000)
        val position = fragment.messages.indexOfFirst { it is MeetTemplateMessage }
        val card = (fragment.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView as LeftCardChatItemView).card as MeetingChatCardView
        assertEquals(title, card.tvTitle.text.toString())
        // The meeting number is shown in the form that getWpMeetNoShow gives.
        assertEquals(getWpMeetNoShow(meetingNo), card.tvMeetingNo.text.toString())
        assertEquals(View.VISIBLE, card.tvEnter.visibility)
        // The card's enter button joins the invitee, and the server's open-members list then shows
        // it.
        card.tvEnter.performClick()
        idleUntil { server.store().userByLoginName("lina").id in joined(meetingNo) }
        chat.finish()
    }

    @Test
    fun theMeetingNoticesEnterTakesTheInviteeIntoTheMeeting() {
        val meetingNo = startMeetingWith("lina").room!!
        val notice = inviteeOpensTheApp("lina", meetingNo)

        // The notice's own enter entry, found by its label.
        text(notice.requireView(), context.getString(R.string.meeting_enter))!!.performClick()
        idleUntil { server.store().userByLoginName("lina").id in joined(meetingNo) }
    }

    /**
     * Takes the next started activity off the queue and fails if there is none.
     */
    private fun MainActivity.nextStartedActivity() = shadowOf(this).nextStartedActivity!!
}
