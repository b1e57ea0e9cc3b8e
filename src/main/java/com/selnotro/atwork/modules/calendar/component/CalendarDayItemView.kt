/*
 * Draws one day cell of a calendar grid by inflating a layout with a day label, a dot and a click
 * overlay into itself. Callers set the label through tvDayText, toggle the overlay with
 * showViewClick and call showDot with each day's data.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.resources.skin.R as SkinR

class CalendarDayItemView : RelativeLayout {

    private lateinit var mTvDay: TextView
    private lateinit var mIvDot: ImageView
    private lateinit var viewClick: View

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.componet_calendar_day_item, this)
        mTvDay = view.findViewById(R.id.tvDay)
        mIvDot = view.findViewById(R.id.ivDotDay)
        viewClick = view.findViewById(R.id.viewClick)
    }

    fun showViewClick(canShow: Boolean) {
        if (canShow) {
            viewClick.visibility = View.VISIBLE
        } else {
            viewClick.visibility = View.GONE
        }
    }

    fun showDot(data: CalendarDataOfDay) {
        // Today is turned into an eight-digit yyyyMMdd number, whose numeric order matches date
        // order; the comparison below only holds if data.time uses the same form.
        val timeNow = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd").toLong()
        // Today and later days get the skin_secondary tint; past days get skin_primary.
        if (data.time >= timeNow) {
            mIvDot.setColorFilter(SkinThemeResource.getColor(context, SkinR.color.skin_secondary))
        } else {
            mIvDot.setColorFilter(SkinThemeResource.getColor(context, SkinR.color.skin_primary))
        }

        // The tint is applied every time, but the dot is visible only when the day has schedules.
        if (data.hasSchedules) mIvDot.visibility = View.VISIBLE else mIvDot.visibility = View.GONE
    }

    /**
     * Exposes the label so callers set the day number and its styling directly.
     */
    val tvDayText: TextView
        get() = mTvDay
}
