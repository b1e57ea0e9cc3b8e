/*
 * Lists schedule conflicts, with each row showing the conflicting time range and the names of the
 * members involved. A name is found by matching a member's userId and domainId against the
 * schedule owner and then against the attendees list, so members matching neither are left out.
 * Row taps are passed to ItemClick with the conflict item.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import java.util.ArrayList

/**
 * With the default empty attendees list, only the owner can be named in a row.
 */
class ConflictsListAdapter(
    private var items: List<ScheduleConflictsData>,
    private val attendees: ArrayList<SchedulesAttendeesData> = arrayListOf(),
    private val ownerData: SchedulesOwnerData,
    private val context: Context
): RecyclerView.Adapter<ConflictsListAdapter.ViewHolder>() {

    private var itemClick: ItemClick? = null

    fun setItemClickListener(itemClick: ItemClick){
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The begin and end times are formatted by CalendarDateUtil.getTimeStr and then put into
        // the conflict-time string.
        holder.tvTime.text = String.format(context.getString(R.string.schedules_conflict_time), CalendarDateUtil.getTimeStr(context, items[position].conflictBeginTime, items[position].conflictEndTime))
        // Each match adds a comma before its name unless the buffer is still empty. For example,
        // members [owner, X, Z] where X is an attendee and Z is neither gives "OwnerName,X's
        // display name". A member matching both the owner and an attendee adds two names.
        var attendeeStr = StringBuffer("")
        for (i in items[position].members.indices) {
            if (ownerData.userId == items[position].members[i].userId && ownerData.domainId == items[position].members[i].domainId) {
                if (!TextUtils.isEmpty(attendeeStr)) {
                    attendeeStr.append(",")
                }
                attendeeStr.append(ownerData.name)
            }
            for ( y in 0 until attendees.size) {
                if (attendees[y].userId == items[position].members[i].userId && attendees[y].domainId == items[position].members[i].domainId) {
                    if (!TextUtils.isEmpty(attendeeStr)) {
                        attendeeStr.append(",")
                    }
                    attendeeStr.append(attendees[y].displayName())
                }
            }
        }
        // If no member matches, an empty name list is put into the text.
        holder.tvMembers.text = String.format(context.getString(R.string.schedules_conflict_name), attendeeStr)

        // The listener reports the position captured at bind time.
        holder.rlItem.setOnClickListener {
            if(itemClick != null){
                itemClick?.OnItemClick(holder.itemView,position, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conflicts_list, parent,false)
        // The cast throws ClassCastException unless item_conflicts_list has a RelativeLayout as
        // its root.
        return ViewHolder(view as RelativeLayout)
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: ScheduleConflictsData)
    }

    /**
     * Views are looked up once per holder, and only tvTime, tvMembers and rlItem can be reached
     * from the adapter.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvMembers: TextView = itemView.findViewById(R.id.tvMembers)
        private val tvSummary: TextView = itemView.findViewById(R.id.tvSummary)
        private val tvRepeat: TextView = itemView.findViewById(R.id.tvRepeat)
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }
}
