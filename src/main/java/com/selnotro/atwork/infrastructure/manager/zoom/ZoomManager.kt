package com.selnotro.atwork.infrastructure.manager.zoom

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo

/**
 * External (Zoom-like) meetings. The meeting SDK is not part of this build: a meeting is started
 * or joined by opening its meeting link, which its client (or browser) handles. A meeting without
 * a link opens nothing.
 */
object ZoomManager {

    /** Told when the meeting that was started or joined is over (its client reports it). */
    fun interface OnMeetingFinishedListener {
        fun onMeetingFinished(context: Context)
    }

    private val meetingFinishedListeners = java.util.concurrent.CopyOnWriteArraySet<OnMeetingFinishedListener>()

    /** Adds [listener] once (equal listeners count once). */
    @JvmStatic
    fun addMeetingFinishedListener(context: Context, listener: OnMeetingFinishedListener) {
        meetingFinishedListeners.add(listener)
    }

    /** The meeting client reports that its meeting is over: every listener is told. */
    @JvmStatic
    fun notifyMeetingFinished(context: Context) {
        meetingFinishedListeners.forEach { it.onMeetingFinished(context) }
    }

    /** Starts the meeting of the link (a link with the host's token). Returns whether it opened. */
    @JvmStatic
    fun startMeeting(context: Context, handleMeetingInfo: HandleMeetingInfo): Boolean = open(context, handleMeetingInfo)

    /** Joins the meeting of the link. Returns whether it opened. */
    @JvmStatic
    fun joinMeeting(context: Context, handleMeetingInfo: HandleMeetingInfo): Boolean = open(context, handleMeetingInfo)

    private fun open(context: Context, handleMeetingInfo: HandleMeetingInfo): Boolean {
        val url = handleMeetingInfo.meetingUrl?.trim()
        if (url.isNullOrEmpty()) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }
}
