/*
 * Shows a pinned shared schedule as summary, time, location and owner lines, and opens the
 * schedule when the card is tapped. setData stores the message and fills the lines from its
 * schedule item. The click handler reads the stored message, so it uses whichever message setData
 * last gave it. Only the single-argument constructor inflates the layout and attaches the
 * listener.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper

class PinScheduleShareChatView : RelativeLayout {

    private var tvSummary : TextView? = null

    private var tvTime : TextView? = null

    private var tvLocation : TextView? = null

    private var tvPlayer : TextView? = null

    private lateinit var mContext: Context

    private var llShareContentSchedule: LinearLayout? = null

    private var message: ShareChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context

        findView()
        registerListener()
    }

    /**
     * Inflates nothing and finds no views, so the TextView fields stay null and the force-unwraps
     * in setData depend on the other constructor having been used.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_pin_schedule_share_chat, this)

        llShareContentSchedule =  view.findViewById(R.id.share_content_schedule)
        tvSummary = view.findViewById(R.id.tvSummary)
        tvTime = view.findViewById(R.id.tvTime)
        tvLocation = view.findViewById(R.id.tvLocation)
        tvPlayer = view.findViewById(R.id.tvPlayer)
    }

    private fun registerListener() {
        // The message is read when the tap happens, not when the listener is attached, so it is
        // null until setData runs.
        llShareContentSchedule?.setOnClickListener {
            ShareMsgHelper.jumpScheduleShare(context, message)
        }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message

        // Without a schedule item, every line keeps its previous text.
        val scheduleItem = message.mScheduleItem
        if (scheduleItem != null) {
            tvSummary!!.text = "日程：" + scheduleItem.summary
            // The time text is built from the begin date and time, the span in days (converted to
            // Int), the end time and the fullTime flag.
            tvTime!!.text = "时间：" + CalendarDateUtil.scheduleDetailTimeStr(
                context,
                scheduleItem.beginDate,
                scheduleItem.beginTime,
                scheduleItem.spanDays.toInt(),
                scheduleItem.endTime,
                scheduleItem.fullTime
            )
            // The location line is hidden when the location is null or empty, so no empty label is
            // left showing.
            if (!TextUtils.isEmpty(scheduleItem.location)) {
                tvLocation!!.visibility = View.VISIBLE
                tvLocation!!.text = "地点：" + scheduleItem.location
            } else {
                tvLocation!!.visibility = View.GONE
            }
            // The owner line is written only when an owner exists and has a non-empty name;
            // otherwise its previous text stays.
            scheduleItem.owner?.let {
                if (!TextUtils.isEmpty(it.name)) {
                    tvPlayer!!.text = it.name
                }
            }
        }
    }
}
