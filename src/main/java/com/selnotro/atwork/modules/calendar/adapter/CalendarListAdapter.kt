/*
 * Shows calendars as list rows with a title, a colour swatch and a line saying who the calendar is
 * shared with or who shared it. The caller builds the adapter and later calls updateData, which
 * swaps in a new list and marks the row where the share tip header appears. Tapping a row goes to
 * ItemClick. Tapping the select area either flips the item's calendarDisabled flag, reports it
 * through CalendarChoiceClick and redraws, or acts like a row tap when isChoice is set. Taps are
 * only reported if the matching listener was set first.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/**
 * When isChoice is true, the jump arrow is hidden and the select area forwards to ItemClick
 * instead of toggling the calendar.
 */
class CalendarListAdapter(
private var items: List<CalendarDetailData>,
private val context: Context,
private val isChoice: Boolean
) :
    RecyclerView.Adapter<CalendarListAdapter.ViewHolder>() {

    private var itemClick: ItemClick? = null
    private var calendarChoiceClick: CalendarChoiceClick? = null

    fun setItemClickListener(itemClick: ItemClick){
        this.itemClick = itemClick
    }

    fun setCalendarChoiceClickListener(calendarChoiceClick: CalendarChoiceClick){
        this.calendarChoiceClick = calendarChoiceClick
    }


    /**
     * Index of the one row that shows the share tip header. At -1 no position matches, so no
     * header appears until updateData supplies an index.
     */
    private var shareBeginPos = -1
    /**
     * Replaces the list and redraws every row, because notifyDataSetChanged gives no finer change
     * information.
     */
    fun updateData(items: List<CalendarDetailData>, shareBeginPos: Int) {
        this.items = items
        this.shareBeginPos = shareBeginPos
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCalendarTitle.text = items[position].summary
        holder.rlShareTip.visibility = if (shareBeginPos == position) View.VISIBLE else View.GONE
        holder.ivJump.visibility = if (!isChoice) View.VISIBLE else View.GONE

        // shareAttendee joins the names of the first two enabled shares with commas, while index
        // counts all enabled shares. For example, enabled A, B, C plus a disabled D gives "A,B"
        // and index 3.
        var shareAttendee = ""
        var index = 0

        if (items[position].shares != null) {
            for (i in items[position].shares.indices) {
                if (!items[position].shares[i].disabled) {
                    if (index < 2) {
                        if (!TextUtils.isEmpty(shareAttendee)) {
                            shareAttendee = "$shareAttendee,"
                        }
                        shareAttendee += items[position].shares[i].name
                    }
                    index++
                }
            }
        }
        // Color.parseColor throws IllegalArgumentException if the colour string is not in a form
        // it accepts. Both branches tint with the same colour, and only the drawable depends on
        // calendarDisabled.
        val color = items[position].color
        if (items[position].calendarDisabled) {
            holder.rlSelectBg.setImageResource(R.drawable.rect_bg_calendar_list_color)
            holder.rlSelectBg.setColorFilter(Color.parseColor(color))
        } else {
            holder.rlSelectBg.setImageResource(R.drawable.rect_bg_calendar_list_color_unselect)
            holder.rlSelectBg.setColorFilter(Color.parseColor(color))
        }
        // With no enabled shares, the summary line is hidden.
        if (TextUtils.isEmpty(shareAttendee)) {
            holder.tvCalendarSummary.visibility = View.GONE
        } else {

            holder.tvCalendarSummary.visibility = View.VISIBLE
            // index above 2 means more names exist than are shown, so the plural text also gets
            // the total. With "A,B" and index 3 the count 3 is shown, while one or two shares use
            // only the names.
            holder.tvCalendarSummary.text = if (index > 2) {
                String.format(context.getString(R.string.calendar_shares_to), shareAttendee, index)
            } else {
                String.format(context.getString(R.string.calendar_share_to), shareAttendee)
            }
        }
        // For a calendar owned by someone else, the share text above is replaced by a "shared
        // from" line with the owner's showName. A role tip is added when the logged-in user is
        // among the enabled shares.
        if(items[position].owner.userId!= LoginUserInfo.getInstance().getLoginUserId(context) ) {
            //是否本人的日程
            var isDisabledtips = String.format(context.getString(R.string.calendar_share_form),items[position].owner.showName)
            if(items[position].shares!=null){
                for (i in 0 until items[position].shares.size) {
                    if(!items[position].shares[i].disabled){
                        if(items[position].shares[i].userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)){
                             // Visibility is forced on only when the current user is found.
                             // Otherwise it keeps the value set above, even though the text is
                             // still replaced.
                             holder.tvCalendarSummary.visibility = View.VISIBLE
                            // A role not listed here adds no tip.
                            when (items[position].shares[i].role) {
                                "admin" -> isDisabledtips += context.getString(R.string.calendar_role_admin_tips)
                                "viewer" -> isDisabledtips += context.getString(R.string.calendar_role_viewer_tips)
                                "anonymous" -> isDisabledtips += context.getString(R.string.calendar_role_anonymous_tips)
                            }

                        }
                    }
                }
            }
            holder.tvCalendarSummary.text = isDisabledtips
        }

        // The listener captures this bind's position and reports that row and item to ItemClick.
        holder.rlItem.setOnClickListener {
            items[position].owner.userId =  items[position].owner.userId
            items[position].owner.name =  items[position].owner.name
            if (itemClick != null) {itemClick?.OnItemClick(holder.itemView, position, items[position])}
        }
        // The select area's behaviour depends on isChoice, fixed at construction.
        holder.rlSelect.setOnClickListener {
            if (!isChoice) {
                // The flag is flipped on the list's own object, and that same object is then
                // handed to onResult.
                items[position].calendarDisabled = !items[position].calendarDisabled
                if (calendarChoiceClick != null) {
                    calendarChoiceClick?.onResult(items[position])
                }
                // A full redraw makes the swatch drawable follow the new flag value.
                notifyDataSetChanged()
            } else {
                items[position].owner.userId = items[position].owner.userId
                items[position].owner.name = items[position].owner.name
                if (itemClick!= null) {itemClick?.OnItemClick(holder.itemView, position, items[position])}
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_list, parent,false)
        // The cast throws ClassCastException unless item_calendar_list has a LinearLayout as its
        // root.
        return ViewHolder(view as LinearLayout)
    }

    /**
     * Receives a calendar whose calendarDisabled flag was just flipped from the select area.
     */
    interface CalendarChoiceClick {
        fun onResult(changeData: CalendarDetailData)
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: CalendarDetailData)
    }

    /**
     * Looks up the row's views once so that each bind can reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvCalendarTitle: TextView = itemView.findViewById(R.id.tvCalendarTitle)
        val tvCalendarSummary: TextView = itemView.findViewById(R.id.tvCalendarSummary)
        val rlSelect: RelativeLayout = itemView.findViewById(R.id.rlSelect)
        val rlSelectBg: ImageView = itemView.findViewById(R.id.rlSelectBg)
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        val rlShareTip: RelativeLayout = itemView.findViewById(R.id.rlShareTip)
        val ivJump: ImageView = itemView.findViewById(R.id.ivJump)

    }
}
