/*
 * Builds the localized text that calendar screens show for schedules, and does the date arithmetic
 * behind that text. Dates travel as yyyyMMdd numbers and times of day as HHmm numbers. The detail
 * and list formatters pad each time to four digits, join it to its date as a yyyyMMddHHmm string
 * and turn that into milliseconds through TimeViewUtil. They then pick formats by whether the
 * moment falls near today or outside the current year. Repeating schedules have their start date
 * stepped forward with getEndTime, skipping exclude ranges, before formatting. Every member lives
 * in the companion object, and the only stored values are resource strings read once and the day
 * length.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import android.text.TextUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.service.CalendarSendToolListener
import com.selnotro.atwork.utils.TimeViewUtil
import com.w6s.ctxApp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

class CalendarDateUtil {

    /**
     * Members are called through the class name. Apart from the string constants and day, nothing
     * is shared between calls, so they may come in any order.
     */
    companion object {

        /**
         * These labels are read from ctxApp resources once, when the companion is first
         * initialised, so they keep the language that was active at that moment.
         */
        val REMIND_FALSE = ctxApp.getString(R.string.remind_false)
        //提醒方式转字符串
        val REMIND_NOW_NAME = ctxApp.getString(R.string.remind_now_time)
        val REMIND_FIVE_MIN_NAME = ctxApp.getString(R.string.remind_five_min)
        val REMIND_FIFTEEN_MIN_NAME = ctxApp.getString(R.string.remind_fifteen_min)
        val REMIND_ONE_HOUR_NAME = ctxApp.getString(R.string.remind_one_hour)
        val REMIND_DAY_NAME = ctxApp.getString(R.string.remind_one_day)

        /**
         * A longer wording set, loaded once in the same way as the short labels above.
         */
        val FULL_REMIND_NOW_NAME = ctxApp.getString(R.string.full_remind_now_time)
        val FULL_REMIND_ONE_DAY_NAME = ctxApp.getString(R.string.full_remind_one_day)
        val FULL_REMIND_TWO_DAY_NAME = ctxApp.getString(R.string.full_remind_two_day)
        val FULL_REMIND_WEEK_NAME = ctxApp.getString(R.string.full_remind_one_week)
        //重复方式转字符串
        val REPEAT_NONE_NAME = ctxApp.getString(R.string.schedules_repeat_none)
        /**
         * Loaded once like the labels above; getScheduleRepeatType builds its own literal text and
         * does not read these values.
         */
        val REPEAT_DAILY_NAME = ctxApp.getString(R.string.schedules_repeat_daily)
        val REPEAT_WEEKLY_NAME = ctxApp.getString(R.string.schedules_repeat_week)
        val REPEAT_MONTHLY_NAME = ctxApp.getString(R.string.schedules_repeat_month)
        val REPEAT_YEARLY_NAME = ctxApp.getString(R.string.schedules_repeat_year)
        val REPEAT_WORK_DAY_NAME = ctxApp.getString(R.string.schedules_repeat_work)


        /**
         * 日程详情时间文字描述
         *  日程开始时间：2018年6月6日 周三 下午3:30 - 2018年6月10日周日下午3:30
         * @param context     context
         * @param mBeginTime  开始时间
         * @param mEndTime    结束时间
         * @return
         */
        fun getTimeStr(context: Context, mBeginTime: Long, mEndTime: Long):String {
            //时间文字描述显示的开始日期
            val mBegin = TimeViewUtil.getScheduleTime(mBeginTime.toString())
            //时间文字描述显示的结束日期
            val mEnd = TimeViewUtil.getScheduleTime(mEndTime.toString())
            //判断是否跨天
            val isSpanDay = mEnd - mBegin >= CalendarDateUtil.day
            //是否跨年
            val isFirstBeyondYear = isBeyondYear(mBegin)
            // In getTimeStr each end is formatted from its own millisecond value. isSpanDay is a
            // plain 24-hour difference, not a change of calendar day. So 23:00 to 01:00 the next
            // morning (2 hours) counts as not spanning, and its end time is appended after the
            // start instead of being written as a separately dated end.
            val isSecondBeyondYear = isBeyondYear(mEnd)
            //跨年的话日程详情时间文字描述添加年份
            val showBeginTime = checkBeyondYearDate(mBegin,isFirstBeyondYear)
            // Each end decides its year display on its own, so a range that starts this year and
            // ends next year shows the year only on the end part.
            val showEndTime = checkBeyondYearDate(mEnd,isSecondBeyondYear)
            //根据系统设置12小时或24小时制度来显示
            val timeBegin  =
                    if (TimeUtil.getStringForMillis(mBegin, "HH:mm") == "00:00") {
                        // Midnight is handled on its own because the "h:mm" pattern renders hour 0
                        // as 12, so 00:00 would print as 12:00. Here the prefix is followed by a
                        // literal "00:00" instead.
                        TimeViewUtil.getDayUserViewTime(mBegin) + "00:00"
                    } else {
                        // Other times use the 12-hour "h:mm" pattern after the getDayUserViewTime
                        // prefix; for example, 15:30 gives the prefix plus "3:30".
                        TimeViewUtil.getDayUserViewTime(mBegin) +
                                TimeUtil.getStringForMillis(mBegin, "h:mm")
                    }
            // timeEnd is built once and reused both for the same-line end and for the separately
            // dated end below.
            val timeEnd: String
            // When both moments get the same getDayUserViewTime prefix, the end drops it. For
            // example, 15:30 to 17:00 yields the prefix plus "3:30" for the start but only "5:00"
            // for the end.
            if (TimeViewUtil.getDayUserViewTime(mBegin) ==
                    TimeViewUtil.getDayUserViewTime(mEnd)
            ) {
                //开始和结束在同一时段时，结束时间不重复显示上下午
                timeEnd = if (TimeUtil.getStringForMillis(mEnd, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(mEnd) + "00:00"
                } else {
                    TimeUtil.getStringForMillis(mEnd, "h:mm")
                }
            } else {
                // Different prefixes keep the full prefix on the end time, so both periods are
                // written out.
                timeEnd = if (TimeUtil.getStringForMillis(mEnd, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(mEnd) + "00:00"
                } else {
                    TimeViewUtil.getDayUserViewTime(mEnd) +
                            TimeUtil.getStringForMillis(mEnd, "h:mm")
                }
            }

            // mResult holds the start part, plus the end time when the range stays under a day.
            var mResult = ""
            //判断时间是否为近期的时间，近期会显示今天、明天、后天等字眼
            if (isLatelyDay(mBegin)) {
                //显示的开始时间
                mResult = String.format(context.getString(R.string.calednar_show_begin_time),
                        TimeViewUtil.getWeekByTime(mBegin),
                        TimeUtil.getStringForMillis(mBegin, TimeUtil.getTimeFormat5(ctxApp)),
                        timeBegin)
                // Only ranges shorter than one day get their end on the same line. Longer ranges
                // get a dated end through mLastResult below.
                if (!isSpanDay) {
                    //结束时间
                    val mEnd = String.format(context.getString(R.string.calednar_show_end_time),
                            timeEnd)
                    mResult += mEnd
                }
            } else {
                //显示的开始时间
                mResult = String.format(context.getString(R.string.calednar_show_begin_time),
                        showBeginTime,
                        TimeViewUtil.getWeekByTime(mBegin), timeBegin)
                // This branch passes showBeginTime, which carries the year when isBeyondYear held,
                // ahead of the week text. The near-day branch above passes the week text first, so
                // the two calls fill calednar_show_begin_time in different orders.
                if (!isSpanDay) {
                    //结束时间
                    val mEnd = String.format(context.getString(R.string.calednar_show_end_time),
                            timeEnd)
                    mResult += mEnd
                }
            }
            // mLastResult stays empty unless the range lasts at least one day. In that case it
            // holds the separately dated end, formatted with calednar_show_between_time.
            var mLastResult = ""
            //判断是否跨天
            if (isSpanDay) {
                //判断是否属于最近一些天内，在名称增添是今天、明天等
                if (isLatelyDay(mEnd)) {
                    //跨天的结束时间显示
                    mLastResult = String.format(context.getString(R.string.calednar_show_between_time),
                            TimeViewUtil.getWeekByTime(mEnd) + " " +
                                    TimeUtil.getStringForMillis(mEnd, TimeUtil.getTimeFormat5(ctxApp)), timeEnd)
                } else {
                    //跨天的结束时间显示
                    mLastResult = String.format(context.getString(R.string.calednar_show_between_time),
                            showEndTime,
                            TimeViewUtil.getWeekByTime(mEnd) + timeEnd
                    )
                }
            }
            // Both end forms depend on isSpanDay: the same-line end is already in mResult only
            // when it was false, and mLastResult is non-empty only when it was true, so exactly
            // one end form appears.
            mResult += mLastResult
            return mResult
        }

        /**
         * 得到重复日程开始日期，并且去掉排除中的，自动跳到下一个重复日期
         *
         * @param excludes   排除集合
         * @param repeatType 重复类型
         * @return 返回当前没有被排除之后的日程重复日期
         */
        fun getRepeatScheduleBeginDate(beginDate0: Long, excludes: ArrayList<ExcludeBaseData>, repeatType: String): Long {
            //筛选实际显示的起始日期，是否是过去的和排除
            var beginDate = beginDate0
            // In getRepeatScheduleBeginDate, beginDate is a yyyyMMdd number. Each exclude is
            // visited once, in list order, and the date is pushed forward for as long as it lies
            // inside that exclude's range.
            for (excludeData in excludes) {
                var isEx = true
                while (isEx) {
                    // Both bounds are inclusive. For example, with a daily repeat, a date D
                    // covered by an exclude spanning D to D+1 moves to D+1, is still covered, and
                    // moves again to D+2 before this exclude stops matching.
                    if (excludeData.beginTime <= beginDate && excludeData.endTime >= beginDate) {
                        //当前显示开始日期是排除中的时候会显示下次计划的开始日期
                        val beginD = beginDate.toString()
                        // getEndTime returns the next occurrence for the repeat step as a yyyyMMdd
                        // Int. On a parse failure it returns -1, which lies below any yyyyMMdd
                        // exclude bound, so the loop ends.
                        beginDate = getEndTime(beginD, repeatType).toLong()
                    } else {
                        isEx = false
                    }
                }
            }
            // A date moved forward by a later exclude is not re-tested against excludes earlier in
            // the list, so the result depends on their order.
            return beginDate
        }

        /**
         * 日程详情时间文字描述
         *  日程开始时间：2018年6月6日 周三 下午3:30 - 2018年6月10日周日下午3:30
         *
         * @param context     context
         * @param schedulesListData   日程数据
         * @return
         */
        fun scheduleDetailTimeStr(context: Context, schedulesListData: SchedulesListData): String {
            // The URL start time replaces beginDate only when it is positive; 0 or a negative
            // value keeps beginDate.
            var urlBeginTime = schedulesListData.beginDate
            if (schedulesListData.urlBeginTime > 0) {
                urlBeginTime = schedulesListData.urlBeginTime
            }
            //筛选实际显示的起始日期，是否是过去的和排除
            var beginDate = if (schedulesListData.repeatType == "none") {
                // Non-repeating schedules always use their stored beginDate. Repeating ones use
                // the occurrence date chosen above.
                schedulesListData.beginDate
            } else {
                urlBeginTime
            }
            val excludes = schedulesListData.excludes
            val repeatType = schedulesListData.repeatType
            // The chosen date is then moved past any exclude range that covers it, so the detail
            // text names the next occurrence that actually takes place.
            beginDate = getRepeatScheduleBeginDate(beginDate,excludes,repeatType)

            val beginTime = schedulesListData.beginTime
            val spanDays = schedulesListData.spanDays
            val endTime = schedulesListData.endTime
            val fullTime = schedulesListData.fullTime
            // The times are HHmm numbers and spanDays counts extra days; the overload below builds
            // both ends from these values.
            return scheduleDetailTimeStr(context, beginDate, beginTime, spanDays, endTime, fullTime)
        }

        /**
         * 日程详情时间文字描述
         *  开始时间 2018年6月6日 周三 下午3:30
         *
         * @param context     context
         * @param beginDate   日期
         * @param beginTime    时间 无冒号： 1330
         * @param isFullTime   是否全天
         * @return 开始时间 2018年6月6日 周三 下午3:30
         */
        fun scheduleDetailBeginTimeStr(context: Context, beginDate: Long, beginTime: Long, isFullTime: Boolean):String {
            // scheduleDetailBeginTimeStr describes only the start; no end or span text is produced
            // here.
            var beginTimeStr = ""
            //把时间补足为4位
            val beginStr = StringBuilder(beginTime.toString())
            // Pads the HHmm number to four digits: 930 becomes "0930" and 0 becomes "0000". Values
            // with four or more digits stay as they are.
            val beginSize = 4 - beginStr.length
            for (i in 0 until beginSize) {
                beginStr.insert(0, "0")
            }
            // Produces a yyyyMMddHHmm string. TimeViewUtil.getScheduleTime turns it into the
            // millisecond value used for all later formatting.
            beginTimeStr = beginDate.toString() + beginStr
            val begin = TimeViewUtil.getScheduleTime(beginTimeStr)
            //事件范围年份如果不是今年应在时间文字描述中显示年份
            val checkBeyondYear = CalendarDateUtil.isBeyondYear(begin)
            val showBeginTime = CalendarDateUtil.checkBeyondYearDate(begin,checkBeyondYear)
            //根据系统设置12小时或24小时制度来显示
            val timeBegin = TimeViewUtil.getDayUserViewTime(begin) +
                    TimeUtil.getStringForMillis(begin, "h:mm")
            // Unlike the range formatters, the start time here always uses the "h:mm" pattern with
            // no separate midnight case, so 00:00 appears as the prefix followed by 12:00.
            var mStartResult: String
            //判断时间是否为近期的时间，近期会显示今天、明天、后天等字眼
            if (CalendarDateUtil.isLatelyDay(begin)) {
                // Full-day schedules drop the time of day. getFullTimeStr labels the format5 date
                // as yesterday, today or tomorrow, or adds the short weekday name.
                if (!isFullTime) {
                    mStartResult = String.format(context.getString(R.string.calednar_show_just_begin_time),
                            TimeViewUtil.getWeekByTime(begin),
                            TimeUtil.getStringForMillis(begin, TimeUtil.getTimeFormat5(ctxApp)),
                            timeBegin)
                } else {
                    val startTime = TimeUtil.getStringForMillis(begin, TimeUtil.getTimeFormat5(ctxApp))
                    mStartResult = getFullTimeStr(begin, startTime)
                }
            } else {
                //显示的开始时间
                if (!isFullTime) {
                    mStartResult = String.format(context.getString(R.string.calednar_show_just_begin_time),
                            showBeginTime,
                            TimeViewUtil.getWeekByTime(begin), timeBegin)
                } else {
                    // Both full-day branches produce the same text, because getFullTimeStr picks
                    // its own relative label and never uses showBeginTime.
                    val startTime = TimeUtil.getStringForMillis(begin, TimeUtil.getTimeFormat5(ctxApp))
                    mStartResult = getFullTimeStr(begin, startTime)
                }
            }
            return mStartResult
        }

        /**
         * 日程详情时间文字描述
         *  开始时间：2018年6月6日 周三 下午3:30 - 2018年6月10日周日下午3:30
         *
         * @param context     context
         * @param beginDate   日期
         * @param beginTime    开始时间 无冒号： 1330
         * @param spanDays     跨天 天数
         * @param endTime      结束时间 1330
         * @param isFullTime   是否全天
         * @return 开始时间：2018年6月6日 周三 下午3:30 - 2018年6月10日周日下午3:30
         */
        fun scheduleDetailTimeStr(context: Context, beginDate: Long, beginTime: Long, spanDays: Int, endTime: Long,
                                  isFullTime: Boolean): String {
            //把时间补足为4位
            val beginStr = StringBuilder(beginTime.toString())
            // Both HHmm values are left-padded to four digits; for example, an end of 800 becomes
            // "0800".
            val beginSize = 4 - beginStr.length
            for (i in 0 until beginSize) {
                beginStr.insert(0, "0")
            }
            val endStr = StringBuilder(endTime.toString())
            val endSize = 4 - endStr.length
            for (i in 0 until endSize) {
                endStr.insert(0, "0")
            }
            var beginTimeStr = ""
            var endTimeStr = ""
            // The start always falls on beginDate; the end date depends on spanDays.
            beginTimeStr = beginDate.toString() + beginStr
            var urlEndTime = ""
            // With spanDays > 0, the end date is beginDate advanced by that many days through
            // TimeViewUtil.getEndTime. Otherwise urlEndTime stays empty, and that emptiness is
            // what later decides whether a separately dated end is written.
            if (spanDays > 0) {
                urlEndTime = TimeViewUtil.getEndTime(beginDate.toString(), spanDays)
                endTimeStr = urlEndTime + endStr
            } else {
                // Zero or negative spanDays puts the end on the same date as the start.
                endTimeStr = beginDate.toString() + endStr
            }
            val begin = TimeViewUtil.getScheduleTime(beginTimeStr)
            val end = TimeViewUtil.getScheduleTime(endTimeStr)
            //事件范围年份如果不是今年应在时间文字描述中显示年份
            val checkFirstMore = CalendarDateUtil.isBeyondYear(begin)
            val checkSecMore = CalendarDateUtil.isBeyondYear(end)

            // Year display is decided separately for each end, as in getTimeStr.
            val showBeginTime = CalendarDateUtil.checkBeyondYearDate(begin,checkFirstMore)
            val showEndTime = CalendarDateUtil.checkBeyondYearDate(end,checkSecMore)
            //根据系统设置12小时或24小时制度来显示
            val timeBegin: String
            val timeEnd: String
            // Same midnight handling as getTimeStr: "h:mm" would print hour 0 as 12, so a literal
            // "00:00" follows the prefix.
            if (TimeUtil.getStringForMillis(begin, "HH:mm") == "00:00") {
                timeBegin = TimeViewUtil.getDayUserViewTime(begin) + "00:00"
            } else {
                timeBegin = TimeViewUtil.getDayUserViewTime(begin) +
                        TimeUtil.getStringForMillis(begin, "h:mm")
            }
            // The end omits its getDayUserViewTime prefix only when it matches the start's prefix
            // and the end is not midnight.
            if (TimeViewUtil.getDayUserViewTime(begin) ==
                    TimeViewUtil.getDayUserViewTime(end)
            ) {
                //开始和结束在同一时段时，结束时间不重复显示上下午
                timeEnd = if (TimeUtil.getStringForMillis(end, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(end) + "00:00"
                } else {
                    TimeUtil.getStringForMillis(end, "h:mm")
                }
            } else {
                timeEnd = if (TimeUtil.getStringForMillis(end, "HH:mm") == "00:00") {
                    TimeViewUtil.getDayUserViewTime(end) + "00:00"
                } else {
                    TimeViewUtil.getDayUserViewTime(end) +
                            TimeUtil.getStringForMillis(end, "h:mm")
                }
            }

            // The start part is built first. The end is appended on the same line only for
            // schedules that neither span days nor last the full day.
            var mStartResult = ""
            //判断时间是否为近期的时间，近期会显示今天、明天、后天等字眼
            if (CalendarDateUtil.isLatelyDay(begin)) {
                // Full-day schedules never get a same-line end, even when spanDays is 0, because
                // their branch replaces the whole start part with getFullTimeStr.
                if (!isFullTime) {
                    //显示的开始时间
                    mStartResult = String.format(context.getString(R.string.calednar_show_begin_time),
                            TimeViewUtil.getWeekByTime(begin),
                            TimeUtil.getStringForMillis(begin, TimeUtil.getTimeFormat5(ctxApp)),
                            timeBegin)
                    // Here spanning is decided by spanDays, not by the millisecond gap that
                    // getTimeStr uses.
                    if (spanDays <= 0) {
                        //不跨天结束时间
                        val mEnd = String.format(context.getString(R.string.calednar_show_end_time), timeEnd)
                        mStartResult += mEnd
                    }
                } else {
                    val startTime = TimeUtil.getStringForMillis(begin, TimeUtil.getTimeFormat5(ctxApp))
                    mStartResult = getFullTimeStr(begin, startTime)
                }
            } else {
                //显示的开始时间
                if (!isFullTime) {
                    // As in getTimeStr, this branch puts the date text before the week text, the
                    // reverse of the near-day branch.
                    mStartResult = String.format(context.getString(R.string.calednar_show_begin_time),
                            showBeginTime,
                            TimeViewUtil.getWeekByTime(begin), timeBegin)
                    if (spanDays <= 0) {
                        //不跨天结束时间
                        val mEnd = String.format(context.getString(R.string.calednar_show_end_time), timeEnd)
                        mStartResult += mEnd
                    }
                } else {
                    val startTime = TimeUtil.getStringForMillis(begin, TimeUtil.getTimeFormat5(ctxApp))
                    mStartResult = getFullTimeStr(begin, startTime)
                }
            }

            // mLastResult gets a separately dated end only when urlEndTime was set, that is, when
            // spanDays > 0.
            var mLastResult = ""

            //判断是否跨天
            if (!TextUtils.isEmpty(urlEndTime)) {
                //判断是否属于最近一些天内，在名称增添是今天、明天等
                if (CalendarDateUtil.isLatelyDay(end)) {
                    //跨天的结束时间显示
                    if (!isFullTime) {
                        // For near days, the week text and the format5 date are joined with a
                        // space into one format argument.
                        mLastResult = String.format(context.getString(R.string.calednar_show_between_time),
                                TimeViewUtil.getWeekByTime(end)+ " "
                                        +TimeUtil.getStringForMillis(end, TimeUtil.getTimeFormat5(ctxApp)),
                                timeEnd)
                    } else {
                        // Full-day spans show the end day through getFullTimeStr inside
                        // calednar_show_between_full_time, with no time of day.
                        val endTime = TimeUtil.getStringForMillis(end, TimeUtil.getTimeFormat5(ctxApp))
                        mLastResult = String.format(context.getString(R.string.calednar_show_between_full_time),
                                getFullTimeStr(end, endTime))
                    }
                } else {
                    //跨天的结束时间显示
                    if (!isFullTime) {
                        // timeEnd may have lost its prefix when both ends share one. The
                        // conditional re-adds getDayUserViewTime(end) only when timeEnd does not
                        // already start with it, so the prefix appears once. getWeekByTime
                        // receives end recomputed from endTimeStr, which is the same value as end.
                        mLastResult = String.format(context.getString(R.string.calednar_show_between_time),
                                showEndTime,
                                TimeViewUtil.getWeekByTime(TimeViewUtil.getScheduleTime(endTimeStr))
                                        +(if (timeEnd.startsWith(TimeViewUtil.getDayUserViewTime(end))) "" else TimeViewUtil.getDayUserViewTime(end)) + timeEnd
                        )
                    } else {
                        val endTime = TimeUtil.getStringForMillis(end, TimeUtil.getTimeFormat5(ctxApp))
                        mLastResult = String.format(context.getString(R.string.calednar_show_between_full_time),
                                getFullTimeStr(end, endTime))
                    }
                }
            }
            // The result is the start part, plus either the same-line end or the dated end.
            mStartResult += mLastResult
            return mStartResult
        }

        /**
         * One day in milliseconds (86,400,000). It is used for the span test in getTimeStr, for
         * whole-day counts in getFewDay and for fixed-length steps in both getEndTime overloads.
         */
        private val day: Long = 24 * 60 * 60 * 1000L

        /**
         * 判断一个时间是否属于最近的一些天
         * @param timestamp
         * @return
         */
        private fun isLatelyDay(timestamp: Long): Boolean {
            // The three ranges are contiguous, so the test amounts to
            // getDayAfterSomeDayInMillis(-1) <= timestamp < getDayAfterSomeDayInMillis(2).
            // getFullTimeStr splits the same bounds to pick its relative label.
            if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(-1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(0)) {
                return true
            } else if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(0) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(1)) {
                return true
            } else if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(2)) {
                return true
            }
            return false
        }

        /**
         * 选择的日期时间转化毫秒单位
         *
         * @param choiceDataOfDayTime
         * @return
         */
        fun changeTypeChoiceDayTime(choiceDataOfDayTime: String): Long {
            // Returns the epoch milliseconds of a yyyyMMddHHmm string. Unparsable text and results
            // below 0 both give 0, so callers cannot tell them apart from the epoch itself.
            try {
                // SimpleDateFormat is lenient by default, so out-of-range fields such as minute 75
                // roll over instead of failing.
                val dateFormat = SimpleDateFormat("yyyyMMddHHmm")
                val date = dateFormat.parse(choiceDataOfDayTime)
                if (date != null) {
                    if (date.time >= 0) {
                        return date.time
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }

        /**
         * 计算日期间隔天数
         *
         * @param beginTimeStr
         * @param endTimeStr
         * @return
         */
        fun getFewDay(beginTimeStr: String?, endTimeStr: String?): Int {
            // getFewDay returns the whole days between two yyyyMMddHHmm strings.
            try {
                val dateFormat = SimpleDateFormat("yyyyMMddHHmm")
                val date1 = dateFormat.parse(beginTimeStr)
                val date2 = dateFormat.parse(endTimeStr)
                if (date1 != null && date2 != null) {
                    val dateLong = date2.time - date1.time
                    // Integer division rounds down, so a 47-hour gap gives 1. A 23-hour gap, or an
                    // end before the start, gives 0.
                    if (dateLong > 0 && (dateLong / day).toInt() >= 1) {
                        return (dateLong / day).toInt()
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }

        /**
         * 日程重复结束的日期
         * @param beginTimeStr
         * @param status
         * @return
         */
        fun getEndTime(beginTimeStr: String, status: String): Int {
            // getEndTime parses a yyyyMMdd string and returns the next repeat date as a yyyyMMdd
            // Int, or -1 when parsing fails.
            try {
                val dateFormat = SimpleDateFormat("yyyyMMdd")
                val date = dateFormat.parse(beginTimeStr)
                if (date != null) {
                    var endDate = -1L
                    // "daily" and "workday" both step one calendar day; this method does not skip
                    // any weekday for "workday".
                    if (status == "daily") {
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(date.time)
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        endDate = calendar.timeInMillis
                    } else if (status == "workday") {
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(date.time)
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        endDate = calendar.timeInMillis
                    } else if (status == "weekly") {
                        // The weekly step adds seven fixed 24-hour periods in milliseconds instead
                        // of using Calendar, then formats the result back to yyyyMMdd.
                        endDate = date.time + day * 7
                    } else if (status == "monthly") {
                        // Calendar.add clamps the day. A monthly step from the 31st lands on the
                        // last day of a shorter month, and a yearly step from 29 February lands on
                        // 28 February.
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(date.time)
                        calendar.add(Calendar.MONTH, 1)
                        endDate = calendar.timeInMillis
                    } else if (status == "yearly") {
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(date.time)
                        calendar.add(Calendar.YEAR, 1)
                        endDate = calendar.timeInMillis
                    }
                    // Any other status leaves endDate at -1, which is still passed to
                    // getStringForMillis and returned as a date number instead of -1.
                    return TimeUtil.getStringForMillis(endDate, "yyyyMMdd").toInt()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // -1 comes only from a parse failure or a null parse result.
            return -1
        }

        /**
         * 日程重复结束的日期
         * @param beginTimeStr
         * @param dayLong
         * @return
         */
        fun getEndTime(beginTimeStr: String, dayLong: Long): Int {
            // This getEndTime overload adds dayLong fixed 24-hour periods to a yyyyMMdd date and
            // returns yyyyMMdd, or -1 when parsing fails. A dayLong of 0 returns the same date.
            try {
                val dateFormat = SimpleDateFormat("yyyyMMdd")
                val date = dateFormat.parse(beginTimeStr)
                if (date != null) {
                    return TimeUtil.getStringForMillis(date.time + day * dayLong, "yyyyMMdd").toInt()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return -1
        }

        /**
         * 工作日重复时，判断该天是否为周末
         *
         * @param status
         * @param data
         * @return
         */
        fun isWorkRepeat(status: String, data: CalendarDataOfDay): Boolean {
            //工作日重复
            if (status == "workday") {
                // Returns true only for "workday" repeats on days whose getDayOfWeek() is 1 or 7.
                // Every other status returns false without looking at the day.
                val week = data.getDayOfWeek()
                return if (week == 1 || week == 7) {
                    true
                } else false
            }
            return false
        }

        /**
         * 时间是否大于或等于今年和小于今年的时间都是产跨年
         *
         * @param millis
         * @return
         */
        fun isBeyondYear(millis: Long): Boolean {
           // Both bounds are strict, so a value equal to getThisYearTimeInMillis() or
           // getNextYearTimeInMillis() counts as within range.
           return millis > TimeUtil.getNextYearTimeInMillis() || millis < TimeUtil.getThisYearTimeInMillis()
        }

        /**
         * 时间文字描述是否加上跨年显示
         */
        fun checkBeyondYearDate(millis: Long, isBeyondYear: Boolean): String {
            // Callers pass isBeyondYear(millis). Out-of-range values use format3 and others use
            // format5; the formatters above feed the result into their begin or end text.
            return if (isBeyondYear) {
                TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat3(ctxApp))
            } else  TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat5(ctxApp))
        }

        /**
         * 时间文字描述是否加上跨年显示
         */
        fun checkBeyondYearDateTime(millis: Long, isBeyondYear: Boolean): String {
            // Makes the same choice, using format8 and format6.
            return if (isBeyondYear) {
                TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat8(ctxApp))
            } else TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat6(ctxApp))

        }


        /**
         *  时间值转HHmm 无冒号
         * @param time 时间值
         * @return  返回如 1330 或  0500
         */
        fun timeLongToStr(time: Long): String {
            //把时间补足为4位
            val timeStr = StringBuilder(time.toString())
            // For example, 5 gives "0005" and 1330 stays "1330"; values with four or more digits
            // are returned unchanged. timeReplenishStr below returns the same text.
            val timeSizeMonth = 4 - timeStr.length
            for (i in 0 until timeSizeMonth) {
                timeStr.insert(0, "0")
            }
            return timeStr.toString()
        }

        //时间值不够4位数时前面补0
        fun timeReplenishStr(time: Long): String {
            //把时间补足为4位
            var timeStr = time.toString()
            // Same padding as timeLongToStr, built by string concatenation instead of a
            // StringBuilder.
            val timeSizeMonth = 4 - timeStr.length
            for (i in 0 until timeSizeMonth) {
                timeStr = "0" + timeStr
            }
            return timeStr
        }


        /**
         * 日程在lis中显示的时间  例如 15:30 - 18:45
         * @param choiceData
         * @param data
         * @param listener
         * @return
         */
        fun schedulesListTime(choiceData: Long, data: SchedulesListData, listener: CalendarSendToolListener<String>):
                String {
            //时间文字描述显示的第一次开始日期
            val beginDate0 = data.beginDate
            //时间文字描述显示的第一次结束日期
            val endDate0 = data.endDate

            // In schedulesListTime, the return value is the list label. listener.onResult receives
            // an HHmm string for the same case: either the padded endTime or the fixed "2359",
            // which goes with every all-day or runs-until-23:59 label.
            var timeStr = ""


            // Full-day schedules return before any date is examined.
            if (data.fullTime) {
                listener.onResult("2359")
                timeStr = ctxApp.getString(R.string.schedules_all_day)
                return timeStr
            }

            var beginDate = beginDate0
            var endDate = endDate0
            // Repeating schedules take urlBeginTime here with no fallback to beginDate when it is
            // 0, unlike scheduleDetailTimeStr.
            if (data.repeatType != "none") {
                beginDate = data.urlBeginTime
            }
            // For spanning schedules, the stored endDate is replaced by beginDate plus spanDays,
            // so the occurrence date drives the comparisons rather than the first date.
            if (data.spanDays > 0) {
                endDate = getEndTime(beginDate.toString(), data.spanDays.toLong()).toLong()
            }

            // Dates are yyyyMMdd numbers, whose numeric order matches calendar order, so == and <
            // compare days directly.
            if (beginDate == choiceData) {
                //起始第一天显示开始时间，如果跨天，后续显示全天
                val beginTimeStr = TimeViewUtil.getScheduleTime(beginDate.toString() + timeReplenishStr(data.beginTime))
                timeStr = TimeUtil.getStringForMillis(beginTimeStr, "HH:mm")
                // On the first day of a spanning schedule, the range runs from its start time to
                // "23:59".
                if (data.spanDays > 0) {
                    listener.onResult("2359")
                    timeStr += "-" + "23:59"
                } else {
                    val endTimeStr = TimeViewUtil.getScheduleTime(endDate.toString() + timeReplenishStr(data.endTime))
                    val endTime = TimeUtil.getStringForMillis(endTimeStr, "HH:mm")
                    listener.onResult(timeReplenishStr(data.endTime))
                    timeStr += "-" + endTime
                }

            } else if (beginDate + 1 <= choiceData && choiceData < endDate) {
                //中间天日程为全天
                listener.onResult("2359")
                // Days strictly between the first and last day show the all-day label. For whole
                // numbers, beginDate + 1 <= choiceData is the same test as beginDate < choiceData.
                timeStr = ctxApp.getString(R.string.schedules_all_day)
            } else if (choiceData == endDate) {
                //果日程为跨天，在结束天中显示时间范围是12点到结束时间
                val endTimeStr = TimeViewUtil.getScheduleTime(endDate.toString() + timeReplenishStr(data.endTime))
                // On the last day of a span, the range runs from "00:00" to the end time.
                val endTime = TimeUtil.getStringForMillis(endTimeStr, "HH:mm")
                listener.onResult(timeReplenishStr(data.endTime))
                timeStr = "00:00" + "-" + endTime
            } else {
                // Days outside the range also get the all-day label and "2359".
                listener.onResult("2359")
                timeStr = ctxApp.getString(R.string.schedules_all_day)
            }
            return timeStr
        }


        /**
         * 日程排序方法
         * 1.先根据开始时间升序排序，时间相同按照创建日期排序，创建早的靠前，
         * 2.日程开始日期比选择的日期早的，开始时间按 0 计算
         *
         * @param data1
         * @param data2
         * @param calendarDataOfDay
         */
        fun schedulesSort(data1: SchedulesListData, data2: SchedulesListData, calendarDataOfDay: CalendarDataOfDay): Int {
            //时间文字描述显示的第一次开始日期
            var firstBegin = data1.beginDate
            // In schedulesSort, the sort keys are HHmm start times, and repeating schedules are
            // dated by urlBeginTime.
            var firstEnd = data1.beginTime
            //时间文字描述显示的第一次结束日期
            var twoBegin = data2.beginDate
            var twoEnd = data2.beginTime
            if (data1.repeatType != "none") {
                firstBegin = data1.urlBeginTime
            }
            if (data2.repeatType != "none") {
                twoBegin = data2.urlBeginTime
            }
            // 如果 日程 比 选择的日期早，排列是应该排在最前面
            if(firstBegin < calendarDataOfDay.getTime() ) {
                // A schedule that began before the selected day gets key 0, so it sorts ahead of
                // those that start that day. This requires calendarDataOfDay.getTime() to be in
                // the same units as the yyyyMMdd dates it is compared with.
                firstEnd = 0
            }
            if( twoBegin < calendarDataOfDay.getTime() ) {
                twoEnd = 0
            }
            // Equal keys, including two carried-over schedules both at 0, fall back to createTime
            // in ascending order. For example, keys 0 and 930 put the carried-over schedule first.
            return if (firstEnd == twoEnd) {
                //如果时间相同，排序创建最早的排前面
                data1.createTime.compareTo(data2.createTime)
            } else firstEnd.compareTo(twoEnd)
        }

        /**
         * 判断是否为今天
         */
        fun isToday(date: Long): Boolean {
            // date is a yyyyMMdd number, compared with today's date formatted the same way.
            val str = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd")
            return date ==  str.toLong()
        }

        /**
         * 获取一个日期的当前天当前时间向后偏移 hour 个小时的开始点
         * */
        fun getNextHourTimeBySchedule(date: Long, hour: Int): Long {
            // Today's date is parsed at midnight and any other date at 08:00. Parse failures are
            // not caught here.
            val dataBegin = if (isToday(date)) {
                SimpleDateFormat("yyyyMMdd").parse(date.toString())
            } else {
                SimpleDateFormat("yyyyMMddHHmm").parse(date.toString() + "0800")
            }
            val currCalendar = Calendar.getInstance()
            currCalendar.timeInMillis = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = dataBegin.time
            // For today only the hour is taken from the clock; the minutes stay 0 from the
            // midnight parse. For example, at 14:37 with hour 1 the result is 15:00 today. For
            // other dates, the parsed 08:00 hour is set back unchanged, so hour 1 gives 09:00 on
            // that date.
            if (isToday(date)) {
                //如果是当天，以当前系统时间为初始时间
                calendar.set(Calendar.HOUR_OF_DAY,currCalendar.get(Calendar.HOUR_OF_DAY))
            } else {
                //不是当天，时间设置为上午八点
                calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY))
            }
            calendar.add(Calendar.HOUR_OF_DAY,hour)
            return calendar.timeInMillis
        }

        /**
         * Adds min minutes to a millisecond time through Calendar and returns milliseconds; a
         * negative min moves backwards.
         */
        fun getNextHourTime(time: Long, min: Int): Long {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            calendar.add(Calendar.MINUTE, min)
            return calendar.timeInMillis
        }

        /**
         * 获取日期加上若干年后的日期 yyyyMMdd
         * */
        fun getFewYearLater(date: String, year: Int): Long {
            // The Calendar starts at the current time, so a parse failure returns today's yyyyMMdd
            // with no years added.
            val linCaln = Calendar.getInstance()
            try {
                val dateFormat = SimpleDateFormat("yyyyMMdd")
                val dataLong = dateFormat.parse(date)
                if (dataLong != null) {
                    linCaln.timeInMillis = dataLong.time
                    // Calendar.add clamps 29 February to 28 February when the target year is not a
                    // leap year.
                    linCaln.add(Calendar.YEAR, year)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }


            // The result is a yyyyMMdd number, unlike getLaterDay, which returns milliseconds.
            val mStrDate = TimeUtil.getStringForMillis(linCaln.timeInMillis, "yyyyMMdd")
            return mStrDate.toLong()
        }

        /**
         * 获取日期加上一些天后的日期
         * */
        fun getLaterDay(date: String, day: Int): Long {
            // Uses the same start-at-now fallback as getFewYearLater, so an unparsable date yields
            // the current time.
            val linCaln = Calendar.getInstance()
            try {
                val dateFormat = SimpleDateFormat("yyyyMMdd")
                val dataLong = dateFormat.parse(date)
                if (dataLong != null) {
                    linCaln.timeInMillis = dataLong.time
                    linCaln.add(Calendar.DAY_OF_MONTH, day)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Returns the epoch milliseconds of the parsed date's local midnight moved by day
            // days, where a negative value moves back. Callers format the result back to yyyyMMdd.
            return linCaln.timeInMillis
        }

        /**
         * 日程重复模式文字描述
         * @param mActivity
         * @param beginDate
         * @param choiceDay
         * @param repeatType
         * @return
         */
        fun getScheduleRepeatType(mActivity: Context, beginDate: Long, choiceDay: Long, repeatType: String): String {
            // Only the "yearly" case reads mActivity. Weekly names the weekday of beginDate,
            // monthly its day of month without padding, and yearly its format5 date; any unknown
            // type gives an empty string.
            return when (repeatType) {
                "none" -> "" //不重复
                "daily" -> "每天重复" //每天重复
                "weekly" -> //每周重复
                    "每周" + TimeViewUtil.getWeek(TimeViewUtil.getScheduleTime(beginDate.toString() + "0000")) + "重复"
                "monthly" -> //每月重复
                    "每月" + TimeUtil.getStringForMillis(
                            TimeViewUtil.getScheduleTime(beginDate.toString() + "0000"), "d") + "日重复"
                "yearly" -> //每年重复
                    "每年" + TimeUtil.getStringForMillis(
                            TimeViewUtil.getScheduleTime(beginDate.toString() + "0000"), TimeUtil.getTimeFormat5(mActivity)) + "重复"
                "workday" -> //工作日重复
                    "工作日重复"
                else -> ""
            }
        }

        /**
         * 日程重复结束时间文字描述
         * @param mActivity
         * @param mRepeatType
         * @param schedulesListData
         * @return
         */
        fun getScheduleRepeatEndDate(mActivity: Context, mRepeatType: String, schedulesListData: SchedulesListData): String {
            //时间文字描述显示的结束日期
            var endDate = schedulesListData.endDate

            // An end ten years from now or later counts as open-ended, so with no excludes only
            // the repeat label is returned.
            val excludes = schedulesListData.excludes
            if (endDate >= getTenYearLater() && (excludes == null || excludes.isEmpty())) {
                return mRepeatType
            }

            var laterDays = 0
            if (excludes != null && !excludes.isEmpty()) {
                // Sorting reorders schedulesListData.excludes in place, by endTime in ascending
                // order.
                Collections.sort(schedulesListData.excludes, Comparator<ExcludeBaseData> { t, t2 -> t.endTime.compareTo(t2.endTime) })
                for (excludeData in schedulesListData.excludes) {

                    //排除期覆盖到重复结束日时，结束日期改为排除开始日的前一天
                    if (excludeData.endTime == endDate) {
                        // When an exclude ends exactly on the repeat end date, the shown end
                        // becomes the day before that exclude begins: an exclude spanning S to the
                        // end date E turns E into S minus one day. If several excludes end on E,
                        // the last one in sorted order wins.
                        endDate = excludeData.beginTime
                        laterDays = -1
                    }
                }
            }

            // laterDays is 0 unless an exclude matched, so an unmatched end date is shown as it
            // is.
            val endTime = getLaterDay(endDate.toString(), laterDays)
            val endStr = TimeUtil.getStringForMillis(endTime, "yyyyMMdd")
            var isFullStr = ""
            val end = TimeViewUtil.getScheduleTime(endStr)
            //事件范围年份如果不是今年应在时间文字描述中显示年份
            val checkFirstMore = CalendarDateUtil.isBeyondYear(end)
            //结束日期在十年之后时不显示结束文字描述
            if (endStr.toLong() >= getTenYearLater()) {
                // The ten-year check is repeated after the exclude adjustment; an end ten or more
                // years out shows only the repeat label.
                isFullStr = mRepeatType
            } else {
                // End dates outside the current year use format7; others use format5.
                if (checkFirstMore) {
                    //显示的结束时间
                    isFullStr = mRepeatType + "，直到" +
                            TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(endStr + "0000"),
                                    TimeUtil.getTimeFormat7(mActivity)) + "结束"
                } else {
                    isFullStr = mRepeatType + "，直到" +
                            TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(endStr + "0000"),
                                    TimeUtil.getTimeFormat5(mActivity)) + "结束"
                }
            }
            return isFullStr
        }


        /**
         * 日程重复结束的日期，把排除日期也算进去
         * @param endDate0
         * @param schedulesListData
         * @return
         */
        fun getExcludeEndDate(endDate0: Long, schedulesListData: SchedulesListData): Long {
            // getExcludeEndDate returns a yyyyMMdd number one day before endEx; with no matching
            // exclude, that is endDate0 minus one day.
            var endEx = endDate0
            val excludes = schedulesListData.excludes
            if (excludes != null && !excludes.isEmpty()) {
                Collections.sort(schedulesListData.excludes, Comparator<ExcludeBaseData> { t, t2 -> t.endTime.compareTo(t2.endTime) })
                for (excludeData in schedulesListData.excludes) {

                    //排除期覆盖到重复结束日时，以排除开始日计算结束日期
                    if (excludeData.endTime == schedulesListData.endDate) {
                        // Matching compares against schedulesListData.endDate, not endDate0. The
                        // excludes list is also sorted in place, as in getScheduleRepeatEndDate.
                        endEx = excludeData.beginTime
                    }
                }
            }
            // Example: an exclude running from S to the stored end date gives S minus one day;
            // with no match, the result is endDate0 minus one day.
            val backLater = getLaterDay(endEx.toString(), -1)
            val endTime = TimeUtil.getStringForMillis(backLater, "yyyyMMdd")
            return endTime.toLong()
        }

        /**
         * 返回当前时间的十年之后的日期
         */
        fun getTenYearLater():Long {
            // Year Y gives Y+10 followed by "1231" as a yyyyMMdd number, so it compares
            // numerically with other yyyyMMdd dates.
            val mCurrentTime = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyy")
            return ((mCurrentTime.toLong() + 10).toString() + "1231").toLong()
        }

        /**
         * @param timestamp
         * @param mResult
         * @return
         */
        fun getFullTimeStr(timestamp: Long, mResult: String): String {
            // Uses the same day bounds as isLatelyDay: a yesterday, today or tomorrow label goes
            // before mResult.
            if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(-1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(0)) {
                val yesterday = ctxApp.getResources().getString(R.string.calednar_yesterday)
                return "$yesterday $mResult"
            } else if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(0) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(1)) {
                val today = ctxApp.getResources().getString(R.string.calendar_today)
                return "$today $mResult"
            } else if (timestamp >= TimeUtil.getDayAfterSomeDayInMillis(1) && timestamp < TimeUtil.getDayAfterSomeDayInMillis(2)) {
                val tomorrow = ctxApp.getResources().getString(R.string.calednar_tomorrow)
                return "$tomorrow $mResult"
            } else {
                // Outside those days, the short weekday name follows mResult. DAY_OF_WEEK runs
                // from 1 (Sunday) to 7, so the index passed is 0 for Sunday through 6 for
                // Saturday.
                val mCalendarDay = Calendar.getInstance()
                mCalendarDay.timeInMillis = timestamp
                val week = TimeViewUtil.getWeekByShortName(mCalendarDay.get(Calendar.DAY_OF_WEEK) - 1)
                return "$mResult $week"
            }

        }

        /**
         * 日程排除掉conflictsDataList之中属于该日期正好开始结束排他的conflictsDataList
         * @param beginTime      intentTime当天的开始时间
         * @param endTime        intentTime当天的结束时间
         * @param intentTime     一个日期
         * @param conflictsDataList  所有可能冲突的日程集合
         * */
        fun excludeConflictsData(intentTime: Long, beginTime: Long, endTime: Long, conflictsDataList: ArrayList<ScheduleConflictsData>):
                                         ArrayList<ScheduleConflictsData> {
            // excludeDataList collects the entries that are kept as clashing with intentTime.
            val excludeDataList = ArrayList<ScheduleConflictsData>()
            for (conflictData in conflictsDataList) {
                var startDay = conflictData.beginDate
                val repeatType = conflictData.repeatType
                // "none" and "daily" entries are kept without any date or time test.
                if (repeatType == "none" || repeatType == "daily") {
                    excludeDataList.add(conflictData)
                } else {
                    // Other types are stepped forward from their first beginDate by getEndTime
                    // until they reach or pass intentTime, so intentTime has to be a yyyyMMdd
                    // number.
                    while (startDay < intentTime) {
                        val curTime = startDay.toString()
                        startDay = getEndTime(curTime, conflictData.repeatType).toLong()//下次重复的开始日期
                    }
                    // Only an occurrence that lands exactly on intentTime is tested for overlap;
                    // one that jumps past it is dropped.
                    if (startDay == intentTime) {
                        val dataTime = conflictData.beginTime
                        val dataOveTime = conflictData.endTime
                        //开始或结束时间落在日程时间内，或完全覆盖日程时间，即为冲突
                        val isConflicts = !(beginTime > dataOveTime || dataTime + 1 > beginTime)
                                || !(endTime > dataOveTime || dataTime + 1 > endTime)
                                || (beginTime <= dataTime && endTime > dataOveTime)
                        // With an entry spanning 900 to 1000, these queries clash: 930 to 1030
                        // (start inside), 900 to 1000 (end inside), 800 to 1100 (covers the entry)
                        // and 1000 to 1100 (a start equal to the entry's end counts). The query
                        // 800 to 900 does not clash, because touching the entry's start does not
                        // count.
                        if (isConflicts){
                            excludeDataList.add(conflictData)
                        }
                    }
                }
            }
            return excludeDataList
        }

        /**
         * 英文状态下日期月份显示
         * @param month
         * @return
         */
        fun getShowEnMonth(month: Int): String {
            // Any locale tag other than "zh-cn" (case ignored) gets three-letter English names for
            // months 1 to 12. Numbers outside that range, and the Chinese locale, get the number
            // followed by the month resource.
            var isChinese = "zh-cn".equals(LanguageUtil.getWorkplusLocaleTag(ctxApp), ignoreCase = true)
            if (!isChinese) {
                //英文显示
             return when(month) {
                1 -> "Jan"
                2 -> "Feb"
                3 -> "Mar"
                4 -> "Apr"
                5 -> "May"
                6 -> "Jun"
                7 -> "Jul"
                8 -> "Aug"
                9 -> "Sep"
                10 -> "Oct"
                11 -> "Nov"
                12 -> "Dec"
                 else -> month.toString() + ctxApp.getString(R.string.calednar_month)
            }
            }
            //中文显示
            return month.toString() + ctxApp.getString(R.string.calednar_month)
        }

        /**
         * 根据时间判断两个时间的大小，如果first > Second,则返回true
         * */
        fun compareTime(firstDate: Long, firstTime: Long, secondDate: Long, secondTime: Long): Boolean {
            // Orders by date first, then by time. Equal date and time gives false: (D, 900)
            // against (D, 900) is false, while (D, 1000) against (D, 900) is true.
            return if (firstDate > secondDate) {
                true
            } else firstDate == secondDate && firstTime > secondTime
        }
    }
}
