/*
 * Base activity for VoIP call screens that loads the shared current meeting in onCreate and wraps
 * VoipManager requests to create, join, leave, reject, cancel and invite. processData must succeed
 * first, because every request helper reads the lateinit fields it fills. Create and join write
 * their results both into this activity's fields and into CurrentVoipMeetingManager, so the shared
 * meeting stays in step. Each failure callback sends the reason to ErrorHandleUtil before
 * notifying any caller listener.
 */
package com.selnotro.atwork.modules.voip.activity

import android.os.Bundle
import android.view.WindowManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson
import com.selnotro.atwork.api.sdk.voip.responseJson.InviteMembersResponseJson
import com.selnotro.atwork.api.sdk.voip.responseJson.JoinConfResponseJson
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.voip.CallParams
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipRequestParams
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.manager.VoipManager.OnCreateAndQueryVoipMeetingListener
import com.selnotro.atwork.modules.voip.manager.VoipManager.OnGetJoinTokenListener
import com.selnotro.atwork.modules.voip.manager.VoipManager.OnHandleVoipMeetingListener
import com.selnotro.atwork.modules.voip.manager.VoipManager.OnInviteVoipMeetingListener
import com.selnotro.atwork.modules.voip.support.agora.interfaces.OnControllerVoipListener
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.ErrorHandleUtil

abstract class VoipStrategyActivity : SingleFragmentActivity(), OnControllerVoipListener {

    /**
     * Set in processData, or an empty string when the meeting has none. createMeeting replaces it
     * with the server's meeting id, and join, leave, reject, cancel and invite all send it.
     */
    lateinit var workplusVoipMeetingId: String

    /**
     * An empty string when the meeting has none. createMeeting overwrites it with the conference
     * id from the create response.
     */
    lateinit var mConferenceId: String


    /**
     * The private setter means only this class changes it, and only processData assigns it.
     */
    var callParams: CallParams? = null
        private set

    var meetingInfo: MeetingInfo? = null
        private set

    lateinit var currentVoipMeeting: CurrentVoipMeeting

    lateinit var voipType: VoipType


    /**
     * Plays the slide-out-to-bottom exit animation with no enter animation whenever the activity
     * closes, including the early finish in processData.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.velbevan.workplus.ui.component.R.anim.out_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // On false, processData has already shown a toast and called finish. The controller setup
        // and window flags below are then skipped, and the lateinit fields stay unset.
        if (!processData()) {
            return
        }

        // This activity is passed as the controller listener. If getVoipMeetingController returns
        // null, no controller is initialized.
        VoipManager.getInstance().getVoipMeetingController()?.initController(this)

        // 防止锁屏、并点亮屏幕
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

    }


    /**
     * Returns false when no current meeting exists. Otherwise it copies call params, meeting info,
     * ids and type from the shared meeting, turning null ids into empty strings.
     */
    private fun processData(): Boolean {

        val meeting = CurrentVoipMeetingManager.getCurrentVoipMeeting()
        if (meeting != null) {
            currentVoipMeeting = meeting
        } else {
            AtworkToast.showResToast(R.string.error_happened)
            this.finish()

            return false
        }


        callParams = currentVoipMeeting.callParams
        meetingInfo = currentVoipMeeting.meetingInfo
        workplusVoipMeetingId = currentVoipMeeting.workplusVoipMeetingId ?: ""
        mConferenceId = currentVoipMeeting.conferenceId ?: ""
        voipType = currentVoipMeeting.voipType
        return true
    }


    /**
     * 创建会议，主叫方使用
     *
     * @param listener
     */
    fun createMeeting(listener: OnCreateAndQueryVoipMeetingListener?) {
        val createRequestParams = VoipRequestParams()
        // The !! throws if meetingInfo is null. Members fall back to an empty list when callParams
        // or its member list is null.
        createRequestParams.meetingInfo = meetingInfo!!
        createRequestParams.voipType = voipType
        createRequestParams.members = callParams?.callMemberList ?: arrayListOf()

        VoipManager.getInstance().createMeeting(this, createRequestParams, object : OnCreateAndQueryVoipMeetingListener {
            override fun onSuccess(responseJson: CreateOrQueryMeetingResponseJson) {
                // Both ids are stored locally and in the manager before the caller's listener
                // runs, so the listener sees them already updated.
                workplusVoipMeetingId = responseJson.mResult.mMeetingId

                CurrentVoipMeetingManager.updateCurrentMeetingId(workplusVoipMeetingId)

                mConferenceId = responseJson.mResult.mQsyConferenceInfo.mConferenceId

                CurrentVoipMeetingManager.updateCurrentConferenceId(mConferenceId)

                listener?.onSuccess(responseJson)

            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, reason)
                listener?.networkFail(reason)
            }
        })
    }

    /**
     * 加入会议，被叫方使用
     *
     * @param listener
     */
    fun joinMeeting(listener: OnGetJoinTokenListener?) {
        val joinMeetingParams = VoipRequestParams()
        // As in createMeeting, this throws if meetingInfo is null. Unlike createMeeting, no member
        // list is sent.
        joinMeetingParams.meetingInfo = meetingInfo!!
        joinMeetingParams.voipType = voipType
        VoipManager.getInstance().joinMeeting(this, workplusVoipMeetingId,
                joinMeetingParams, object : OnGetJoinTokenListener {
            override fun onSuccess(result: JoinConfResponseJson.Result) {
                // The server's type string is upper-cased before parsing, so "video" is parsed as
                // "VIDEO". The parsed value replaces both the local and the shared type.
                voipType = VoipType.parse(result.voipType.uppercase())
                CurrentVoipMeetingManager.updateCurrentVoipType(voipType)
                listener?.onSuccess(result)
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, reason)
                listener?.networkFail(reason)
            }
        })
    }

    /**
     * 离开会议
     */
    fun leaveVoipMeeting() {
        // No caller listener is taken. Success and failure are only logged, and failure is also
        // passed to ErrorHandleUtil.
        VoipManager.getInstance().leaveMeeting(this, null, currentVoipMeeting, workplusVoipMeetingId,
                object : OnHandleVoipMeetingListener {
                    override fun onSuccess() {
                        LogUtil.e("VOIP", "leave success")
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, reason)
                        LogUtil.e("VOIP", "leave failed")
                    }
                })
    }

    /**
     * 拒绝会议
     */
    fun rejectVoipMeeting() {
        // On failure only ErrorHandleUtil is called. Nothing is logged.
        VoipManager.getInstance().rejectMeeting(this, null, currentVoipMeeting, workplusVoipMeetingId,
                object : OnHandleVoipMeetingListener {
                    override fun onSuccess() {
                        LogUtil.e("VOIP", "reject success")
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, reason)
                    }
                })
    }

    /**
     * 取消会议
     */
    fun cancelVoipMeeting() {

        VoipManager.getInstance().cancelMeeting(this, null, currentVoipMeeting, workplusVoipMeetingId,
                object : OnHandleVoipMeetingListener {
                    override fun onSuccess() {
                        LogUtil.e("VOIP", "cancel success")
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, reason)
                    }
                })
    }

    /**
     * 邀请会议
     */
    fun inviteMeeting(memberList: List<UserHandleInfo>, listener: OnInviteVoipMeetingListener?) {
        val inviteMemberParams = VoipRequestParams()
        // Meeting info and type come from currentVoipMeeting, not from this activity's meetingInfo
        // and voipType fields.
        inviteMemberParams.meetingInfo = currentVoipMeeting.meetingInfo
        inviteMemberParams.voipType = currentVoipMeeting.voipType
        inviteMemberParams.members = memberList

        VoipManager.getInstance().inviteMeeting(this, workplusVoipMeetingId,
                inviteMemberParams, object : OnInviteVoipMeetingListener {
            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, reason)
                listener?.networkFail(reason)
            }

            override fun onSuccess(inviteJson: InviteMembersResponseJson) {
                // The response goes straight to the caller. No local or shared state is changed.
                listener?.onSuccess(inviteJson)
            }
        })
    }


    /**
     * The controller callbacks have empty bodies in this class. Because the class is abstract and
     * these overrides are open, subclasses can override them.
     */
    override fun onInviteMember() {

    }

    override fun onStartVoipMeeting() {

    }

    override fun onFinishCall(memberCount: Int) {

    }

    override fun onCancelCall() {


    }

    override fun onRejectCall() {


    }

    override fun onAcceptCall() {

    }

    override fun onHideView() {

    }
}
