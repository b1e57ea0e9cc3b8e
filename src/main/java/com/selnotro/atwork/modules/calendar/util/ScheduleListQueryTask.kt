/*
 * Queries the schedule rows for one schedule id through ScheduleRepository off the main thread and
 * delivers them to the listener afterwards.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask

import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class ScheduleListQueryTask(private val scheduleId: String,
                            private val sqlListener: CalendarSqlListener<ArrayList<SchedulesListData>>) : AsyncTask<Void, Void, ArrayList<SchedulesListData>>() {

    override fun doInBackground(vararg params: Void): ArrayList<SchedulesListData>? {
        return ScheduleRepository.getInstance().queryByScheduleId(scheduleId)
    }

    /**
     * onResult receives only non-empty lists. A null or empty result is reported through onError
     * with an empty string, and the early return keeps the two callbacks exclusive.
     */
    override fun onPostExecute(dataList: ArrayList<SchedulesListData>?) {
        dataList?.takeIf { it.isNotEmpty() }?.let {
            sqlListener.onResult(dataList)
            return
        }
        sqlListener.onError("")
    }
}
