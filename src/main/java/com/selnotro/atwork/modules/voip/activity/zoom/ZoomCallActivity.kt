/*
 * Drives one call's screen through the hooks of VoipStrategyActivity. The originator creates the
 * meeting when the call starts, and a recipient fetches a join key when answering; either then
 * enters the meeting through the current controller with that key. A failure to get the key stops
 * the call. Rejecting, cancelling and finishing each hand off to the matching base-screen step.
 */
package com.selnotro.atwork.modules.voip.activity.zoom

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson
import com.selnotro.atwork.api.sdk.voip.responseJson.JoinConfResponseJson
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.modules.voip.activity.VoipStrategyActivity
import com.selnotro.atwork.modules.voip.fragment.meet.MeetCallFragment
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.support.StrategyVoipMeetingController
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController

/**
 * The call screen (ringing, answer, hang up) of a call carried by the current strategy: the
 * originator creates the meeting when the call starts, a recipient joins it on answering; the
 * meeting is then entered with the server's join key.
 */
class ZoomCallActivity : VoipStrategyActivity() {

    /**
     * Looked up on each use; with no valid current call it falls back to
     * MeetVoipMeetingController.
     */
    private val controller: StrategyVoipMeetingController
        get() = VoipManager.getInstance().getVoipMeetingController() ?: MeetVoipMeetingController

    /**
     * The listener is registered with MeetVoipMeetingController whichever controller carries the
     * call, and it is removed again in onDestroy.
     */
    override fun createFragment(): Fragment {
        // The screen's fragment hears the call's state from the start.
        return MeetCallFragment().also { MeetVoipMeetingController.addVoipStatusListener(it) }
    }

    override fun onDestroy() {
        (mFragment as? MeetCallFragment)?.let { MeetVoipMeetingController.removeVoipStatusListener(it) }
        super.onDestroy()
    }

    override fun onStartVoipMeeting() {
        // Recipients do nothing here; they act in onAcceptCall.
        if (UserType.Originator != controller.getMySelf()?.userType) {
            return
        }
        createMeeting(object : VoipManager.OnCreateAndQueryVoipMeetingListener {
            override fun onSuccess(responseJson: CreateOrQueryMeetingResponseJson) {
                // The join token from the create answer starts the call in workplusVoipMeetingId.
                controller.startCallByJoinKey(workplusVoipMeetingId, responseJson.mResult.mJoinToken)
            }

            override fun networkFail(reason: NetWorkFailReason) {
                controller.stopCall()
            }
        })
    }

    override fun onAcceptCall() {
        joinMeeting(object : VoipManager.OnGetJoinTokenListener {
            override fun onSuccess(result: JoinConfResponseJson.Result) {
                controller.startCallByJoinKey(workplusVoipMeetingId, result.token)
            }

            override fun networkFail(reason: NetWorkFailReason) {
                controller.stopCall()
            }
        })
    }

    override fun onRejectCall() {
        rejectVoipMeeting()
    }

    override fun onCancelCall() {
        cancelVoipMeeting()
    }

    override fun onFinishCall(memberCount: Int) {
        // memberCount is not used; leaving is the same however many members remain.
        leaveVoipMeeting()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, ZoomCallActivity::class.java)
    }
}
