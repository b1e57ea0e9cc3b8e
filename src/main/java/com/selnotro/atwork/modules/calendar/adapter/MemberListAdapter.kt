/*
 * Shows a schedule's attendees as rows with avatar, display name and a status label. Clicks on a
 * row go to a listener registered through setItemClickListener. Until one is registered, clicks do
 * nothing. The status label usually comes from the attendee's status alone. For "accepted", it
 * also depends on comparing choiceDay with a date that CalendarDateUtil computes from beginDate,
 * the attendee's excludes and repeatType.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.utils.ImageCacheHelper

class MemberListAdapter(
    private val items: List<SchedulesAttendeesData>,
    private val choiceDay: Long,
    private val repeatType: String,
    private val beginDate: Long,
    private val context: Context
) : RecyclerView.Adapter<MemberListAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called. The click lambda reads this field when the
     * click happens, so a listener set after rows were bound still receives their clicks.
     */
    private var itemClick: ItemClick? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvUsername.text  = items[position].displayName()
        // True when choiceDay is on or before the date returned for this attendee's excludes; only
        // the "accepted" branch reads it. For example, if the returned date is 150, a choiceDay of
        // 100 shows the accept label and a choiceDay of 200 shows an empty label.
        val isDelete = choiceDay <= CalendarDateUtil.getRepeatScheduleBeginDate(beginDate, items[position].excludes, repeatType)
        // Every branch assigns tvType, including null and unknown statuses, so a recycled holder
        // never keeps the previous row's label.
        when (items[position].status){
            "accepted" ->{
                if (isDelete) {
                    holder.tvType.text = context.getString(R.string.schedules_accept)
                } else {
                    holder.tvType.text = ""
                }
            }
            "all_accepted" -> {
                holder.tvType.text = context.getString(R.string.schedules_accept)
            }
            "pending" -> {
                holder.tvType.text = context.getString(R.string.schedules_pending)
            }
            "init" ->{
                holder.tvType.text = ""
            }
            "rejected" -> {
                holder.tvType.text = context.getString(R.string.schedules_refuse)
            }
            null -> { holder.tvType.text = "" }
            else -> { holder.tvType.text = "" }
        }
        ImageCacheHelper.displayImageByMediaId(items[position].avatar, holder.ivAvatar, ImageCacheHelper.getMyAccountAvatarOptions())
        // The lambda captures the position and item as they are at bind time.
        holder.rlItem.setOnClickListener { itemClick?.OnItemClick(holder.itemView, position, items[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root =
            inflater.inflate(R.layout.item_schedule_member_list, parent, false) as RelativeLayout
        return ViewHolder(root)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvUsername: TextView = itemView.findViewById(R.id.tvUsername)
        val tvType: TextView = itemView.findViewById(R.id.tvType)
        private val ivType: ImageView = itemView.findViewById(R.id.ivType)
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    interface ItemClick {
        /**
         * Receives the clicked row's view, its adapter position and the attendee bound to it.
         */
        fun OnItemClick(v: View, position: Int, data: SchedulesAttendeesData)
    }
}
