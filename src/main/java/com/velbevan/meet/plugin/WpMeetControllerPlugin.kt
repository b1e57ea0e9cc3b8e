/*
 * Exposes the meeting controller as the IWpMeetController service by passing each call straight to
 * the WpMeetController object with the same arguments. This class keeps no state of its own, so
 * initialisation, listener storage and meeting state all live in WpMeetController. Lookup methods
 * come in pairs: a suspend form that returns a nullable result, and a form that reports through an
 * optional IMeetListener instead.
 */
package com.velbevan.meet.plugin

import android.content.Context

import com.velbevan.meet.manager.WpMeetController
import com.selnotro.meet.api.IMeetConferenceCallbackProxy
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.model.MeetInfoData
import com.selnotro.meet.api.model.MeetParticipantsData
import com.selnotro.meet.api.model.WpMeetUser
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered with the component library so callers resolve it by the IWpMeetController interface
 * rather than by this class.
 */
@ServiceAnno(IWpMeetController::class)
class WpMeetControllerPlugin: IWpMeetController {

    /**
     * Forwarded unchanged, so any setup order WpMeetController needs applies to callers of this
     * method as well.
     */
    override fun initController() {
        WpMeetController.initController()
    }

    /**
     * The three join entry points differ only in the WpMeetController method they reach. The
     * listener may be null, and it is passed on as it is.
     */
    override fun startAndJoinOrJoinOnly(
        context: Context,
        wpMeetUser: WpMeetUser,
        workplusVoipMeetingId: String,
        listener: IMeetListener<Int>?
    ) {
        WpMeetController.startAndJoinOrJoinOnly(context, wpMeetUser, workplusVoipMeetingId, listener)
    }

    override fun startAndJoinSdkWithTk(
        context: Context,
        wpMeetUser: WpMeetUser,
        workplusVoipMeetingId: String,
        listener: IMeetListener<Int>?
    ) {
        WpMeetController.startAndJoinSdkWithTk(context, wpMeetUser, workplusVoipMeetingId, listener)
    }

    override fun joinSdkWithTk(
        context: Context,
        wpMeetUser: WpMeetUser,
        workplusVoipMeetingId: String,
        listener: IMeetListener<Int>?
    ) {
        WpMeetController.joinSdkWithTk(context, wpMeetUser, workplusVoipMeetingId, listener)
    }

    /**
     * The proxy, null included, goes directly to WpMeetController, which decides how to store or
     * clear it.
     */
    override fun addMeetListener(listenerProxy: IMeetConferenceCallbackProxy?) {
        WpMeetController.addMeetListener(listenerProxy)
    }

    /**
     * leaveMeet needs a Context and stopMeet does not; each reaches its own WpMeetController
     * method.
     */
    override fun leaveMeet(context: Context) {
        WpMeetController.leaveMeet(context)
    }

    override fun stopMeet() {
        WpMeetController.stopMeet()
    }

    /**
     * Suspend form: it must be called from a coroutine and returns whatever WpMeetController
     * returns, possibly null.
     */
    override suspend fun getWpMeetInfoByNoOpen(context: Context, meetingNo: String): MeetInfoData? {
        return WpMeetController.getWpMeetInfoByNoOpen(context, meetingNo)
    }

    /**
     * Callback form of the same lookup, for callers outside coroutines. The result is delivered
     * through the listener, not returned.
     */
    override fun getWpMeetInfoByNoOpen(
        context: Context,
        meetingNo: String,
        listener: IMeetListener<MeetInfoData>?
    ) {
        WpMeetController.getWpMeetInfoByNoOpen(context, meetingNo, listener)
    }

    /**
     * Batch lookup: the meeting numbers list is passed by reference, not copied.
     */
    override suspend fun getWpMeetInfosByNosOpen(
        context: Context,
        meetingNos: ArrayList<String>
    ): ArrayList<MeetInfoData>? {
        return WpMeetController.getWpMeetInfosByNosOpen(context, meetingNos)
    }

    override fun getWpMeetInfosByNosOpen(
        context: Context,
        meetingNos: ArrayList<String>,
        listener: IMeetListener<ArrayList<MeetInfoData>>?
    ) {
        WpMeetController.getWpMeetInfosByNosOpen(context, meetingNos, listener)
    }

    /**
     * The invite list and inviting user are passed through untouched. Any checks on them happen in
     * WpMeetController.
     */
    override fun inviteMeetMembers(
        context: Context,
        wpMeetUser: WpMeetUser,
        meetingNo: String,
        members: ArrayList<MeetParticipantsData>,
        listener: IMeetListener<Int>?
    ) {
        WpMeetController.inviteMeetMembers(context, wpMeetUser, meetingNo, members, listener)
    }

    /**
     * Suspend and listener forms of the member query both take the same meeting number and go to
     * matching WpMeetController overloads.
     */
    override suspend fun getWpMembersInOpen(
        context: Context,
        meetingNo: String
    ): ArrayList<MeetParticipantsData>? {
        return WpMeetController.getWpMembersInOpen(context, meetingNo)
    }

    override fun getWpMembersInOpen(
        context: Context,
        meetingNo: String,
        listener: IMeetListener<ArrayList<MeetParticipantsData>>?
    ) {
        WpMeetController.getWpMembersInOpen(context, meetingNo, listener)
    }
}
