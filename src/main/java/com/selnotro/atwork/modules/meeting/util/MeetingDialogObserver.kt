/*
 * Shows a meeting notice dialog over the host activity, fed by W6sMeetingNotifyManager in two
 * ways. While the activity is started, a local receiver picks up each notice broadcast and shows
 * its dialog at once. On every resume, the manager's pending notice list is checked and its first
 * entry is shown, which covers broadcasts sent while the receiver was unregistered. Each show
 * clears that list, so a notice already displayed is not shown again by the next resume.
 */
package com.selnotro.atwork.modules.meeting.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.modules.meeting.component.MeetingNoticeDialog
import com.selnotro.atwork.modules.meeting.component.WpMeetNoticeDialog

class MeetingDialogObserver(private val activity: FragmentActivity) : DefaultLifecycleObserver {

    private val receiver = MeetingDialogReceiver()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_show_meeting_notify_view")
        // Registered only between onStart and onStop; a broadcast sent outside that window is not
        // received here and waits in the pending list.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        checkShowMeetingDialog()
    }

    /**
     * The dialog is chosen by the meetingType the manager sets, "ZOOM" or "WORKPLUS_MEET"; null
     * data or any other type shows nothing.
     */
    private fun showMeetingDailg(meetingData: MeetingNoticeData?) {
        if (meetingData?.meetingType == "ZOOM") {
            val dialog = MeetingNoticeDialog(activity, meetingData)
            dialog.show(activity.supportFragmentManager, "ZOOM_NoticePopDialog")
        } else if (meetingData?.meetingType == "WORKPLUS_MEET") {
            val dialog = WpMeetNoticeDialog(activity, meetingData)
            dialog.show(activity.supportFragmentManager, "WP_MEET_NoticePopDialog")
        }
        // Runs even when no dialog was shown, and drops every pending entry, not only the one just
        // displayed.
        W6sMeetingNotifyManager.clearMeetingNoticeDataNotify()
    }

    private fun checkShowMeetingDialog() {
        if (W6sMeetingNotifyManager.getMeetingNoticeDataList().isNotEmpty()) {
            val data: MeetingNoticeData =
                W6sMeetingNotifyManager.getMeetingNoticeDataList()[0]
            showMeetingDailg(data)
        }
    }

    private inner class MeetingDialogReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return

            when (action) {
                "action_show_meeting_notify_view" -> {
                    showMeetingDailg(
                        intent.getParcelableExtra(
                            "action_show_meeting_notify_data"
                        )
                    )
                }
            }
        }

    }
}
