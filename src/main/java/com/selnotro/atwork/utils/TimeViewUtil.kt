package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.w6s.ctxApp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Times as the calendar and the message lists show them. */
object TimeViewUtil {

    private val WEEK_NUMBERS_ZH = arrayOf("日", "一", "二", "三", "四", "五", "六")
    private val WEEK_SHORT_EN = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    private fun isZh(): Boolean = LanguageUtil.isZhLocal(ctxApp)

    /** Millis of a "yyyyMMddHHmm" time (as schedules store them); 0 when it can't be read. */
    @JvmStatic
    fun getScheduleTime(time: String): Long = try {
        SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(time)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    /** The day [spanDays] days after the "yyyyMMdd" date, as "yyyyMMdd". */
    @JvmStatic
    fun getEndTime(beginDate: String, spanDays: Long): String {
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        val calendar = Calendar.getInstance()
        calendar.time = try {
            format.parse(beginDate) ?: return beginDate
        } catch (e: ParseException) {
            return beginDate
        }
        calendar.add(Calendar.DAY_OF_MONTH, spanDays.toInt())
        return format.format(calendar.time)
    }

    @JvmStatic
    fun getEndTime(beginDate: String, spanDays: Int): String = getEndTime(beginDate, spanDays.toLong())

    private fun dayOfWeekIndex(millis: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }

    /** The weekday's number as in "每周一": "一".."六", "日"; English "Mon".."Sun". */
    @JvmStatic
    fun getWeek(millis: Long): String {
        val index = dayOfWeekIndex(millis)
        return if (isZh()) WEEK_NUMBERS_ZH[index] else WEEK_SHORT_EN[index]
    }

    /** The weekday: "周一".."周日"; English "Mon".."Sun". */
    @JvmStatic
    fun getWeekByTime(millis: Long): String = getWeekByShortName(dayOfWeekIndex(millis))

    /** The weekday by index, 0 being Sunday. */
    @JvmStatic
    fun getWeekByShortName(index: Int): String {
        val i = Math.floorMod(index, 7)
        return if (isZh()) "周" + WEEK_NUMBERS_ZH[i] else WEEK_SHORT_EN[i]
    }

    /**
     * The part of the day, to put before a 12-hour time: 凌晨 (0-6), 上午 (6-12), 中午 (12-13),
     * 下午 (13-18), 晚上 (18-24); English "AM "/"PM ".
     */
    @JvmStatic
    fun getDayUserViewTime(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        if (!isZh()) {
            return if (hour < 12) "AM " else "PM "
        }
        return when (hour) {
            in 0 until 6 -> "凌晨"
            in 6 until 12 -> "上午"
            in 12 until 13 -> "中午"
            in 13 until 18 -> "下午"
            else -> "晚上"
        }
    }

    /**
     * Short time of a message: "HH:mm" today, "昨天 HH:mm" yesterday, the date without year and the
     * time within this year, else the date with year and the time.
     */
    @JvmStatic
    fun getSimpleUserCanViewTime(context: Context, millis: Long): String {
        val time = TimeUtil.getStringForMillis(millis, "HH:mm")
        return when {
            millis >= TimeUtil.getTodayTimeInMillis() && millis < TimeUtil.getDayAfterSomeDayInMillis(1) -> time
            millis >= TimeUtil.getDayAfterSomeDayInMillis(-1) && millis < TimeUtil.getTodayTimeInMillis() ->
                context.getString(R.string.calednar_yesterday) + " " + time
            millis >= TimeUtil.getThisYearTimeInMillis() && millis < TimeUtil.getNextYearTimeInMillis() ->
                TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat6(context))
            else -> TimeUtil.getStringForMillis(millis, TimeUtil.getTimeFormat8(context))
        }
    }
}
