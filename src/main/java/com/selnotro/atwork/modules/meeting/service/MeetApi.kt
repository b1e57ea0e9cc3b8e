package com.selnotro.atwork.modules.meeting.service

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.utils.WorkplusApiHelper
import com.velbevan.workplus.api.meet.IMeetApi
import com.velbevan.workplus.api.w6s.W6sMeetingInfo
import com.xiaojinzi.component.anno.ServiceAnno

/** The app's side of the meeting module: a meeting's invitation card goes out as a chat message. */
@ServiceAnno(IMeetApi::class)
class MeetApi : IMeetApi {

    /** The conference screen of this build (the meeting SDK's stand-in) has no invite button, and no invite screen is built. */
    override fun startMeetInviteActivity(context: Context) {
        Logger.w("MeetApi", "no meeting invite screen in this build")
    }

    /** The card of [meetingInfo], sent to its session (toIdentifier; sessionType "user" or "discussion", in any case). */
    override fun sendWpMeetTemplateMessage(context: Context, meetingInfo: W6sMeetingInfo) {
        val session = Session().apply {
            identifier = meetingInfo.toIdentifier
            type = SessionType.values().firstOrNull { it.name.equals(meetingInfo.sessionType, true) } ?: SessionType.User
            mDomainId = meetingInfo.domainId
        }
        ChatService.sendMessageOnBackground(session, WorkplusApiHelper().createMeetingTemplateMessage(context, meetingInfo))
    }
}
