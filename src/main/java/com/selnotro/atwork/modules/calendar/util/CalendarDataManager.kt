package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDaySchedules
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.service.SchedulesToCalendarListener
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.w6s.ctxApp
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The calendar screens' data: the continuous run of days the calendar grid shows (whole weeks,
 * Sunday first), the calendars and schedules stored on the device and their sync with the server,
 * the placing of (repeating) schedules on their days, and the reminder labels.
 */
class CalendarDataManager private constructor() {

    companion object {
        private val sInstance = CalendarDataManager()

        @JvmStatic
        fun getInstance(): CalendarDataManager = sInstance

        @get:JvmName("instanceValue")
        val instance: CalendarDataManager
            get() = sInstance

        private const val FAST_CLICK_MILLIS = 500L
    }

    /** The days last turned into week rows (what the grid shows). */
    private var days: List<CalendarDataOfDay> = ArrayList()
    private var lastClickTime = 0L
    /** When the schedule sync now running was asked for: the next refresh time of its calendars. */
    private var pendingRefreshTime = -1L

    // ---------------------------------------------------------------- the grid of days

    /** Fills [dayNumberList] with the weeks of the month [month] + [jumpMonth] of [year] + [jumpYear]. */
    fun initData(dayNumberList: ArrayList<CalendarDataOfDay>, jumpMonth: Int, jumpYear: Int, year: Int, month: Int, day: Int) {
        val first = firstOfMonth(year + jumpYear, month, jumpMonth)
        val last = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
        dayNumberList.clear()
        dayNumberList.addAll(daysBetween(weekStart(first), weekEnd(last)))
    }

    /**
     * Adds the weeks of the month [month] + [jumpMonth] of [year] + [jumpYear] before (direction
     * -1) or after (1) the days already in [dayNumberList], without repeating a day.
     */
    fun addData(dayNumberList: ArrayList<CalendarDataOfDay>, jumpMonth: Int, jumpYear: Int, year: Int, month: Int, day: Int, direction: Int) {
        if (dayNumberList.isEmpty()) {
            initData(dayNumberList, jumpMonth, jumpYear, year, month, day)
            return
        }
        val first = firstOfMonth(year + jumpYear, month, jumpMonth)
        if (direction < 0) {
            val until = toCalendar(dayNumberList.first().time).apply { add(Calendar.DAY_OF_MONTH, -1) }
            dayNumberList.addAll(0, daysBetween(weekStart(first), until))
        } else {
            val last = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
            val from = toCalendar(dayNumberList.last().time).apply { add(Calendar.DAY_OF_MONTH, 1) }
            dayNumberList.addAll(daysBetween(from, weekEnd(last)))
        }
    }

    /** The days as week rows of seven. */
    fun setDataToList(dayNumberList: ArrayList<CalendarDataOfDay>): ArrayList<CalendarData> {
        days = dayNumberList
        val rows = ArrayList<CalendarData>()
        for (start in dayNumberList.indices step 7) {
            rows.add(CalendarData(ArrayList(dayNumberList.subList(start, minOf(start + 7, dayNumberList.size)))))
        }
        return rows
    }

    /** Index of today in the days last shown; 0 when today isn't among them. */
    fun getTodayPos(): Int {
        val today = today()
        return days.indexOfFirst { it.time == today }.coerceAtLeast(0)
    }

    /** The week row of today. */
    fun getTodayListPos(): Int = getTodayPos() / 7

    /** The short name of a day of the week, 1 = Sunday ... 7 = Saturday. */
    fun getDayOfWeek(dayOfWeek: Int): String {
        val names = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays
        return if (dayOfWeek in 1..7) names[dayOfWeek] else ""
    }

    private fun firstOfMonth(year: Int, month: Int, jumpMonth: Int): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month - 1, 1)
        add(Calendar.MONTH, jumpMonth)
    }

    private fun weekStart(calendar: Calendar): Calendar = (calendar.clone() as Calendar).apply {
        add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - get(Calendar.DAY_OF_WEEK))
    }

    private fun weekEnd(calendar: Calendar): Calendar = (calendar.clone() as Calendar).apply {
        add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - get(Calendar.DAY_OF_WEEK))
    }

    private fun daysBetween(from: Calendar, to: Calendar): List<CalendarDataOfDay> {
        val list = ArrayList<CalendarDataOfDay>()
        val cursor = from.clone() as Calendar
        while (!cursor.after(to)) {
            val y = cursor.get(Calendar.YEAR)
            val m = cursor.get(Calendar.MONTH) + 1
            val d = cursor.get(Calendar.DAY_OF_MONTH)
            list.add(CalendarDataOfDay((y * 10000 + m * 100 + d).toLong(), cursor.get(Calendar.DAY_OF_WEEK), m, y, "$d."))
            cursor.add(Calendar.DAY_OF_MONTH, 1)
        }
        return list
    }

    private fun toCalendar(yyyyMMdd: Long): Calendar = Calendar.getInstance().apply {
        clear()
        set((yyyyMMdd / 10000).toInt(), (yyyyMMdd / 100 % 100).toInt() - 1, (yyyyMMdd % 100).toInt())
    }

    private fun toDate(calendar: Calendar): Long =
        (calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)).toLong()

    private fun today(): Long = toDate(Calendar.getInstance())

    // ---------------------------------------------------------------- placing schedules on days

    /**
     * The begin dates (yyyyMMdd) of the occurrences of [schedule] up to [until]: its begin date,
     * then one step of its repeat rule at a time up to its end date, less the excluded days (and
     * weekends for a workday repeat).
     */
    fun occurrences(schedule: SchedulesListData, until: Long): List<Long> {
        val list = ArrayList<Long>()
        var date = schedule.beginDate
        val last = if (schedule.isRepeat) minOf(schedule.endDate, until) else minOf(schedule.beginDate, until)
        while (date in 1..last) {
            val excluded = schedule.excludes?.any { it.contains(date) } == true
            val weekend = "workday" == schedule.repeatType && toCalendar(date).get(Calendar.DAY_OF_WEEK).let { it == Calendar.SUNDAY || it == Calendar.SATURDAY }
            if (!excluded && !weekend) {
                list.add(date)
            }
            if (!schedule.isRepeat) {
                break
            }
            val next = CalendarDateUtil.getEndTime(date.toString(), schedule.repeatType).toLong()
            if (next <= date) {
                break
            }
            date = next
        }
        return list
    }

    /** Whether an occurrence of [schedule] covers the day [date] (a schedule may span days). */
    private fun occurrenceOn(schedule: SchedulesListData, date: Long): Long? {
        val from = toCalendar(date).apply { add(Calendar.DAY_OF_MONTH, -schedule.spanDays.coerceAtLeast(0)) }
        return occurrences(schedule, date).lastOrNull { it >= toDate(from) }
    }

    /** Marks on each day of [dataLists] the occurrences of [schedulesList] that cover it. */
    fun setSchedulesToCalendar(dataLists: ArrayList<CalendarData>, schedulesList: ArrayList<SchedulesListData>, listener: SchedulesToCalendarListener) {
        for (row in dataLists) {
            for (day in row.calendarData) {
                day.clearSchedules()
                for (schedule in schedulesList) {
                    if (schedule.disabled) continue
                    occurrenceOn(schedule, day.time)?.let { day.addSchedule(CalendarDataOfDaySchedules(schedule.id, it)) }
                }
            }
        }
        listener.onResult(dataLists)
    }

    /** The stored schedules with an occurrence on the day [intentTime] (yyyyMMdd), one copy per occurrence. */
    fun loadShowSchedulesList(intentTime: Long): ArrayList<SchedulesListData> {
        val ids = CalendarRepository.getInstance().queryAll().map { it.calendarId }
        val list = ArrayList<SchedulesListData>()
        for (schedule in ScheduleRepository.getInstance().queryByCalendarIds(ids)) {
            occurrenceOn(schedule, intentTime)?.let {
                list.add(SchedulesListData(schedule).apply {
                    urlBeginTime = it
                    scheduleItemId = "$id$it"
                })
            }
        }
        return list
    }

    /**
     * The default start of a new schedule on the day [intentTime]: the next whole hour when it is
     * today, else 9:00, moved on past the hours the day's timed schedules take (at most to 23:00).
     */
    fun syncQueryBeginTime(intentTime: Long, showSchedulesList: ArrayList<SchedulesListData>?, listener: CalendarSqlListener<Long>) {
        val now = Calendar.getInstance()
        var hour = if (intentTime == toDate(now)) now.get(Calendar.HOUR_OF_DAY) + 1 else 9
        while (hour < 23 && showSchedulesList.orEmpty().any { !it.fullTime && it.beginTime < (hour + 1) * 100 && it.endTime > hour * 100 }) {
            hour++
        }
        val begin = toCalendar(intentTime).apply { set(Calendar.HOUR_OF_DAY, hour.coerceAtMost(23)) }
        listener.onResult(begin.timeInMillis)
    }

    // ---------------------------------------------------------------- calendars

    /** The calendars stored on the device that are not disabled. */
    fun syncQueryCanShowCalendar(listener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        val list = CalendarRepository.getInstance().queryAll()
        if (list.isEmpty()) listener.onError("") else listener.onResult(list)
    }

    /** Fetches the user's calendars from the server, stores them (dropping those gone) and gives them. */
    fun queryCanShowCalendar(listener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        CalendarService.getCalendarList(ctxApp, object : BaseNetWorkListener<CalendarService.CalendarListResponse> {
            override fun onSuccess(t: CalendarService.CalendarListResponse) {
                val repository = CalendarRepository.getInstance()
                val fresh = t.result.filter { !it.disabled }
                for (old in repository.queryAll()) {
                    if (fresh.none { it.calendarId == old.calendarId }) {
                        repository.removeCalendar(old.calendarId)
                        ScheduleRepository.getInstance().removeByCalendarId(old.calendarId)
                    }
                }
                for (calendar in fresh) {
                    calendar.refreshTime = repository.queryById(calendar.calendarId)?.refreshTime ?: -1
                }
                repository.insertCalendars(fresh)
                if (fresh.isEmpty()) listener.onError("") else listener.onResult(ArrayList(fresh))
            }

            override fun networkFail(reason: NetWorkFailReason) {
                listener.onError(reason.errorMsg)
            }
        })
    }

    fun syncQueryCalendar(listener: CalendarSqlListener<ArrayList<CalendarDetailData>>) = syncQueryCanShowCalendar(listener)

    fun syncQueryCalendarById(calendarId: String, listener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        val calendar = CalendarRepository.getInstance().queryById(calendarId)
        if (calendar == null || calendar.disabled) listener.onError("") else listener.onResult(arrayListOf(calendar))
    }

    /** The calendars the user may put schedules in: their own and those shared to them as more than a viewer. */
    fun syncQueryMyCalendarList(isUpdate: Boolean, listener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        val me = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        val list = ArrayList(CalendarRepository.getInstance().queryAll().filter { calendar ->
            calendar.isOwner(me) || calendar.findShare(me)?.let { "viewer" != it.role && !it.disabled } == true
        })
        if (list.isEmpty()) listener.onError("") else listener.onResult(list)
    }

    fun syncInsertCalendar(refreshTime: Long, calendars: ArrayList<CalendarDetailData>, listener: CalendarSqlListener<Boolean>?) {
        calendars.forEach { it.refreshTime = refreshTime }
        val ok = CalendarRepository.getInstance().insertCalendars(calendars)
        listener?.let { if (ok) it.onResult(true) else it.onError("") }
    }

    /** Drops a calendar and its schedules from the device. */
    fun syncRemoveCalendar(calendar: CalendarDetailData) {
        CalendarRepository.getInstance().removeCalendar(calendar.calendarId)
        ScheduleRepository.getInstance().removeByCalendarId(calendar.calendarId)
    }

    /** Takes the users no longer sharing the calendar out of its stored shares. */
    fun syncUpdateCalendarShare(calendarId: String, sharesData: ArrayList<CalendarSharesData>, listener: CalendarSqlListener<Boolean>) {
        val stored = CalendarRepository.getInstance().queryById(calendarId)
        val gone = ArrayList(stored?.shares?.filter { old -> sharesData.none { it.userId == old.userId } } ?: emptyList())
        CalendarShareUpdateTask(gone, calendarId, listener).execute()
    }

    // ---------------------------------------------------------------- schedules

    /** Comma-joined ids, as the listing takes them. */
    fun getInStringParams(ids: List<String>): String = ids.joinToString(",")

    /**
     * The time from which the schedules of [calendarIds] must be fetched again: the oldest sync of
     * them, -1 (everything) when one of them was never synced.
     */
    fun getSchedulesRefreshTime(calendarIds: List<String>): Long {
        pendingRefreshTime = System.currentTimeMillis()
        var refreshTime = Long.MAX_VALUE
        for (id in calendarIds) {
            val time = CalendarRepository.getInstance().queryById(id)?.refreshTime ?: -1
            refreshTime = minOf(refreshTime, time)
        }
        return if (refreshTime == Long.MAX_VALUE || refreshTime <= 0) -1 else refreshTime
    }

    /**
     * Stores the schedules fetched for [calendarIds] ([clear]: replacing all that was stored for
     * them), records the sync time, and gives every stored schedule of those calendars.
     */
    fun syncInsertSchedules(clear: Boolean, calendarIds: ArrayList<String>, schedules: ArrayList<SchedulesListData>,
                            listener: CalendarSqlListener<ArrayList<SchedulesListData>>) {
        val repository = ScheduleRepository.getInstance()
        if (clear) {
            calendarIds.forEach { repository.removeByCalendarId(it) }
        }
        if (!repository.insertSchedules(schedules)) {
            listener.onError("")
            return
        }
        if (pendingRefreshTime > 0) {
            val calendars = ArrayList(calendarIds.mapNotNull { CalendarRepository.getInstance().queryById(it) })
            calendars.forEach { it.refreshTime = pendingRefreshTime }
            CalendarRepository.getInstance().insertCalendars(calendars)
        }
        listener.onResult(repository.queryByCalendarIds(calendarIds))
    }

    @JvmOverloads
    fun syncInsertSchedules(schedule: SchedulesListData, listener: CalendarSqlListener<Boolean>? = null) {
        val ok = ScheduleRepository.getInstance().insertSchedules(listOf(schedule))
        listener?.let { if (ok) it.onResult(true) else it.onError("") }
    }

    fun syncQuerySchedules(calendarIds: ArrayList<String>, listener: CalendarSqlListener<ArrayList<SchedulesListData>>) {
        val list = ScheduleRepository.getInstance().queryByCalendarIds(calendarIds)
        if (list.isEmpty()) listener.onError("") else listener.onResult(list)
    }

    fun syncRemoveSchedules(id: String) {
        ScheduleRepository.getInstance().removeById(id)
    }

    fun syncQuerySchedulesAttendeesById(id: String, listener: CalendarSqlListener<ArrayList<com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData>>) {
        ScheduleAttendeesQueryTask(id, listener).execute()
    }

    /** Sets the logged-in user's answer in the stored schedule [id]. */
    fun syncInsertSchedulesAttendeesData(id: String, status: String) {
        val schedule = ScheduleRepository.getInstance().queryById(id) ?: return
        val me = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        schedule.attendees?.filter { it.userId == me }?.forEach { it.status = status }
        schedule.status = status
        ScheduleRepository.getInstance().insertSchedules(listOf(schedule))
    }

    /** The attachments among the schedule's media. */
    fun getAttachments(medias: List<SchedulesMediaFollow>): ArrayList<SchedulesAttachmentsData> =
        ArrayList(medias.filterIsInstance<SchedulesAttachmentsData>())

    /** True when called again within half a second: the second tap is dropped. */
    val isFastClick: Boolean
        get() {
            val now = System.currentTimeMillis()
            val fast = now - lastClickTime < FAST_CLICK_MILLIS
            lastClickTime = now
            return fast
        }

    // ---------------------------------------------------------------- reminder labels

    /** The label of a reminder [seconds] before a timed schedule; -1 (or an unknown value) is "no reminder". */
    fun getRemindType(context: Context, seconds: Long): String = when (seconds) {
        0L -> CalendarDateUtil.REMIND_NOW_NAME
        300L -> CalendarDateUtil.REMIND_FIVE_MIN_NAME
        900L -> CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME
        3600L -> CalendarDateUtil.REMIND_ONE_HOUR_NAME
        86400L -> CalendarDateUtil.REMIND_DAY_NAME
        else -> CalendarDateUtil.REMIND_FALSE
    }

    /** The label of a reminder [seconds] before an all-day schedule. */
    fun getFullTimeRemindType(context: Context, seconds: Long): String = when (seconds) {
        0L -> CalendarDateUtil.FULL_REMIND_NOW_NAME
        86400L -> CalendarDateUtil.FULL_REMIND_ONE_DAY_NAME
        172800L -> CalendarDateUtil.FULL_REMIND_TWO_DAY_NAME
        604800L -> CalendarDateUtil.FULL_REMIND_WEEK_NAME
        else -> CalendarDateUtil.REMIND_FALSE
    }

    fun getRemindTypeNotify(context: Context, seconds: Long): String = getRemindType(context, seconds)

    fun getFullTimeRemindTypeNotify(context: Context, seconds: Long): String = getFullTimeRemindType(context, seconds)
}
