/*
 * Deletes the calendar share of every user in oldShareDatas for calendarId on a background thread,
 * then reports to the listener on the main thread.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask

import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener

class CalendarShareUpdateTask(private val oldShareDatas: ArrayList<CalendarSharesData>,
                              private val calendarId: String,
                              private val sqlListener: CalendarSqlListener<Boolean>) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void): Boolean {
        // Makes one repository call per old entry; an empty list makes no calls and still reports
        // to the listener.
        for (oldData in oldShareDatas) {
            CalendarRepository.getInstance().removeCalendarShare(calendarId, oldData.userId)
        }
        return true
    }

    /**
     * The listener always receives true, whatever doInBackground returned.
     */
    override fun onPostExecute(result: Boolean) {
        sqlListener.onResult(true)
    }

}
