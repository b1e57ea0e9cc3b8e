/*
 * Renders a chat bubble for a meeting template message: it fills the meeting number, title and
 * content rows from the message's template data, then asks a status manager for the meeting status
 * and sets the status and info rows and the action buttons to match. refreshItemView is the only
 * entry point. It always rebuilds the content first, then takes exactly one status branch. The
 * view references are fetched once from IMeetingTemplateChatView and written again on every
 * refresh, so each branch sets the visibility of the views it uses instead of relying on earlier
 * state. Reserve-type messages show status and reservation-time rows, and other messages hide
 * them.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.resToString
import com.selnotro.atwork.modules.chat.component.TemplateContentSingleView
import com.selnotro.atwork.modules.chat.component.TemplateContentTwoColumnView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.meeting.component.getReserveTime
import com.selnotro.atwork.modules.meeting.manager.IMeetingStatusManager
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.getManger
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.meet.api.util.getWpMeetNoShow
import com.w6s.ctxApp
import java.util.Locale

/**
 * chatView is passed to the base class and also kept here, because the views below and the content
 * container are read from it.
 */
class MeetTemplateChatViewRefreshUIPresenter(private val chatView: IMeetingTemplateChatView) : IChatViewRefreshUIPresenter<MeetingTemplateMessage>(chatView) {

    /**
     * These references are captured once at construction and reused for every message bound to
     * this presenter. The status row is a label and value pair, and so is the info row.
     */
    private val templateMeetingStatusViewGroup = chatView.templateMeetingStatusViewGroup()
    private val templateMeetingInfoViewGroup = chatView.templateMeetingInfoViewGroup()
    private val templateMeetingStatusLabelView = chatView.templateMeetingStatusLabelView()
    private val templateMeetingStatusValueView = chatView.templateMeetingStatusValueView()
    private val templateMeetingInfoLabelView = chatView.templateMeetingInfoLabelView()
    private val templateMeetingInfoValueView = chatView.templateMeetingInfoValueView()
    /**
     * The loading view is shown only by the unknown-status branch. Every known-status action
     * branch sets it back to GONE.
     */
    private val templateMeetingLoadingView = chatView.templateMeetingLoadingView()
    private val templateMeetingActionViewGroup = chatView.templateMeetingActionViewGroup()
    private val templateMeetingActionEnterView = chatView.templateMeetingActionEnterView()
    private val templateMeetingActionDividerView = chatView.templateMeetingActionDividerView()
    private val templateMeetingActionCheckView = chatView.templateMeetingActionCheckView()

    /**
     * The status is read through queryMeetingStatusFast once for the log and once per comparison
     * below, so it can be queried up to six times per refresh. For example, if it returns
     * STARTING, the END and CANCEL checks fail and refreshMeetingStartingUI runs. If getManager
     * returns null, every comparison sees null and control falls to the else branch.
     */
    override fun refreshItemView(templateMessage: MeetingTemplateMessage) {
        val meetingStatusManger = getManager(templateMessage)
        LogUtil.d("MeetingTemplateChatViewRefreshUIPresenter", "refreshItemView msgId -> ${templateMessage.deliveryId}  meetingId  ${templateMessage.meetingId}  meetingNo  ${templateMessage.meetingNum}  status ${meetingStatusManger?.queryMeetingStatusFast(templateMessage)}")
        // Content is inflated before the status branch, so the title and rows are filled whatever
        // the status turns out to be.
        inflateTemplateMessageView(templateMessage)
        when {
            MeetingStatus.END == meetingStatusManger?.queryMeetingStatusFast(templateMessage) -> refreshMeetingEndUI(templateMessage)
            MeetingStatus.CANCEL == meetingStatusManger?.queryMeetingStatusFast(templateMessage) -> refreshMeetingCancelUI(templateMessage)
            MeetingStatus.STARTING == meetingStatusManger?.queryMeetingStatusFast(templateMessage) -> refreshMeetingStartingUI(templateMessage)
            MeetingStatus.WAIT_TO_START == meetingStatusManger?.queryMeetingStatusFast(templateMessage) -> refreshMeetingWaitToStartUI(templateMessage)
            else -> {
                // Only a null status (no manager, or no local answer) switches to the loading UI.
                // A non-null value outside the four handled statuses leaves the status views as
                // they are.
                if (meetingStatusManger?.queryMeetingStatusFast(templateMessage) == null) {
                    refreshMeetingUnknownStatusUI(templateMessage)
                }
                // The remote query is reached only from this branch, so a message whose status is
                // known locally never triggers it. With a null manager the safe call skips it.
                meetingStatusManger?.queryMeetingStatusAndUpdateMsgRemote(templateMessage)
            }
        }
    }

    /**
     * Only template data entries keyed "meetingNo" are used, and their value is formatted by
     * getWpMeetNoShow. If several entries match, the last one written wins. If none match, the
     * view keeps whatever text it already had.
     */
    private fun setTemplateMeetingNo(templateMeeting: MeetingTemplateMessage) {
        templateMeeting.templateDataList.filter {  "meetingNo" == it.key }
                .forEach {
                    chatView.templateMeetingNoView().text = getWpMeetNoShow(it.value)
                }
    }

    /**
     * Order is number, title, then content rows. The row step skips the meeting-number placeholder
     * because the number is already shown by the first step.
     */
    private fun inflateTemplateMessageView(meetingTemplateMessage: MeetingTemplateMessage) {
        setTemplateMeetingNo(meetingTemplateMessage)
        setTemplateTitle(meetingTemplateMessage.title)
        setTemplateMessageContentData(meetingTemplateMessage.templateContents, meetingTemplateMessage.templateDataList)
    }

    private fun setTemplateTitle(title: String) {
        chatView.templateTitleView().text = title
    }

    /**
     * The container is cleared first so rows from a previously bound message don't pile up. A null
     * or empty contentList leaves it empty. Each inner list is one row: exactly one element gives
     * a single view, and any other size, including zero, goes to the two-column view.
     */
    private fun setTemplateMessageContentData(contentList: List<MutableList<TemplateMessage.TemplateContent>>?, dataList: MutableList<TemplateMessage.TemplateData>?) {
        chatView.templateContentView().removeAllViews()

        if (!ListUtil.isEmpty(contentList)) {
            // The !! relies on the ListUtil.isEmpty check above having returned false for this
            // list.
            for (theContent in contentList!!) {
                val templateContentView = if (theContent.size == 1) {
                    // The placeholder check applies only to single-element rows. A two-column row
                    // containing the placeholder is still added.
                    if (theContent[0].content.contains("{{meetingNo.DATA}}")) { // 会议号由 setTemplateMeetingNo 单独显示
                        continue
                    }
                    inflateSingleContentData(theContent[0], dataList)
                } else {
                    inflateTwoColumnContentData(theContent, dataList)
                }

                chatView.templateContentView().addView(templateContentView)
            }
        }
    }

    /**
     * A new view is built on each call with the container's context and receives the row content
     * together with the whole data list.
     */
    private fun inflateSingleContentData(templateContent: TemplateMessage.TemplateContent, data: MutableList<TemplateMessage.TemplateData>?): TemplateContentSingleView {
        val templateContentMeet = TemplateContentSingleView(chatView.templateContentView().context)
        templateContentMeet.setContent(templateContent, data)
        return templateContentMeet
    }

    /**
     * Same as the single-column case, but the whole row list is handed to the two-column view.
     */
    private fun inflateTwoColumnContentData(contentList: MutableList<TemplateMessage.TemplateContent>, data: MutableList<TemplateMessage.TemplateData>?): TemplateContentTwoColumnView {
        val templateContentMeet = TemplateContentTwoColumnView(chatView.templateContentView().context)
        templateContentMeet.setContent(contentList, data)
        return templateContentMeet
    }

    /**
     * Each status entry point updates the info rows and then the action area. The two halves touch
     * different views, so their order doesn't change the result.
     */
    private fun refreshMeetingEndUI(meetingMessage: MeetingTemplateMessage) {
        refreshTemplateInfoEndUI(meetingMessage)
        refreshTemplateActionEndUI(meetingMessage)
    }

    private fun refreshMeetingCancelUI(meetingMessage: MeetingTemplateMessage) {
        refreshTemplateInfoCancelUI(meetingMessage)
        refreshTemplateActionCancelUI(meetingMessage)
    }

    private fun refreshMeetingStartingUI(meetingMessage: MeetingTemplateMessage) {
        refreshTemplateInfoStartingUI(meetingMessage)
        refreshTemplateActionStartingUI(meetingMessage)
    }

    private fun refreshMeetingWaitToStartUI(meetingMessage: MeetingTemplateMessage) {
        refreshTemplateInfoWaitToStartUI(meetingMessage)
        refreshTemplateActionWaitToStartUI(meetingMessage)
    }

    /**
     * For an ended meeting the enter button and divider are hidden and only the check button
     * shows. Reserve type gives the secondary colour and check_detail text; otherwise it gives
     * primary-text colour and meeting_end text. The tag is set to the same string as the text.
     */
    private fun refreshTemplateActionEndUI(meet: MeetingTemplateMessage) {
        val noReserveStatue = meet.isReserveType()
        templateMeetingLoadingView.visibility = View.GONE
        templateMeetingActionViewGroup.visibility = View.VISIBLE
        templateMeetingActionEnterView.visibility = View.GONE
        templateMeetingActionDividerView.visibility = View.GONE
        templateMeetingActionCheckView.visibility = View.VISIBLE
        if (noReserveStatue) {
            templateMeetingActionCheckView.setTextColor(SkinR.color.skin_secondary.toSkinColor(ctxApp))
            templateMeetingActionCheckView.text = R.string.check_detail.resToString()
            templateMeetingActionCheckView.tag = R.string.check_detail.resToString()
        } else {
            templateMeetingActionCheckView.setTextColor(SkinR.color.skin_primary_text.toSkinColor(ctxApp))
            templateMeetingActionCheckView.text = R.string.meeting_end.resToString()
            templateMeetingActionCheckView.tag = R.string.meeting_end.resToString()
        }
    }

    /**
     * Produces the same action area as the ended case, including the meeting_end label for
     * non-reserve messages.
     */
    private fun refreshTemplateActionCancelUI(meet: MeetingTemplateMessage) {
        val noReserveStatue = meet.isReserveType()
        templateMeetingLoadingView.visibility = View.GONE
        templateMeetingActionViewGroup.visibility = View.VISIBLE
        templateMeetingActionEnterView.visibility = View.GONE
        templateMeetingActionDividerView.visibility = View.GONE
        templateMeetingActionCheckView.visibility = View.VISIBLE
        if (noReserveStatue) {
            templateMeetingActionCheckView.setTextColor(SkinR.color.skin_secondary.toSkinColor(ctxApp))
            templateMeetingActionCheckView.text = R.string.check_detail.resToString()
            templateMeetingActionCheckView.tag = R.string.check_detail.resToString()
        } else {
            templateMeetingActionCheckView.setTextColor(SkinR.color.skin_primary_text.toSkinColor(ctxApp))
            templateMeetingActionCheckView.text = R.string.meeting_end.resToString()
            templateMeetingActionCheckView.tag = R.string.meeting_end.resToString()
        }
    }

    /**
     * Both branches give the same result: the enter button is visible in the secondary colour, and
     * the check button and divider are hidden.
     */
    private fun refreshTemplateActionStartingUI(meet: MeetingTemplateMessage) {
        val noReserveStatue = meet.isReserveType()
        templateMeetingLoadingView.visibility = View.GONE
        templateMeetingActionViewGroup.visibility = View.VISIBLE
        if (noReserveStatue) {
            templateMeetingActionEnterView.visibility = View.VISIBLE
            templateMeetingActionCheckView.visibility = View.GONE
            templateMeetingActionDividerView.visibility = View.GONE
            templateMeetingActionEnterView.setTextColor(SkinR.color.skin_secondary.toSkinColor(ctxApp))
            templateMeetingActionEnterView.text = R.string.meeting_enter.resToString()
            templateMeetingActionEnterView.tag = R.string.meeting_enter.resToString()
        } else {
            templateMeetingActionEnterView.visibility = View.VISIBLE
            templateMeetingActionCheckView.visibility = View.GONE
            templateMeetingActionDividerView.visibility = View.GONE
            templateMeetingActionEnterView.setTextColor(SkinR.color.skin_secondary.toSkinColor(ctxApp))
            templateMeetingActionEnterView.text = R.string.meeting_enter.resToString()
            templateMeetingActionEnterView.tag = R.string.meeting_enter.resToString()
        }
    }

    /**
     * Before start, a reserve-type message offers check_detail on the check button. Any other type
     * already offers the enter button, the same as while starting.
     */
    private fun refreshTemplateActionWaitToStartUI(meet: MeetingTemplateMessage) {
        val noReserveStatue = meet.isReserveType()
        templateMeetingLoadingView.visibility = View.GONE
        templateMeetingActionViewGroup.visibility = View.VISIBLE
        if (noReserveStatue) {
            templateMeetingActionEnterView.visibility = View.GONE
            templateMeetingActionCheckView.visibility = View.VISIBLE
            templateMeetingActionDividerView.visibility = View.GONE
            templateMeetingActionCheckView.setTextColor(SkinR.color.skin_secondary.toSkinColor(ctxApp))
            templateMeetingActionCheckView.text = R.string.check_detail.resToString()
            templateMeetingActionCheckView.tag = R.string.check_detail.resToString()
        } else {
            templateMeetingActionEnterView.visibility = View.VISIBLE
            templateMeetingActionCheckView.visibility = View.GONE
            templateMeetingActionDividerView.visibility = View.GONE
            templateMeetingActionEnterView.setTextColor(SkinR.color.skin_secondary.toSkinColor(ctxApp))
            templateMeetingActionEnterView.text = R.string.meeting_enter.resToString()
            templateMeetingActionEnterView.tag = R.string.meeting_enter.resToString()
        }
    }

    /**
     * The loading view takes the place of the action group. For reserve type, both rows stay
     * visible with their label prefixes and empty values, so the bubble keeps its layout while the
     * status is resolved.
     */
    private fun refreshMeetingUnknownStatusUI(meet: MeetingTemplateMessage) {
        templateMeetingActionViewGroup.visibility = View.GONE
        templateMeetingLoadingView.visibility = View.VISIBLE
        if (meet.isReserveType()) {
            templateMeetingStatusViewGroup.visibility = View.VISIBLE
            templateMeetingInfoViewGroup.visibility = View.VISIBLE
            templateMeetingStatusLabelView.text = R.string.meeting_status_prefix.resToString()
            templateMeetingStatusValueView.text = ""
            templateMeetingInfoLabelView.text = R.string.meeting_reserve_prefix.resToString()
            templateMeetingInfoValueView.text = ""
        } else {
            templateMeetingStatusViewGroup.visibility = View.GONE
            templateMeetingInfoViewGroup.visibility = View.GONE
        }
    }

    /**
     * Non-reserve messages hide both rows and return early. Reserve messages show meeting_canceled
     * and the reservation period, which getReserveTime formats from the start and end times.
     */
    private fun refreshTemplateInfoCancelUI(meet: MeetingTemplateMessage) {
        if (!meet.isReserveType()) {
            templateMeetingStatusViewGroup.visibility = View.GONE
            templateMeetingInfoViewGroup.visibility = View.GONE
            return
        }

        templateMeetingStatusViewGroup.visibility = View.VISIBLE
        templateMeetingInfoViewGroup.visibility = View.VISIBLE
        templateMeetingStatusLabelView.text = R.string.meeting_status_prefix.resToString()
        templateMeetingStatusValueView.text = R.string.meeting_canceled.resToString()
        templateMeetingInfoLabelView.text = R.string.meeting_reserve_prefix.resToString()
        templateMeetingInfoValueView.text = getReserveTime(ctxApp, meet.meetingReserveStartTime, meet.meetingReserveEndTime)
    }

    /**
     * Same layout as the cancel case, with meeting_end as the status value.
     */
    private fun refreshTemplateInfoEndUI(meet: MeetingTemplateMessage) {
        if (!meet.isReserveType()) {
            templateMeetingStatusViewGroup.visibility = View.GONE
            templateMeetingInfoViewGroup.visibility = View.GONE
            return
        }

        templateMeetingStatusViewGroup.visibility = View.VISIBLE
        templateMeetingInfoViewGroup.visibility = View.VISIBLE
        templateMeetingStatusLabelView.text = R.string.meeting_status_prefix.resToString()
        templateMeetingStatusValueView.text = R.string.meeting_end.resToString()
        templateMeetingInfoLabelView.text = R.string.meeting_reserve_prefix.resToString()
        templateMeetingInfoValueView.text = getReserveTime(ctxApp, meet.meetingReserveStartTime, meet.meetingReserveEndTime)
    }

    /**
     * Same layout as the cancel case, with meeting_starting as the status value.
     */
    private fun refreshTemplateInfoStartingUI(meet: MeetingTemplateMessage) {
        if (!meet.isReserveType()) {
            templateMeetingStatusViewGroup.visibility = View.GONE
            templateMeetingInfoViewGroup.visibility = View.GONE
            return
        }

        templateMeetingStatusViewGroup.visibility = View.VISIBLE
        templateMeetingInfoViewGroup.visibility = View.VISIBLE
        templateMeetingStatusLabelView.text = R.string.meeting_status_prefix.resToString()
        templateMeetingStatusValueView.text = R.string.meeting_starting.resToString()
        templateMeetingInfoLabelView.text = R.string.meeting_reserve_prefix.resToString()
        templateMeetingInfoValueView.text = getReserveTime(ctxApp, meet.meetingReserveStartTime, meet.meetingReserveEndTime)
    }

    /**
     * Same layout as the cancel case, with meeting_not_started as the status value.
     */
    private fun refreshTemplateInfoWaitToStartUI(meet: MeetingTemplateMessage) {
        if (!meet.isReserveType()) {
            templateMeetingStatusViewGroup.visibility = View.GONE
            templateMeetingInfoViewGroup.visibility = View.GONE
            return
        }

        templateMeetingStatusViewGroup.visibility = View.VISIBLE
        templateMeetingInfoViewGroup.visibility = View.VISIBLE
        templateMeetingStatusLabelView.text = R.string.meeting_status_prefix.resToString()
        templateMeetingStatusValueView.text = R.string.meeting_not_started.resToString()
        templateMeetingInfoLabelView.text = R.string.meeting_reserve_prefix.resToString()
        templateMeetingInfoValueView.text = getReserveTime(ctxApp, meet.meetingReserveStartTime, meet.meetingReserveEndTime)
    }

    /**
     * meetingType is uppercased with Locale.ROOT, so matching ignores case and doesn't depend on
     * the device locale. For example, "workplus_meet" selects WPMEET. A null type skips uppercase,
     * falls to else and asks for UNKNOWN. The returned manager may still be null, and
     * refreshItemView handles that case.
     */
    private fun getManager(communicator: MeetingTemplateMessage): IMeetingStatusManager? {
        return when (communicator.meetingType?.uppercase(Locale.ROOT)) {
            "WORKPLUS_MEET" -> {
                getManger(MeetingType.WPMEET)
            }
            else -> {
                getManger(MeetingType.UNKNOWN)
            }
        }
    }
}
