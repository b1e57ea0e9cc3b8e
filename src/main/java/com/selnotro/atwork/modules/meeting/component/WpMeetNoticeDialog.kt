package com.selnotro.atwork.modules.meeting.component

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.meet.api.util.getMeetEnterUrl

/** The notice of one of the app's own meetings; "enter" opens the meeting's enter link. */
class WpMeetNoticeDialog(hostActivity: FragmentActivity, meetingData: MeetingNoticeData) : MeetingNoticeDialog(hostActivity, meetingData) {

    override fun addActions(root: LinearLayout) {
        val meetingNo = meetingData.meetingNo ?: return
        root.addView(TextView(root.context).apply {
            setText(R.string.meeting_enter)
            setPadding(0, 32, 0, 0)
            setOnClickListener {
                hostActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getMeetEnterUrl(meetingNo))))
                dismissAllowingStateLoss()
            }
        })
    }
}
