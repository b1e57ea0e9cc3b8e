/*
 * Runs Zoom meetings for the VoIP module as one process-wide object, so its fields are shared by
 * every caller. initController registers a meeting-finished listener. startCallByJoinKey then
 * wraps the join key in a HandleMeetingInfo and hands it to ZoomManager, either to start or to
 * join, updating the call state through changeCallState on the way. stopCall resets the
 * controller's own data after the base class has stopped the call. goToCallActivity and
 * getCallActivityIntent build the same ZoomCallActivity intent; the first also shows a call notice
 * and a ring.
 */
package com.selnotro.atwork.modules.voip.support.zoom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import com.selnotro.atwork.infrastructure.model.zoom.ZoomJoinMeetingHistoryDataItem
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.atwork.modules.voip.activity.zoom.ZoomCallActivity
import com.selnotro.atwork.modules.voip.manager.VoipNoticeManager
import com.selnotro.atwork.modules.voip.support.StrategyVoipMeetingController
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.w6s.ctxApp
import com.w6s.isOnMainThread
import com.w6s.uiHandler

object ZoomVoipMeetingController : StrategyVoipMeetingController() {

    /**
     * Filled only through its setter.
     */
    private var zoomJoinMeetingHistoryDataItemTempSaved: ZoomJoinMeetingHistoryDataItem? = null

    private var isMeetingCalling: Boolean = false


    /**
     * Toasts must be shown on the main thread, so off that thread the toast is posted to the UI
     * handler with no delay.
     */
    override fun tipToast(tip: String?) {
        if (isOnMainThread) {
            AtworkToast.showToast(tip)
        } else {
            uiHandler.postDelayed({ AtworkToast.showToast(tip) }, 0)
        }
    }

    /**
     * setter
     */
    fun setZoomJoinMeetingHistoryDataItemTempSaved(zoomJoinMeetingHistoryDataItemTempSaved: ZoomJoinMeetingHistoryDataItem?) {
        this.zoomJoinMeetingHistoryDataItemTempSaved = zoomJoinMeetingHistoryDataItemTempSaved
    }

    /**
     * 获取会议对象
     */
    fun getHandleMeetingInfo(tokenKey: String): HandleMeetingInfo {
        val handleMeetingInfo = HandleMeetingInfo()
        handleMeetingInfo.meetingUrl = tokenKey
        return handleMeetingInfo
    }

    /**
     * init
     */
    override fun initController(context: Context) {
        super.initController(context)
        // Uses the application context, so the listener is not tied to any activity's lifetime.
        ZoomManager.addMeetingFinishedListener(ctxApp, MeetingFinishedListener())
    }


    override fun startCallByJoinKey(workplusVoipMeetingId: String?, token: String?) {
        super.startCallByJoinKey(workplusVoipMeetingId, token)

        if (isCurrentVoipMeetingValid()) {

            // Moves to StartCall only when no call is already in progress, so a repeated join
            // during a call does not step the state back.
            if (CallState.CallState_Calling != CurrentVoipMeetingManager.getCallState()) {
                changeCallState(CallState.CallState_StartCall)
            }

            val handleMeetingInfo = getHandleMeetingInfo(token!!)

            if (!StringUtils.isEmpty(handleMeetingInfo.meetingUrl)) {
                // Any key containing "token" anywhere goes to startMeeting and returns, so the
                // state is left at StartCall, or at Calling if it was already there.
                if (handleMeetingInfo.meetingUrl!!.contains("token")) {
                    // 带token的密钥优先级高，单独处理
                    ZoomManager.startMeeting(ctxApp, handleMeetingInfo)
                    return
                } else {
                    // 没有token的密钥需要带上用户信息
                    val uri = Uri.parse(handleMeetingInfo.meetingUrl)
                    val queryName = uri.getQueryParameter("uname")

                    // A key with the query pwd=a and no uname gains uname set to the login user's
                    // name; a key that already carries uname=bob is passed on unchanged.
                    if (queryName == null) {
                        // 没有这个参数时才进行拼装
                        handleMeetingInfo.meetingUrl =
                                UrlHandleHelper.addParam(
                                        handleMeetingInfo.meetingUrl,
                                        "uname",
                                        LoginUserInfo.getInstance().getLoginUserName(ctxApp)
                                )
                    }

                    ZoomManager.joinMeeting(ctxApp, handleMeetingInfo)
                }

            }

            // Reached after a join and also when the key is empty, since only the token branch
            // returns before this line.
            changeCallState(CallState.CallState_Calling)
        }
    }

    override fun stopCall() {
        super.stopCall()
        // Cleared after the base stop so the next call starts from fresh controller state.
        isMeetingCalling = false
        clearData()
    }

    /**
     * go 2 call activity
     */
    fun goToCallActivity(context: Context, isOriginator: Boolean) {
        // Does nothing while another call is being handled, so a second call screen is not stacked
        // on top.
        if (!VoipHelper.isHandlingCall()) {
            val intent = ZoomCallActivity.getIntent(context)
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP brings back an
            // existing call screen instead of adding another.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            // Only the invited side gets the notice, which carries the same intent so tapping it
            // opens this call screen.
            if (!isOriginator) {
                //show top call alert
                VoipNoticeManager.getInstance().initCallNotificationShow(context, CurrentVoipMeetingManager.getVoipType(), CurrentVoipMeetingManager.getInvitor(), intent)
            }
            VoipHelper.checkPlayRing()
            context.startActivity(intent)
            // Only an Activity can override its transition; with other contexts, the NO_ANIMATION
            // flag alone applies.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Builds the same flagged intent as goToCallActivity, but without the handling check, notice,
     * ring or start.
     */
    fun getCallActivityIntent(context: Context): Intent {
        val intent = ZoomCallActivity.getIntent(context)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        return intent
    }
}
