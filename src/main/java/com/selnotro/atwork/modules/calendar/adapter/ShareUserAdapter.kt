/*
 * Lists a calendar's share entries as rows, each with the user's name, an avatar loaded by media
 * id and a label for the user's role. A click on a row is passed to the registered ItemClick
 * together with its position and entry. updateData swaps the whole list and redraws every row.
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
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.utils.ImageCacheHelper

class ShareUserAdapter(private var items: List<CalendarSharesData>, private val context: Context) : RecyclerView.Adapter<ShareUserAdapter.ViewHolder>()  {

    private var itemClick: ItemClick? = null

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    fun updateData(items: List<CalendarSharesData>) {
        this.items = items
        // There is no per-item diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvUsername.text = items[position].name
        val roleType = items[position].role

        typeShow(roleType, holder.tvCanShow)

        // The avatar is looked up by the entry's media id, using the options from
        // getMyAccountAvatarOptions.
        ImageCacheHelper.displayImageByMediaId(items[position].avatar, holder.ivAvatar,
            ImageCacheHelper.getMyAccountAvatarOptions());

        // The click passes the position captured at bind time, which can point at a different
        // entry if the list changed without a rebind.
        holder.rlItem.setOnClickListener {
            itemClick?.run {
                this.OnItemClick(holder.itemView, position, items[position])
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout root must be a RelativeLayout, or this cast throws.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_new_calendar_share, parent, false) as RelativeLayout
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivAvatar = itemView.findViewById<View>(R.id.ivAvatar) as ImageView
        val tvUsername = itemView.findViewById<View>(R.id.tvUsername) as TextView
        val tvCanShow = itemView.findViewById<View>(R.id.tvCanShow) as TextView
        val rlItem = itemView.findViewById<View>(R.id.rlItem) as RelativeLayout
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: CalendarSharesData)
    }

    private fun typeShow(role_type: String, role_view: TextView) {
        // Only "admin" and "viewer" have their own labels; any other value, including an
        // unexpected one, shows the anonymous role label.
        when(role_type) {
            "admin" -> role_view.text = context.getString(R.string.calendar_role_admin)
            "viewer" -> role_view.text = context.getString(R.string.calendar_role_viewer)
            else -> role_view.text = context.getString(R.string.calendar_role_anonymous)
        }
    }
}
