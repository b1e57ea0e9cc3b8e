package com.selnotro.atwork.modules.meeting.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/**
 * The notice of an external meeting that is starting or about to: its name, organiser, time and
 * status. The meeting itself is entered from its chat card (the engine is not part of this build).
 */
open class MeetingNoticeDialog(protected val hostActivity: FragmentActivity, val meetingData: MeetingNoticeData) : DialogFragment() {

    constructor() : this(FragmentActivity(), MeetingNoticeData())

    lateinit var tvName: TextView
        private set
    lateinit var tvInfo: TextView
        private set
    lateinit var tvClose: TextView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the screen and the
        // meeting the caller gave, so it closes instead of showing an empty notice.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(48, 48, 48, 48)
        tvName = TextView(context).apply {
            textSize = 17f
            text = meetingData.meetingName
        }
        root.addView(tvName)
        tvInfo = TextView(context).apply { text = infoText() }
        root.addView(tvInfo)
        addActions(root)
        tvClose = TextView(context).apply {
            setText(R.string.ok)
            setPadding(0, 32, 0, 0)
            setOnClickListener { dismissAllowingStateLoss() }
        }
        root.addView(tvClose)
        return root
    }

    /** Buttons between the information and "OK"; none here. */
    protected open fun addActions(root: LinearLayout) {}

    private fun infoText(): String {
        val context = hostActivity
        val lines = ArrayList<String>()
        meetingData.organizerName?.let { lines.add(it) }
        if (meetingData.isReserveMeeting()) {
            lines.add(context.getString(R.string.meeting_reserve_prefix) + TimeUtil.getStringForMillis(meetingData.reserveStartTime, "yyyy-MM-dd HH:mm"))
        }
        val status = if (meetingData.isMeetingWait2Start()) R.string.meeting_not_started else R.string.meeting_starting
        lines.add(context.getString(R.string.meeting_status_prefix) + context.getString(status))
        return lines.joinToString("\n")
    }
}
