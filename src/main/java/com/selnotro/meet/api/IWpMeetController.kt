/*
 * Declares what a meeting controller offers: setup, starting or joining a meeting as a WpMeetUser,
 * inviting participants, leaving or stopping, registering a conference callback proxy, and looking
 * up meeting and participant data. Lookups share names in two forms. One reports through an
 * optional IMeetListener. The other is a suspend function returning a nullable result.
 */
package com.selnotro.meet.api

import android.content.Context
import com.selnotro.meet.api.model.MeetInfoData
import com.selnotro.meet.api.model.MeetParticipantsData
import com.selnotro.meet.api.model.WpMeetUser

interface IWpMeetController {

    fun initController()

    /**
     * Only this join method defaults its listener to null; the two start variants below make
     * callers pass one explicitly, even if null.
     */
    fun joinSdkWithTk(
            context: Context,
            wpMeetUser: WpMeetUser,
            workplusVoipMeetingId: String,
            listener: IMeetListener<Int>? = null
    )

    fun startAndJoinOrJoinOnly(
            context: Context,
            wpMeetUser: WpMeetUser,
            workplusVoipMeetingId: String,
            listener: IMeetListener<Int>?
    )

    fun startAndJoinSdkWithTk(
            context: Context,
            wpMeetUser: WpMeetUser,
            workplusVoipMeetingId: String,
            listener: IMeetListener<Int>?
    )

    fun inviteMeetMembers(
            context: Context,
            wpMeetUser: WpMeetUser,
            meetingNo: String,
            members: ArrayList<MeetParticipantsData>,
            listener: IMeetListener<Int>?
    )

    fun leaveMeet(context: Context)

    fun stopMeet()

    fun addMeetListener(listenerProxy: IMeetConferenceCallbackProxy?)

    fun getWpMembersInOpen(
            context: Context,
            meetingNo: String,
            listener: IMeetListener<ArrayList<MeetParticipantsData>>?
    )

    fun getWpMeetInfosByNosOpen(
            context: Context,
            meetingNos: ArrayList<String>,
            listener: IMeetListener<ArrayList<MeetInfoData>>?
    )

    /**
     * Suspend overloads differ from the listener forms by signature, letting coroutine callers
     * receive the value directly, with null possible.
     */
    suspend fun getWpMeetInfoByNoOpen(context: Context, meetingNo: String): MeetInfoData?

    suspend fun getWpMeetInfosByNosOpen(context: Context, meetingNos: ArrayList<String>): ArrayList<MeetInfoData>?

    fun getWpMeetInfoByNoOpen(context: Context, meetingNo: String, listener: IMeetListener<MeetInfoData>?)

    suspend fun getWpMembersInOpen(context: Context, meetingNo: String): ArrayList<MeetParticipantsData>?

}
