/*
 * Checks TimeViewUtil.getSimpleUserCanViewTime under the zh-rCN locale, building each instant from
 * the day starts that TimeUtil supplies. For today the result is only hours and minutes. For
 * yesterday it is the localised word from R.string.calednar_yesterday, a space and the time. For
 * last year it is the year, month and day in the Chinese date form, followed by the time.
 */
package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

/** The short time of a message: only the time today, "yesterday" before it the day before, the date in other years. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN", application = android.app.Application::class)
class TimeViewUtilTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun messageTimeShowsTodayYesterdayAndOtherYears() {
        // The start of today plus 12 hours and 5 minutes, so the expected text is 12:05.
        val todayNoon = TimeUtil.getTodayTimeInMillis() + 12 * 60 * 60 * 1000L + 5 * 60 * 1000L
        assertEquals("12:05", TimeViewUtil.getSimpleUserCanViewTime(context, todayNoon))

        val yesterdayMorning = TimeUtil.getDayAfterSomeDayInMillis(-1) + 8 * 60 * 60 * 1000L
        assertEquals(context.getString(R.string.calednar_yesterday) + " 08:00",
            TimeViewUtil.getSimpleUserCanViewTime(context, yesterdayMorning))

        // Goes back one year and then sets 8 March at 14:30; the seconds keep their current value
        // and do not appear in the output.
        val lastYear = Calendar.getInstance().apply {
            add(Calendar.YEAR, -1)
            set(Calendar.MONTH, Calendar.MARCH)
            set(Calendar.DAY_OF_MONTH, 8)
            set(Calendar.HOUR_OF_DAY, 14)
            set(Calendar.MINUTE, 30)
        }
        val year = lastYear.get(Calendar.YEAR)
        assertEquals("${year}年3月8日 14:30", TimeViewUtil.getSimpleUserCanViewTime(context, lastYear.timeInMillis))
    }
}
