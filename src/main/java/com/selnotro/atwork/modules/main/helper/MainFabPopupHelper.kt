/*
 * Turns taps on main-screen flow entries into their effects. Most entries start an activity, while
 * the meeting, voice call and new group entries first run the member picker and then act on the
 * people picked. showPopMore and the widget entry both go through showEntries, which lists entries
 * in a pop-up below an anchor and dismisses it before running the click action. The group entry
 * loads templates in the activity's lifecycle scope before choosing between a choice dialog and
 * the picker, and the contact entry only sends a local broadcast naming the contact tab.
 */
package com.selnotro.atwork.modules.main.helper

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.databinding.LayoutFabBottomPopBinding
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.voip.CallParams
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.bing.activity.BingMainActivity
import com.selnotro.atwork.modules.bot.ui.activity.AiListActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.channel.ui.activity.ChannelListActivity
import com.selnotro.atwork.modules.channel.ui.activity.NewChannelActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.EntryFlowAdapter
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.activity.DiscussionCreateWithTemplateActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.federation.fragment.FederationSwitchPopDialogFragment
import com.selnotro.atwork.modules.group.activity.UserSelectActivityResultContract
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.main.manager.createWidgetFlowEntryItemData
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import com.selnotro.atwork.modules.search.activity.SearchActivity
import com.selnotro.atwork.modules.task.activity.TaskMainActivity
import com.selnotro.atwork.modules.voip.support.zoom.ZoomVoipMeetingController
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.modules.meeting.service.loginWpMeetUser
import com.selnotro.meet.api.MeetRouter
import com.velbevan.workplus.api.w6s.UserSelectData
import com.xiaojinzi.component.impl.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/** What a tap on an entry of the main screen's entry rows and pop-ups does. */
object MainFabPopupHelper {

    /**
     * Opens the screen of the tapped entry's [action], tapped on [parentLayout] from [view]; an
     * entry without a screen in this build does nothing.
     */
    @JvmStatic
    fun handleItemClick(activity: FragmentActivity, action: MainFlowEntryAction?, parentLayout: MainParentLayout, view: View) {
        // The when matches on a nullable action, so null also reaches the empty else branch.
        when (action) {
            MainFlowEntryAction.ANONYMITY_CHAT -> activity.startActivity(AnonymityChatListActivity.getIntent(activity))
            MainFlowEntryAction.CALENDAR -> activity.startActivity(CalendarActivity.getIntent(activity))
            MainFlowEntryAction.WORK_STATUS -> WorkStatusActivity.startActivity(activity)
            // Creating an organisation and applying to join one open the same screen.
            MainFlowEntryAction.CREATE_NEW_ORG, MainFlowEntryAction.APPLY_TO_JOIN_ORG ->
                activity.startActivity(Intent(activity, AddOrCreateOrganizationActivity::class.java))
            MainFlowEntryAction.NEW_BING -> activity.startActivity(BingMainActivity.getIntent(activity))
            MainFlowEntryAction.ROBOT -> activity.startActivity(RobotActivity.getIntent(activity))
            MainFlowEntryAction.AI -> activity.startActivity(AiListActivity.getIntent(activity))
            MainFlowEntryAction.CHATROOM -> activity.startActivity(ChannelListActivity.getIntent(activity))
            MainFlowEntryAction.NEW_CHANNEL -> activity.startActivity(NewChannelActivity.getIntent(activity))
            MainFlowEntryAction.TASK -> activity.startActivity(TaskMainActivity.getIntent(activity))
            MainFlowEntryAction.SEARCH -> activity.startActivity(SearchActivity.getIntent(activity))
            MainFlowEntryAction.SCAN_QR_CODE -> activity.startActivity(QrcodeScanActivity.getIntent(activity))
            // A dialog fragment, not an activity, shown on the activity's fragment manager under a
            // fixed tag.
            MainFlowEntryAction.FEDERATION -> FederationSwitchPopDialogFragment().show(activity.supportFragmentManager, "federation_switch_pop")
            // The meeting picker has no maximum; everyone picked goes to startMeeting.
            MainFlowEntryAction.MEETING_CALL -> pickThen(activity, UserSelectControlAction(isSuggestiveHideMe = true)) { startMeeting(activity, it) }
            MainFlowEntryAction.NEW_DISCUSSION_CHAT -> startDiscussion(activity)
            // max = 1 limits the pick to one person, and pickThen calls back only with a non-empty
            // list, so first() always finds an element.
            MainFlowEntryAction.VOIP_CALL -> pickThen(activity, UserSelectControlAction(max = 1, isSuggestiveHideMe = true)) { startVoipCall(activity, it.first()) }
            // No screen opens here; the broadcast carries TAB_CONTACT under DATA_TAB for whichever
            // receiver listens for ACTION_SELECT_TAB.
            MainFlowEntryAction.CONTACT -> LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(ACTION_SELECT_TAB).putExtra(DATA_TAB, TAB_CONTACT))
            // With no widgets nothing shows. Otherwise a second pop-up lists them below the tapped
            // view, and tapping an entry that has a widget passes that widget to
            // AppExtensionManager.
            MainFlowEntryAction.WIDGET -> createWidgetFlowEntryItemData().takeIf { it.isNotEmpty() }?.let { widgets ->
                showEntries(activity, view, widgets) { item, _ -> item.widget?.let { AppExtensionManager.handleWidgetItemClick(activity, it) } }
            }
            else -> {}
        }
    }

    /** Heard by MainActivity, which shows the tab [DATA_TAB] names (an id or a tab's kind). */
    private const val ACTION_SELECT_TAB = "action_select_tab"
    /**
     * Extra key naming the tab to show; TAB_CONTACT is its value for the contact tab.
     */
    private const val DATA_TAB = "data_tab"
    private const val TAB_CONTACT = "contact"

    /**
     * The "more" pop-up of [parentLayout]: one row per entry of [items], shown below [anchor]; a
     * tap closes it and opens the entry's screen.
     */
    @JvmStatic
    fun showPopMore(activity: FragmentActivity, anchor: View, items: List<MainFlowEntryItem>, parentLayout: MainParentLayout): PopupWindow =
        showEntries(activity, anchor, items) { item, itemView -> handleItemClick(activity, item.mainFlowEntryAction, parentLayout, itemView) }

    /** A pop-up of [items] below [anchor]; a tap closes it and goes to [onClick]. */
    private fun showEntries(activity: FragmentActivity, anchor: View, items: List<MainFlowEntryItem>, onClick: (MainFlowEntryItem, View) -> Unit): PopupWindow {
        // Inflated with no parent because the PopupWindow becomes the view's container.
        val binding = LayoutFabBottomPopBinding.bind(LayoutInflater.from(activity).inflate(R.layout.layout_fab_bottom_pop, null))
        // The layout's slide-hint views are hidden, leaving only the entry list.
        binding.ivSlideFinger.visibility = View.GONE
        binding.rlFabSlideNotice.visibility = View.GONE
        binding.tvFabSlideNotice.visibility = View.GONE
        binding.root.setBackgroundColor(Color.WHITE)
        // Created focusable, so the pop-up takes touch and key input while it is shown.
        val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val adapter = EntryFlowAdapter()
        // The pop-up is dismissed before onClick runs, so it is gone before a new screen or a
        // second pop-up such as the widget list appears.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, itemView: View, position: Int ->
            popup.dismiss()
            // onClick receives the anchor, not the tapped row, as its view; that is the view a
            // widget pop-up then drops below.
            onClick(adapter.getItem(position), anchor)
        }
        binding.rlFabContent.layoutManager = LinearLayoutManager(activity)
        binding.rlFabContent.adapter = adapter
        // The list is set after the adapter is attached, and rows keep the order of items.
        adapter.setList(items)
        // Shown directly below the anchor; the returned window lets a caller dismiss it.
        popup.showAsDropDown(anchor)
        return popup
    }

    /** The member picker; the people picked (none when cancelled: nothing follows) go to [onPicked]. */
    private fun pickThen(activity: FragmentActivity, action: UserSelectControlAction, onPicked: (List<ShowListItem>) -> Unit) {
        // Declared before registering so the result callback, which runs later, can reach the
        // launcher and unregister it.
        var launcher: ActivityResultLauncher<UserSelectControlAction>? = null
        // Registered on the activity's registry under a key made from nanoTime, so repeated picks
        // get distinct keys instead of reusing one registration.
        launcher = activity.activityResultRegistry.register("main_entry_pick_${System.nanoTime()}", UserSelectActivityResultContract()) { picked ->
            launcher?.unregister()
            // An empty result, such as from cancelling, ends here with no callback.
            if (picked.isNotEmpty()) {
                onPicked(picked)
            }
        }
        // a fresh pick: the picker starts from the shared chosen list, which an earlier pick left filled
        SelectedContactList.clear()
        launcher.launch(action)
    }

    /**
     * A new group: where the domain has group templates, a choice of a plain group (the member
     * picker) or a template (its create screen); else the member picker at once.
     */
    private fun startDiscussion(activity: FragmentActivity) {
        // Kept as a lambda because both the no-template path and the dialog's first row start the
        // same pick.
        val pickMembers = { pickThen(activity, UserSelectControlAction(isSuggestiveHideMe = true)) { createDiscussion(activity, it) } }
        activity.lifecycleScope.launch {
            // Any exception from the query falls back to an empty list, which leads to the plain
            // picker.
            val templates = runCatching {
                // flowOn(Dispatchers.IO) runs the query upstream on the IO dispatcher; first()
                // takes only the first emission, and the coroutine resumes in lifecycleScope's
                // main-thread context to show UI.
                DiscussionTemplateManger.queryDiscussionTemplates(activity, false, true).flowOn(Dispatchers.IO).first()
            }.getOrDefault(emptyList())
            if (templates.isEmpty()) {
                pickMembers()
                return@launch
            }
            // Row 0 is the plain group and rows 1 to n are the templates, so row which maps to
            // templates[which - 1]; with two templates, row 2 opens templates[1]. A null template
            // name shows as an empty row.
            val names = listOf(activity.getString(R.string.more_create_discussion_chat)) + templates.map { it.name.orEmpty() }
            AlertDialog.Builder(activity)
                .setItems(names.toTypedArray()) { _, which ->
                    if (which == 0) pickMembers() else DiscussionCreateWithTemplateActivity.startActivity(activity, templates[which - 1])
                }
                .show()
        }
    }

    /** A group of the login user and [contacts] in the current organisation; its chat opens. */
    private fun createDiscussion(activity: FragmentActivity, contacts: List<ShowListItem>) {
        // The current org code may be null and is passed on unchanged.
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(activity)
        DiscussionManager.getInstance().createDiscussion(activity, contacts, null, null, orgCode, null, true, object : BaseNetWorkListener<Discussion> {
            override fun onSuccess(discussion: Discussion) {
                // On success the new discussion is entered as a Discussion session, then its chat
                // screen is opened by discussion id.
                ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(SessionType.Discussion, discussion))
                activity.startActivity(ChatDetailActivity.getIntent(activity, discussion.mDiscussionId))
            }

            override fun networkFail(reason: NetWorkFailReason) {
                // A failure goes to the shared error handler and no chat opens.
                ErrorHandleUtil.handleError(reason)
            }
        })
    }

    /** A voice call of the login user to [peer]: the call screen makes it on the server. */
    private fun startVoipCall(activity: FragmentActivity, peer: ShowListItem) {
        // The picked item's id, domain, title and avatar become the single member in the call
        // params.
        val member = UserHandleInfo().apply {
            userId = peer.id
            domainId = peer.domainId
            mShowName = peer.title
            mAvatar = peer.avatar
        }
        // The meeting info has type "user", the peer's id and the current organisation.
        val meetingInfo = MeetingInfo("user", peer.id, PersonalShareInfo.getInstance().getCurrentOrg(activity))
        // Stored as the current VOICE meeting, with null for the remaining fields, before the call
        // screen is started.
        CurrentVoipMeetingManager.updateCurrentVoipMeeting(CurrentVoipMeeting(VoipType.VOICE, null, null, meetingInfo, CallParams(arrayListOf(member))), null)
        ZoomVoipMeetingController.goToCallActivity(activity, true)
    }

    /**
     * The meeting start screen, for the login user and the [picked] colleagues; started from no
     * group (an empty discussion id), the meeting sends each of them its invitation card.
     */
    private fun startMeeting(activity: FragmentActivity, picked: List<ShowListItem>) {
        // The meet user is built for the login user, and its discussion id is set to an empty
        // string.
        val user = loginWpMeetUser(activity).apply { discussionId = "" }
        // Each picked item becomes a UserSelectData of id, title, avatar and domain, in pick
        // order.
        user.userSelectDataList = picked.mapTo(ArrayList()) { UserSelectData(it.id, it.title, it.avatar, it.domainId) }
        // The meet module is reached through the router's MeetRouter api; forward() starts the
        // MEET_INITIATE navigation with this user.
        Router.withApi(MeetRouter::class.java).createMeet(activity, "MEET_INITIATE", user).forward()
    }
}
