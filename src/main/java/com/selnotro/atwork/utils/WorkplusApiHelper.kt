package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.workplus.api.w6s.W6sMeetingInfo

/** Builds the app's messages for the modules that cannot reach the message classes themselves. */
class WorkplusApiHelper {

    /**
     * The invitation card of a meeting, sent by the login user: the app's own meetings
     * ("WORKPLUS_MEET") get their own card type. The card's actions are "enter" and "view", with
     * the meeting's links.
     */
    fun createMeetingTemplateMessage(context: Context, info: W6sMeetingInfo): MeetingTemplateMessage {
        val message = if ("WORKPLUS_MEET".equals(info.meetingType, true)) MeetTemplateMessage() else MeetingTemplateMessage()
        message.title = info.templateTitle ?: ""
        message.meetingId = info.meetingId
        message.meetingNum = info.meetingNo
        // the card shows the meeting number from its data (MeetTemplateChatViewRefreshUIPresenter)
        info.meetingNo?.let { message.templateDataList.add(TemplateMessage.TemplateData("meetingNo", it)) }
        message.meetingType = info.meetingType
        message.meetingBizType = info.wpMeetBizType ?: info.meetingBizType?.toString()
        message.meetingStartTime = info.startTime
        message.meetingReserveStartTime = info.reserveStartTime
        message.meetingReserveEndTime = info.reserveEndTime
        info.meetingEnterUrl?.let { message.templateActions.add(action("meeting_enter", it)) }
        info.meetingViewUrl?.let { message.templateActions.add(action("meeting_view", it)) }
        message.chatSendType = ChatSendType.SENDER
        message.chatStatus = ChatStatus.Sending
        message.from = LoginUserInfo.getInstance().getLoginUserId(context)
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context)
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(context)
        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context)
        info.toIdentifier?.let { message.to = it }
        info.domainId?.let { message.mToDomain = it }
        return message
    }

    private fun action(property: String, value: String) = TemplateMessage.TemplateAction().apply {
        this.property = property
        this.value = value
    }
}
