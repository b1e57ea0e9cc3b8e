package com.selnotro.atwork.modules.voip.support.agora.interfaces

/** What the call screen (its activity) does when the call controller asks: the server side of a call. */
interface OnControllerVoipListener {

    fun onInviteMember()

    /** Start the call: the originator creates the meeting. */
    fun onStartVoipMeeting()

    /** The call ended after it was going; [memberCount] members were in it. */
    fun onFinishCall(memberCount: Int)

    /** The originator gave up before anyone answered. */
    fun onCancelCall()

    /** The call was turned down (or not answered). */
    fun onRejectCall()

    /** The recipient answered: join the meeting. */
    fun onAcceptCall()

    fun onHideView()
}
