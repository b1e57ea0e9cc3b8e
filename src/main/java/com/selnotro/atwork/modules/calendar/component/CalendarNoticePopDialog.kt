/*
 * Builds the whole notice dialog in code each time its view is created. The view is a dimmed
 * full-screen layout holding a white panel with a title, one line per stored notice and an OK
 * line. Notices are read from CalendarNotifyManager only while the view is built, so ones that
 * arrive while it is open are not added. They are cleared only by tapping OK.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.NotifyMessageData
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment

/**
 * The schedule notices that came in (CalendarNotifyManager's notice messages), one line each:
 * when it reminds and the schedule's summary. "OK" closes it and clears them.
 */
class CalendarNoticePopDialog : BasicUIDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 48)
        }
        panel.addView(TextView(context).apply { text = "日程提醒" })
        // Each stored string is parsed with NotifyMessageData.fromJson, and entries that give null
        // are dropped. If none are left, the panel holds only the title and OK.
        CalendarNotifyManager.getInstance().getNoticeMessage().mapNotNull { NotifyMessageData.fromJson(it) }.forEach { notice ->
            val remind = if (notice.scheduleFullTime) {
                CalendarDataManager.getInstance().getFullTimeRemindTypeNotify(context, notice.remindSeconds)
            } else {
                CalendarDataManager.getInstance().getRemindTypeNotify(context, notice.remindSeconds)
            }
            panel.addView(TextView(context).apply { text = "$remind ${notice.scheduleSummary}" })
        }
        panel.addView(TextView(context).apply {
            text = getString(R.string.ok)
            setOnClickListener {
                // Clearing comes before dismiss, so the same notices are not shown the next time
                // the dialog opens.
                CalendarNotifyManager.getInstance().clearNoticeMessage()
                dismiss()
            }
        })
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER
            // 0x66000000 is black at about 40% alpha, which dims whatever lies behind the panel.
            setBackgroundColor(0x66000000)
            addView(panel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
