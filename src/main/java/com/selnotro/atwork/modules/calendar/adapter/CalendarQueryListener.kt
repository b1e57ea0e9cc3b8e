package com.selnotro.atwork.modules.calendar.adapter

import android.graphics.Color
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

/**
 * Fills a schedule row with its calendar (name, colour, the user's role icon) once the stored
 * calendar is found; when it isn't stored, the row asks the server.
 */
class CalendarQueryListener(
    private val adapter: SchedulesListAdapter,
    private val data: SchedulesListData,
    private val holder: SchedulesListAdapter.ViewHolder
) : CalendarSqlListener<ArrayList<CalendarDetailData>>() {

    override fun onResult(result: ArrayList<CalendarDetailData>) {
        val calendar = result[0]
        holder.tvCalendarName.text = adapter.getTextName(calendar.owner?.getShowName())
        if (!TextUtils.isEmpty(calendar.color)) {
            holder.ivCalendarColor.setBackgroundColor(Color.parseColor(calendar.color))
        }
        adapter.showIconType(holder, data, calendar)
    }

    override fun onError(msg: String) {
        adapter.getCalendarDetailData(holder, data)
    }
}
