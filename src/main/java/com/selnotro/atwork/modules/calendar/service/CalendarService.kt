/*
 * Wraps the server's calendar and schedule endpoints. Each public method fills a
 * UrlConstantManager template with String.format, any ids first and the login access token last.
 * It then hands call a lambda that sends a GET, POST or DELETE through HttpURLConnectionComponent.
 * Bodies are the request object turned to JSON by JsonUtil, a JsonObject built by hand, or an
 * empty object. call parses the answer into the given response class and decides between onSuccess
 * and networkFail for every request; the discussion call adds one more unwrapping step on top of
 * it.
 */
package com.selnotro.atwork.modules.calendar.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * The calendar and schedule calls of the server. Each call runs on the shared pool and answers
 * its listener on the main thread: onSuccess with the parsed answer when the server handled it
 * (status 0), networkFail with the status otherwise.
 */
object CalendarService {

    /**
     * Tied to the main looper; posting to it is what moves each answer off the pool thread before
     * any listener runs.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read again on every call, on the caller's thread while the URL is built, so a token change
     * shows up from the next request on.
     */
    private fun token(context: Context): String = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /**
     * request is passed as a lambda so the blocking HTTP work starts on the pool thread rather
     * than the caller's; parsing also happens there, and only the listener call is posted.
     */
    private fun <T : BasicResponseJSON> call(request: () -> HttpResult, clazz: Class<T>, listener: BaseNetWorkListener<T>) {
        AsyncTaskThreadPool.getInstance().execute {
            val httpResult = request()
            // A network-level failure skips parsing and leaves response null.
            val response = if (httpResult.isNetSuccess) NetGsonHelper.fromNetJson(httpResult.result, clazz) else null
            mainHandler.post {
                if (response != null && response.isSuccess()) {
                    listener.onSuccess(response)
                } else {
                    // Worked cases: no connection gives status -1 with httpResult.error as
                    // message. A parsed answer with a failing status passes that status and its
                    // message on, falling back to httpResult.error when the message is null.
                    listener.networkFail(NetWorkFailReason(response?.status ?: -1, response?.message ?: httpResult.error))
                }
            }
        }
    }

    /** The calendars the user may see (their own and those shared with them). */
    @JvmStatic
    fun getCalendarList(context: Context, listener: BaseNetWorkListener<CalendarListResponse>) {
        // Placeholder order must match the template: here the token alone.
        val url = String.format(UrlConstantManager.getInstance().calendarListUrl, token(context))
        call({ HttpURLConnectionComponent.getInstance().getHttp(url) }, CalendarListResponse::class.java, listener)
    }

    /**
     * Reads one calendar; update and delete below use the same calendarUrl filled with id then
     * token, and differ only in HTTP method.
     */
    @JvmStatic
    fun getCalendarDetail(context: Context, calendarId: String, listener: BaseNetWorkListener<CalendarDetailResponse>) {
        val url = String.format(UrlConstantManager.getInstance().calendarUrl, calendarId, token(context))
        call({ HttpURLConnectionComponent.getInstance().getHttp(url) }, CalendarDetailResponse::class.java, listener)
    }

    /**
     * Posts the request as JSON and gets the changed calendar back in the same detail response
     * type as the read.
     */
    @JvmStatic
    fun postUpdateCalendar(context: Context, calendarId: String, request: NewCalendarDataRequest, listener: BaseNetWorkListener<CalendarDetailResponse>) {
        val url = String.format(UrlConstantManager.getInstance().calendarUrl, calendarId, token(context))
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)) }, CalendarDetailResponse::class.java, listener)
    }

    @JvmStatic
    fun deleteCalendar(context: Context, calendarId: String, listener: BaseNetWorkListener<BasicResponseJSON>) {
        val url = String.format(UrlConstantManager.getInstance().calendarUrl, calendarId, token(context))
        call({ HttpURLConnectionComponent.getInstance().deleteHttp(url) }, BasicResponseJSON::class.java, listener)
    }

    /** Leaves a calendar shared with the user. */
    @JvmStatic
    fun quitCalendar(context: Context, calendarId: String, listener: BaseNetWorkListener<BasicResponseJSON>) {
        val url = String.format(UrlConstantManager.getInstance().quitCalendarUrl, calendarId, token(context))
        // The quit endpoint still gets a body: an empty JSON object.
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, "{}") }, BasicResponseJSON::class.java, listener)
    }

    /** One page of the schedules of the given calendars changed since the request's refresh time. */
    @JvmStatic
    fun getSchedulesList(context: Context, calendarIds: List<String>, request: SchedulesRequest, listener: BaseNetWorkListener<SchedulesListResponse>) {
        // The request's own calendarId wins when set. Example: calendarIds [a, b] with an empty
        // request.calendarId gives a,b; request.calendarId c gives c and the list is ignored; both
        // empty put an empty string in the URL.
        val ids = if (request.calendarId.isNotEmpty()) request.calendarId else calendarIds.joinToString(",")
        // Placeholders in order: ids, refresh time, skip, limit, token; paging is driven only by
        // the request's skip and limit.
        val url = String.format(UrlConstantManager.getInstance().schedulesListUrl, ids, request.refreshTime, request.skip, request.limit, token(context))
        call({ HttpURLConnectionComponent.getInstance().getHttp(url) }, SchedulesListResponse::class.java, listener)
    }

    @JvmStatic
    fun postNewSchedules(context: Context, request: NewSchedulesRequest, listener: BaseNetWorkListener<SchedulesDetailResponse>) {
        val url = String.format(UrlConstantManager.getInstance().newSchedulesUrl, token(context))
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)) }, SchedulesDetailResponse::class.java, listener)
    }

    /** typeId tells what id is: "id" (a schedule item) or "schedule_id" (the whole schedule). */
    @JvmStatic
    fun postUpdateSchedules(context: Context, id: String, typeId: String, request: NewSchedulesRequest, listener: BaseNetWorkListener<SchedulesListResponse>) {
        // Update and delete share schedulesUrl filled with id, typeId, token; an update answers
        // with the schedule list response type, not a detail.
        val url = String.format(UrlConstantManager.getInstance().schedulesUrl, id, typeId, token(context))
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)) }, SchedulesListResponse::class.java, listener)
    }

    @JvmStatic
    fun getSchedulesDetail(context: Context, id: String, beginTime: Long, typeId: String, listener: BaseNetWorkListener<SchedulesDetailResponse>) {
        // beginTime is the third placeholder, between typeId and the token.
        val url = String.format(UrlConstantManager.getInstance().schedulesDetailUrl, id, typeId, beginTime, token(context))
        call({ HttpURLConnectionComponent.getInstance().getHttp(url) }, SchedulesDetailResponse::class.java, listener)
    }

    @JvmStatic
    fun deleteSchedules(context: Context, id: String, typeId: String, listener: BaseNetWorkListener<BasicResponseJSON>) {
        val url = String.format(UrlConstantManager.getInstance().schedulesUrl, id, typeId, token(context))
        call({ HttpURLConnectionComponent.getInstance().deleteHttp(url) }, BasicResponseJSON::class.java, listener)
    }

    /** Sets the user's answer (accepted, rejected) to a schedule. */
    @JvmStatic
    fun postChangeReminderSchedules(context: Context, id: String, typeId: String, request: StatusScheduleRequest, listener: BaseNetWorkListener<BasicResponseJSON>) {
        val url = String.format(UrlConstantManager.getInstance().schedulesStatusUrl, id, typeId, token(context))
        // Same id and typeId pair as the other schedule calls, on the status endpoint.
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)) }, BasicResponseJSON::class.java, listener)
    }

    /** Takes the given occurrences out of a repeating schedule. */
    @JvmStatic
    fun excludesSchedules(context: Context, id: String, typeId: String, excludes: List<ExcludeBaseData>, listener: BaseNetWorkListener<BasicResponseJSON>) {
        val url = String.format(UrlConstantManager.getInstance().schedulesExcludesUrl, id, typeId, token(context))
        val body = JsonObject()
        // The list is turned to JSON text and parsed back into a JsonElement so it nests as a real
        // array under excludes; addProperty with the text would send a quoted string instead.
        body.add("excludes", JsonParser.parseString(JsonUtil.toJson(excludes)))
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, body.toString()) }, BasicResponseJSON::class.java, listener)
    }

    /** Makes (or finds) the discussion of a schedule's attendees. */
    @JvmStatic
    fun createdSchedulesDiscussion(context: Context, id: String, listener: BaseNetWorkListener<Discussion>) {
        val url = String.format(UrlConstantManager.getInstance().schedulesDiscussionUrl, id, token(context))
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, "{}") }, DiscussionResponse::class.java, object : BaseNetWorkListener<DiscussionResponse> {
            override fun onSuccess(t: DiscussionResponse) {
                val discussion = t.result
                // A server success with no result still reaches the caller as networkFail,
                // carrying the server's status and message; since call posts to the main thread,
                // the caller's listener runs there too.
                if (discussion != null) listener.onSuccess(discussion) else listener.networkFail(NetWorkFailReason(t.status, t.message))
            }

            override fun networkFail(reason: NetWorkFailReason) {
                listener.networkFail(reason)
            }
        })
    }

    /** The schedules of the organizer and attendees that overlap the span (yyyyMMddHHmm), less the given schedules. */
    @JvmStatic
    fun postScheduleConflictsUrl(beginTime: Long, endTime: Long, organizer: SchedulesOwnerData, attendees: List<SchedulesAttendeesData>,
                                 excludeScheduleIds: List<String>, listener: BaseNetWorkListener<ScheduleConflictsResponse>) {
        // This method takes no context, so the token comes from the app-wide context.
        val context = com.w6s.ctxApp
        val url = String.format(UrlConstantManager.getInstance().scheduleConflictsUrl, token(context))
        val body = JsonObject()
        body.addProperty("begin_time", beginTime)
        body.addProperty("end_time", endTime)
        body.add("organizer", JsonParser.parseString(JsonUtil.toJson(organizer)))
        // Attendees are converted with SchedulesAttendeesRequest before serializing, so the body
        // carries the request form of each attendee rather than the stored data; organizer and the
        // excluded ids are sent as given.
        body.add("attendees", JsonParser.parseString(JsonUtil.toJson(SchedulesAttendeesRequest.toSchedulesAttendeesRequest(attendees))))
        body.add("exclude_schedule_ids", JsonParser.parseString(JsonUtil.toJson(excludeScheduleIds)))
        call({ HttpURLConnectionComponent.getInstance().postHttp(url, body.toString()) }, ScheduleConflictsResponse::class.java, listener)
    }

    /**
     * Typed wrapper for the calendar list answer; the result list starts empty, so an answer
     * without a result field yields an empty list rather than null.
     */
    class CalendarListResponse : BasicResponseJSON() {
        @com.google.gson.annotations.SerializedName("result")
        @JvmField
        var result: ArrayList<CalendarDetailData> = ArrayList()
    }

    /**
     * Lets call parse the discussion answer; result stays null when the field is missing, which
     * createdSchedulesDiscussion turns into networkFail.
     */
    class DiscussionResponse : BasicResponseJSON() {
        @com.google.gson.annotations.SerializedName("result")
        @JvmField
        var result: Discussion? = null
    }
}
