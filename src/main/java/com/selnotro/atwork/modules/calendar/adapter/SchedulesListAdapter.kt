/*
 * Fills a list of schedule rows with a time label, a summary, a calendar colour and an icon
 * showing how the logged-in user relates to each schedule. Binding asks CalendarDateUtil for the
 * time text, and that call's result callback dims rows whose time has passed, hides the gray
 * marker and starts a calendar lookup through getCalendarData. getCalendarDetailData fetches the
 * calendar detail over the network; on success it sets the calendar name and colour, then calls
 * showIconType, which picks the icon, may show the gray marker and sets or masks the summary. The
 * choiceDate set through setChoiceDateNum applies to every later bind.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSendToolListener
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.w6s.ctxApp

class SchedulesListAdapter(private val items: List<SchedulesListData>, val context: Context) : RecyclerView.Adapter<SchedulesListAdapter.ViewHolder>()  {

    private var itemClick: ItemClick? = null

    /**
     * Stays -1 until setChoiceDateNum is called, and is passed unchanged to schedulesListTime for
     * every row.
     */
    private var choiceDate : Long = -1;

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    fun setChoiceDateNum(choiceDate: Long) {
        this.choiceDate = choiceDate;
    }

    /**
     * Stable ids come from the hash of scheduleItemId; when the item or its id is null, the
     * position is used instead.
     */
    override fun getItemId(position: Int): Long {
        return items?.getOrNull(position)?.scheduleItemId?.hashCode()?.toLong()
            ?: position.toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // showTime both returns the label text and, through its callback, applies the row colours
        // and starts the calendar lookup.
        holder.tvTimeType.text = showTime(holder, items[position])

        // Hidden on every bind so a recycled row does not keep a name from an earlier item; only a
        // share match in showIconType shows it again.
        holder.tvCalendarName.visibility = View.GONE

        // The click passes the position captured at bind time and the item at that index.
        holder.rlItem.setOnClickListener {
            itemClick?.run {
                this.OnItemClick(holder.itemView, position, items[position])
            }
        }

    }

    private fun showTime(holder: ViewHolder, data: SchedulesListData): String {
        return CalendarDateUtil.schedulesListTime(choiceDate, data, object : CalendarSendToolListener<String> {
            override fun onResult(result: String) {
                // The begin time string and the callback result are joined and converted to
                // milliseconds. For a schedule with spanDays 2, the date comes from
                // getEndTime(begin, 2) instead, so the row is compared against its last day.
                var timer = CalendarDateUtil.changeTypeChoiceDayTime(data.urlBeginTime.toString() + result)
                if (data.spanDays > 0) {
                    timer = CalendarDateUtil.changeTypeChoiceDayTime(CalendarDateUtil.getEndTime(data.urlBeginTime.toString(), data.spanDays.toLong()).toString() + result)
                }
                // Both branches set colour and alpha explicitly, so a recycled row never keeps the
                // dimmed or full look of its previous item.
                if (timer < System.currentTimeMillis()) {
                    holder.tvSummary.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_secondary_text))
                    holder.tvTimeType.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_secondary_text))
                    holder.ivCalendarColor.setAlpha(0.5f)
                    holder.ivTimeType.setAlpha(0.5f)
                } else {
                    holder.tvSummary.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_primary))
                    holder.tvTimeType.setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_primary))
                    holder.ivCalendarColor.setAlpha(1f)
                    holder.ivTimeType.setAlpha(1f)
                }
                // Reset here first, because showGray only ever makes the marker visible and never
                // hides it.
                holder.ivScheduleGray.visibility = View.GONE
                getCalendarData(holder, data)
            }
        })
    }

    private fun showGray(holder: ViewHolder, data: SchedulesListData) {
        // Only these three statuses show the marker; any other status leaves its visibility as it
        // is.
        when (data.status) {
            "init", "pending", "rejected" -> {
                holder.ivScheduleGray.visibility = View.VISIBLE
            }
        }

    }

    fun showIconType(holder: ViewHolder, data: SchedulesListData, calendarData: CalendarDetailData) {
        // This changes the shared data object: it starts as "id" and becomes "schedule_id" when
        // the user matches the calendarId or appears among the attendees.
        data.scheduleTypeId = "id"
        var isUserShow = false
        if (data.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
            holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_myself)
        } else if (data.calendarId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
            data.scheduleTypeId = "schedule_id"
            holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_share)
            showGray(holder, data)
        }
        // The attendee loop runs even after the owner branch, so an owner who is also listed as an
        // attendee ends with the share icon and "schedule_id".
        if (data.attendees != null) {
            for (index in data.attendees!!.indices) {
                if (data.attendees!![index].userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
                    data.scheduleTypeId = "schedule_id"
                    holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_share)
                    showGray(holder, data)
                }
            }
        }
        // Any share entry for the user sets the admin icon and shows the calendar name. The role
        // "anonymous" also masks the summary and returns before getTextName runs.
        if (calendarData.shares != null) {
            var isAdmin = false
            for (index in calendarData.shares!!.indices) {
                if (calendarData.shares!![index].userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
                    if (calendarData.shares!![index].role == "anonymous") {
                        isAdmin = true
                        isUserShow = true
                    } else {
                        isAdmin = true
                    }
                }
            }
            if (isAdmin) {
                holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_view_admin)
                holder.tvCalendarName.visibility = View.VISIBLE
            }
            // anonymous share: the summary is masked
            if (isUserShow) {
                holder.tvSummary.text = "**********"
                return
            }

        }
        // A null or empty summary is replaced by the calendar_null_title text.
        holder.tvSummary.text = getTextName(data.summary)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout root must be a RelativeLayout, or this cast throws.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_schedules_list, parent, false) as RelativeLayout
        return ViewHolder(v)
    }

    /**
     * Each view is looked up once per holder; if an id is missing from the layout, the cast fails
     * when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivTimeType = itemView.findViewById<View>(R.id.ivTimeType) as ImageView
        val tvTimeType = itemView.findViewById<View>(R.id.tvTimeType) as TextView
        val tvSummary = itemView.findViewById<View>(R.id.tvSummary) as TextView
        val tvCalendarName = itemView.findViewById<View>(R.id.tvCalendarName) as TextView
        val ivCalendarColor = itemView.findViewById<View>(R.id.imageView) as ImageView
        val ivScheduleGray = itemView.findViewById<View>(R.id.ivScheduleGray) as ImageView

        val rlItem = itemView.findViewById<View>(R.id.rlItem) as RelativeLayout
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: SchedulesListData)
    }

    fun getCalendarData(holder: ViewHolder, data: SchedulesListData) {
        // The listener receives the adapter, the item and the holder for whatever result the query
        // gives.
        CalendarDataManager.getInstance().syncQueryCalendarById(data.calendarId, CalendarQueryListener(this, data, holder))
    }

    fun getCalendarDetailData(holder: ViewHolder, data: SchedulesListData) {
        var getCalendar = CalendarDetailData()
        // Only a success with a non-null result updates the row. A network failure is ignored, so
        // the row keeps whatever name, colour, icon and summary it showed before.
        CalendarService.getCalendarDetail(ctxApp, data.calendarId, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                response?.run {
                    if (result != null) {
                        getCalendar = result
                        holder.tvCalendarName.text = getTextName(result.owner.getShowName())
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse.
                        holder.ivCalendarColor.setBackgroundColor(Color.parseColor(result.color))

                        showIconType(holder, data, getCalendar)
                    }
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {

            }
        })
    }

    fun getTextName(txtString: String?) : String {
        return if (!TextUtils.isEmpty(txtString)) {
            txtString!!
        }
        else {
            context.getString(R.string.calendar_null_title)
        }
    }
}
