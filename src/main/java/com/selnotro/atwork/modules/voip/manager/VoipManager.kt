/*
 * Sends each call action to the server's voip endpoints and picks the controller for the current
 * call. Every request posts JSON on a pooled thread and passes the answer through checked. It then
 * reports back to the given listener on the main thread, either with the parsed answer or through
 * NetworkHttpResultErrorHandler. Leave, reject and cancel share one body and path shape and differ
 * only in the last path segment. One instance is shared through getInstance.
 */
package com.selnotro.atwork.modules.voip.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson
import com.selnotro.atwork.api.sdk.voip.responseJson.InviteMembersResponseJson
import com.selnotro.atwork.api.sdk.voip.responseJson.JoinConfResponseJson
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipRequestParams
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.voip.support.StrategyVoipMeetingController
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.atwork.modules.voip.support.zoom.ZoomVoipMeetingController
import java.util.concurrent.Executors

/**
 * The server side of calls (create, join, leave, reject, cancel, invite; each answered on the main
 * thread) and the choice of the call strategy (which meeting client carries the call).
 */
class VoipManager private constructor() {

    /**
     * Each listener is BaseNetWorkListener typed by what its request answers with; the handle
     * listener only hears a bare success or the error.
     */
    interface OnCreateAndQueryVoipMeetingListener : BaseNetWorkListener<CreateOrQueryMeetingResponseJson>

    interface OnGetJoinTokenListener : BaseNetWorkListener<JoinConfResponseJson.Result>

    interface OnHandleVoipMeetingListener : BaseCallBackNetWorkListener

    interface OnInviteVoipMeetingListener : BaseNetWorkListener<InviteMembersResponseJson>

    /** What leaving, rejecting or cancelling a call tells the server. */
    private class HandleMeetingRequest(
        @SerializedName("meeting_info")
        val meetingInfo: MeetingInfo?,
        @SerializedName("voip_type")
        val voipType: VoipType,
    )

    /**
     * A cached pool runs each request on its own thread, so several requests may be in flight at
     * once and finish in any order.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * Every result and error is posted here, so listeners run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The strategy of the current call: the Zoom client when the domain has a Zoom meeting
     * address, else the app's own meeting; null when no call is current.
     */
    fun getVoipMeetingController(): StrategyVoipMeetingController? {
        /**
         * With no valid current call there is no controller, whatever the domain settings say.
         */
        if (!CurrentVoipMeetingManager.isCurrentVoipMeetingValid()) {
            return null
        }
        return if (DomainSettingsManager.getInstance().zoomMeetingUrl.isNullOrEmpty()) {
            MeetVoipMeetingController
        } else {
            ZoomVoipMeetingController
        }
    }

    /** Creates the call on the server (the originator does): its meeting id and conference come back. */
    fun createMeeting(context: Context, params: VoipRequestParams, listener: OnCreateAndQueryVoipMeetingListener) {
        request(listener, {
            checked(post(url(context, "meetings"), JsonUtil.toJson(params)), CreateOrQueryMeetingResponseJson::class.java)
        }) { listener.onSuccess(it) }
    }

    /** Joins the call [meetingId] (a recipient does): its type and this member's join key come back. */
    fun joinMeeting(context: Context, meetingId: String, params: VoipRequestParams, listener: OnGetJoinTokenListener) {
        request(listener, {
            // Only the nested result goes to the listener; an answer without one becomes an
            // exception and takes the same error path as a failed request.
            checked(post(url(context, "meetings/$meetingId/join"), JsonUtil.toJson(params)), JoinConfResponseJson::class.java).result
                    ?: throw IllegalStateException("no join result")
        }) { listener.onSuccess(it) }
    }

    fun leaveMeeting(context: Context, meetingInfo: MeetingInfo?, currentVoipMeeting: CurrentVoipMeeting, meetingId: String, listener: OnHandleVoipMeetingListener) {
        // For example, leaving meeting 42 posts to voip/meetings/42/leave under the API address.
        handle(context, "leave", meetingInfo, currentVoipMeeting, meetingId, listener)
    }

    fun rejectMeeting(context: Context, meetingInfo: MeetingInfo?, currentVoipMeeting: CurrentVoipMeeting, meetingId: String, listener: OnHandleVoipMeetingListener) {
        handle(context, "reject", meetingInfo, currentVoipMeeting, meetingId, listener)
    }

    fun cancelMeeting(context: Context, meetingInfo: MeetingInfo?, currentVoipMeeting: CurrentVoipMeeting, meetingId: String, listener: OnHandleVoipMeetingListener) {
        handle(context, "cancel", meetingInfo, currentVoipMeeting, meetingId, listener)
    }

    /** Invites more members into the call [meetingId]. */
    fun inviteMeeting(context: Context, meetingId: String, params: VoipRequestParams, listener: OnInviteVoipMeetingListener) {
        request(listener, {
            checked(post(url(context, "meetings/$meetingId/invite"), JsonUtil.toJson(params)), InviteMembersResponseJson::class.java)
        }) { listener.onSuccess(it) }
    }

    /** [meetingInfo] when given, else the call's own, goes with the action. */
    private fun handle(context: Context, action: String, meetingInfo: MeetingInfo?, currentVoipMeeting: CurrentVoipMeeting, meetingId: String, listener: OnHandleVoipMeetingListener) {
        // The body is built on the caller's thread, so it carries the meeting info as it is at
        // call time, not when the request runs.
        val body = HandleMeetingRequest(meetingInfo ?: currentVoipMeeting.meetingInfo, currentVoipMeeting.voipType)
        executor.execute {
            try {
                // The parsed answer only decides success; its content is not passed on.
                checked(post(url(context, "meetings/$meetingId/$action"), JsonUtil.toJson(body)), BasicResponseJSON::class.java)
                mainHandler.post { listener.onSuccess() }
            } catch (e: Exception) {
                mainHandler.post { NetworkHttpResultErrorHandler.handleHttpError(e, listener) }
            }
        }
    }

    /**
     * call runs on the pool thread; its value goes to onSuccess and any Exception it throws goes
     * to the error handler with the listener, both on the main thread.
     */
    private fun <T> request(listener: BaseNetWorkListener<*>, call: () -> T, onSuccess: (T) -> Unit) {
        executor.execute {
            try {
                val result = call()
                mainHandler.post { onSuccess(result) }
            } catch (e: Exception) {
                mainHandler.post { NetworkHttpResultErrorHandler.handleHttpError(e, listener) }
            }
        }
    }

    private fun url(context: Context, path: String): String {
        // The token is read on each request, and apiUrl is followed directly by voip/ with no
        // separator added.
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        return "${UrlConstantManager.getInstance().apiUrl}voip/$path?access_token=$token"
    }

    /**
     * Returns the HttpResult directly, which is why every caller runs it on the executor.
     */
    private fun post(url: String, body: String): HttpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body)

    /**
     * The body is parsed into type only when the network part succeeded, and is stored back on the
     * result. A result that is not a request success becomes an exception; otherwise the parsed
     * object is returned cast to T.
     */
    private fun <T : BasicResponseJSON> checked(httpResult: HttpResult, type: Class<T>): T {
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, type))
        }
        if (!httpResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(httpResult)
        }
        @Suppress("UNCHECKED_CAST")
        return httpResult.resultResponse as T
    }

    companion object {
        /**
         * Created when the companion is first loaded; the private constructor leaves no way to
         * make another.
         */
        private val sInstance = VoipManager()

        @JvmStatic
        fun getInstance(): VoipManager = sInstance
    }
}
