package com.selnotro.atwork.modules.meeting.service

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.model.WpMeetUser
import com.selnotro.meet.api.util.showErrorMessage
import com.xiaojinzi.component.impl.service.ServiceManager

/** The login user as the meetings take part in them: ids, names, and the avatar by its address (the conference needs one to join). */
fun loginWpMeetUser(context: Context): WpMeetUser {
    val login = LoginUserInfo.getInstance().getLoginUserBasic(context)
    val avatarUrl = String.format(UrlConstantManager.getInstance().mediaDownloadUrl, login.mAvatar ?: "", LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    return WpMeetUser(userId = login.userId ?: "", username = login.mName, userAccount = login.mUsername,
        userAvatarId = login.mAvatar, userAvatar = avatarUrl, domainId = login.domainId)
}

/**
 * The login user joins the app's own meeting [meetingNo] (its card's 进入会议, its notice's enter) as
 * the start screen enters the meeting it made (MeetGroupVoipFragment.realJoinMeet4Sdk): the
 * controller joins on the meeting server (the organiser starts it first), then the conference
 * opens. A refusal (no such meeting, not started yet) is shown as its message.
 */
fun joinWpMeet(context: Context, meetingNo: String) {
    val app = context.applicationContext
    val controller = ServiceManager.get(IWpMeetController::class.java) ?: return
    // the controller goes on only with the call's type set (the start screen sets it before it creates)
    CurrentVoipMeetingManager.updateCurrentVoipType(VoipType.VIDEO)
    controller.initController()
    controller.startAndJoinOrJoinOnly(app, loginWpMeetUser(app), meetingNo, object : IMeetListener<Int> {
        override fun onResult(result: Int) {
            if (0 != result) showErrorMessage(app, result)
        }
    })
}
