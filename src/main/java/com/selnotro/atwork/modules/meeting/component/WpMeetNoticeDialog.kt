/*
 * Extends the meeting notice with an enter button that joins the meeting by its number, then
 * closes the notice.
 */
package com.selnotro.atwork.modules.meeting.component

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.modules.meeting.service.joinWpMeet

/** The notice of one of the app's own meetings; "enter" joins the meeting. */
class WpMeetNoticeDialog(hostActivity: FragmentActivity, meetingData: MeetingNoticeData) : MeetingNoticeDialog(hostActivity, meetingData) {

    /**
     * Used when the framework re-creates the dialog; the base onCreate then dismisses it.
     */
    constructor() : this(FragmentActivity(), MeetingNoticeData())

    override fun addActions(root: LinearLayout) {
        // With no meeting number there is nothing to join, so no enter button is added and only OK
        // remains.
        val meetingNo = meetingData.meetingNo ?: return
        root.addView(TextView(root.context).apply {
            setText(R.string.meeting_enter)
            setPadding(0, 32, 0, 0)
            setOnClickListener {
                joinWpMeet(hostActivity, meetingNo)
                dismissAllowingStateLoss()
            }
        })
    }
}
