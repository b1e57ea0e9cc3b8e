/*
 * Loads the attendees of one schedule from ScheduleRepository on a background thread and hands
 * them to the listener on the main thread.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask

import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class ScheduleAttendeesQueryTask(private val scheduleId: String,
                                 private val sqlListener: CalendarSqlListener<ArrayList<SchedulesAttendeesData>>) : AsyncTask<Void, Void, ArrayList<SchedulesAttendeesData>>() {

    override fun doInBackground(vararg params: Void): ArrayList<SchedulesAttendeesData>? {
        return ScheduleRepository.getInstance().queryAttendeesByScheduleId(scheduleId)
    }

    /**
     * A null list and an empty list both go to onError with an empty message, so onResult only
     * sees a non-empty list. The return inside let stops onError from also firing.
     */
    override fun onPostExecute(dataList: ArrayList<SchedulesAttendeesData>?) {
        dataList?.takeIf { it.isNotEmpty() }?.let {
            sqlListener.onResult(dataList)
            return
        }
        sqlListener.onError("")
    }
}
