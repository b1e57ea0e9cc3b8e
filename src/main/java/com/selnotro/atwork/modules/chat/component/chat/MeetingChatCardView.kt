/*
 * Shows a meeting template message inside a card bubble. The layout is inflated at construction,
 * and each IMeetingTemplateChatView getter hands one of its views to
 * MeetTemplateChatViewRefreshUIPresenter, which fills them on refresh. refresh also keeps the
 * message, so the enter view's listener, set once in init, reads the meeting number of the message
 * shown at the moment of the tap. Since open is empty, taps elsewhere on the card are ignored.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetTemplateChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.meeting.service.joinWpMeet

/**
 * A meeting's invitation card (chat_meeting_card): title, content rows, meeting number, status and
 * actions as MeetTemplateChatViewRefreshUIPresenter fills them. Its 进入会议 joins one of the app's
 * own meetings (joinWpMeet); a tap elsewhere on the card does nothing.
 */
class MeetingChatCardView(context: Context) : FrameLayout(context), ChatCardView, IMeetingTemplateChatView {

    /**
     * With this card as the root, the layout is attached to the card, and every lookup below
     * searches its children. Property initializers run in the order written, so this one must stay
     * first.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.chat_meeting_card, this)
    val tvTitle: TextView = view.findViewById(R.id.tv_meeting_title)
    private val llContent: ViewGroup = view.findViewById(R.id.ll_meeting_content)
    val tvMeetingNo: TextView = view.findViewById(R.id.tv_meeting_no)
    private val llStatus: View = view.findViewById(R.id.ll_meeting_status)
    private val tvStatusLabel: TextView = view.findViewById(R.id.tv_meeting_status_label)
    private val tvStatusValue: TextView = view.findViewById(R.id.tv_meeting_status_value)
    private val llInfo: View = view.findViewById(R.id.ll_meeting_info)
    private val tvInfoLabel: TextView = view.findViewById(R.id.tv_meeting_info_label)
    private val tvInfoValue: TextView = view.findViewById(R.id.tv_meeting_info_value)
    private val pbLoading: View = view.findViewById(R.id.pb_meeting_loading)
    private val llActions: View = view.findViewById(R.id.ll_meeting_actions)
    val tvEnter: TextView = view.findViewById(R.id.tv_meeting_enter)
    private val vActionDivider: View = view.findViewById(R.id.v_meeting_action_divider)
    private val tvCheck: TextView = view.findViewById(R.id.tv_meeting_check)

    /**
     * It is declared after all the view fields, so they are assigned by the time the presenter is
     * built with this.
     */
    private val presenter = MeetTemplateChatViewRefreshUIPresenter(this)

    /**
     * Null until the first refresh, so a tap on the enter view before then does nothing.
     */
    private var message: MeetingTemplateMessage? = null

    override val cardView: View get() = this

    init {
        // The listener is set only once and reads message at tap time, so a card reused for
        // another meeting message joins the meeting it shows now.
        tvEnter.setOnClickListener {
            // A message that is not a MeetTemplateMessage, or one whose meetingNum is null, makes
            // the tap do nothing.
            val meeting = message as? MeetTemplateMessage ?: return@setOnClickListener
            meeting.meetingNum?.let { joinWpMeet(context, it) }
        }
    }

    override fun templateTitleView(): TextView = tvTitle

    override fun templateContentView(): ViewGroup = llContent

    override fun templateMeetingNoView(): TextView = tvMeetingNo

    override fun templateMeetingStatusViewGroup(): View = llStatus

    override fun templateMeetingStatusLabelView(): TextView = tvStatusLabel

    override fun templateMeetingStatusValueView(): TextView = tvStatusValue

    override fun templateMeetingInfoViewGroup(): View = llInfo

    override fun templateMeetingInfoLabelView(): TextView = tvInfoLabel

    override fun templateMeetingInfoValueView(): TextView = tvInfoValue

    override fun templateMeetingLoadingView(): View = pbLoading

    override fun templateMeetingActionViewGroup(): View = llActions

    override fun templateMeetingActionEnterView(): TextView = tvEnter

    override fun templateMeetingActionDividerView(): View = vActionDivider

    override fun templateMeetingActionCheckView(): TextView = tvCheck

    override fun accepts(message: ChatPostMessage) = message is MeetingTemplateMessage

    override fun refresh(message: ChatPostMessage) {
        // Stored before the presenter runs, so the enter listener sees the same message the card
        // shows. The cast holds because the binder keeps this card only for messages it accepts.
        this.message = message as MeetingTemplateMessage
        presenter.refreshItemView(message)
    }

    override fun open(message: ChatPostMessage) {}
}
