/*
 * Shows a month calendar as a list of week rows, one row per CalendarData in dayNumberList, each
 * laid out as seven day cells from Sunday to Saturday. updateData replaces the rows and triggers a
 * redraw. getView then fills each cell's two-line label, colour, selection background and dot from
 * the matching CalendarDataOfDay. Taps on a cell go to the ItemClick listener together with the
 * row position and oldClickPos, the row last seen holding a clicked day. oldClickPos is updated
 * both while rows are drawn and through setOldClickPos, so the two writers share one value.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.calendar.component.CalendarDayItemView
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil

import java.text.SimpleDateFormat
import java.util.Date

class CalendarAdapter(context: Context) : BaseAdapter() {

    private var todayYear = 0 //今年
    private var todayMonth = 0 //这月
    private var todayDay = 0 //这天
    private var context: Context? = context
    private var dayNumberList: ArrayList<CalendarData> = ArrayList()
    /**
     * The pattern gives month and day without leading zeros, so split parts must be parsed as
     * numbers rather than compared as padded text.
     */
    private var sdf = SimpleDateFormat("yyyy-M-d")
    private var currentFlag = -1
    private var showYear = "" //用于在头部显示的公历年
    private var showMonth = "" //用于头部显示的月份
    private var animalsYear = "" //黄历年动物
    private var leapMonth = "" //闰哪一个月
    private var cyclical = ""//天干地支
    private var sysDate = "" //当前的系统时间

    /**
     * Row index of the week that holds the selected day, or -1 before any is found; it is passed
     * to the listener so the caller can tell which row was selected before.
     */
    private var oldClickPos = -1
    private var itemClick: ItemClick? = null

    fun setItemClickListener(itemClick: ItemClick){
        this.itemClick = itemClick
    }

    /**
     * The caller's items are copied into the adapter's own list, so later adds or removes on
     * dataList do not change the rows until the next call.
     */
    fun updateData(dataList: ArrayList<CalendarData>) {
        dayNumberList.clear()
        dayNumberList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Called with the tapped day's dayOfWeek, the row position, the current oldClickPos and the
     * day's data.
     */
    interface ItemClick {
        fun OnItemClick(dayOfWeek: Int, position: Int, oldClickPos: Int, calendarDataOfDay:CalendarDataOfDay)
    }

    /**
     * Runs after the property initializers above, so sdf already exists when the system date is
     * formatted.
     */
    init {
        val date = Date()
        sysDate = sdf.format(date)
        getTodayData()
    }


    /**
     * 获取当前日期数据
     */
    private fun getTodayData() {
        var date = Date()
        var format = SimpleDateFormat("yyyy-M-d")
        var strDate = format.format(date)
        // The formatted text has year, month and day at split indices 0, 1 and 2, and the month
        // comes out 1-based exactly as formatted.
        todayYear = strDate.split("-")[0].toInt()
        todayMonth = strDate.split("-")[1].toInt()
        todayDay = strDate.split("-")[2].toInt()

    }


    /**
     * 设置上次点击的位置
     */
    fun setOldClickPos(oldClickPos: Int) {
        this.oldClickPos = oldClickPos
    }

    /**
     * Caches the seven day cells of a row so a recycled row view skips the findViewById lookups.
     */
    class ViewHolder {
        lateinit var tvSun: CalendarDayItemView
        lateinit var tvMon: CalendarDayItemView
        lateinit var tvTue: CalendarDayItemView
        lateinit var tvWed: CalendarDayItemView
        lateinit var tvThu: CalendarDayItemView
        lateinit var tvFri: CalendarDayItemView
        lateinit var tvSat: CalendarDayItemView
    }


    /**
     * getView calls this after setting the weekday colour, so the today colour and then the
     * selected colour override it. The selection state is cleared first because recycled cells may
     * still show a previous selection.
     */
    private fun setDayBackground(day: CalendarDayItemView, data: CalendarDataOfDay){
        if (context == null){
            return
        }
        day.showViewClick(false)
        //今天的文字颜色
        if (CalendarDateUtil.isToday(data.time)) {
            day.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_secondary))
        }

        if (data.isClicked) {
            //被点击时显示选中背景
            day.showViewClick(true)
            day.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_common_text0))
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.calendar_item, null)

            viewHolder.tvSun = view.findViewById(R.id.tvSun)
            viewHolder.tvMon = view.findViewById(R.id.tvMon)
            viewHolder.tvTue = view.findViewById(R.id.tvTue)
            viewHolder.tvWed = view.findViewById(R.id.tvWed)
            viewHolder.tvThu = view.findViewById(R.id.tvThu)
            viewHolder.tvFri = view.findViewById(R.id.tvFri)
            viewHolder.tvSat = view.findViewById(R.id.tvSat)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        // The click handlers below take ss[0] to ss[6] for Sunday through Saturday, so each row
        // needs at least seven days in that order.
        val ss = dayNumberList[position].calendarData
        for (i in ss.indices) {
            // A row drawn with a clicked day records itself as the selected row, so drawing also
            // moves oldClickPos.
            if (ss[i].isClicked) {
                oldClickPos = position
            }
            //日
            var st = ss[i].showDay.split(".")[0] //1.1

            // The first day of a month shows the month name in place of "1", unless that day is
            // selected, in which case the plain number stays.
            if (st == "1") {//本月第一天,显示月份
                //判断日期是否被点击
                if (!ss[i].isClicked) {
                    st = CalendarDateUtil.getShowEnMonth(ss[i].dayOfMonth)
                }
            }

            val str = ss[i].showDay.split(".")[1] //1.1
            // trimIndent strips the shared indentation and the blank first and last lines, leaving
            // st, a newline, then str, so str starts at index st.length + 1.
            val date = """
                        $st
                        $str
                    """.trimIndent()

            val sp = SpannableString(date)
            sp.setSpan(StyleSpan(Typeface.NORMAL), 0, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(RelativeSizeSpan(1.2f), 0, st.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // If st is "12" and str has 2 characters, the first span enlarges indices 0–2 by 1.2
            // and this one shrinks indices 3–5 to 0.6, skipping the newline at 2.
            sp.setSpan(RelativeSizeSpan(0.6f), st.length + 1, st.length + str.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            // dayOfWeek runs from 1 for Sunday to 7 for Saturday. Weekend cells get the secondary
            // text colour and weekdays the primary colour, and any other value leaves every cell
            // as it was.
            when (ss[i].dayOfWeek) {
                1 -> {//周日
                    viewHolder.tvSun.tvDayText.text = sp
                    viewHolder.tvSun.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_secondary_text))
                    setDayBackground(viewHolder.tvSun, ss[i])
                    viewHolder.tvSun.showDot(ss[i])
                }

                2 -> {//周一
                    viewHolder.tvMon.tvDayText.text = sp
                    viewHolder.tvMon.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_primary))
                    setDayBackground(viewHolder.tvMon, ss[i])
                    viewHolder.tvMon.showDot(ss[i])
                }
                3 -> {//周二
                    viewHolder.tvTue.tvDayText.text = sp
                    viewHolder.tvTue.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_primary))
                    setDayBackground(viewHolder.tvTue, ss[i])
                    viewHolder.tvTue.showDot(ss[i])
                }
                4 -> {//周三
                    viewHolder.tvWed.tvDayText.text = sp
                    viewHolder.tvWed.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_primary))
                    setDayBackground(viewHolder.tvWed, ss[i])
                    viewHolder.tvWed.showDot(ss[i])
                }
                5 -> {//周四
                    viewHolder.tvThu.tvDayText.text = sp
                    viewHolder.tvThu.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_primary))
                    setDayBackground(viewHolder.tvThu, ss[i])
                    viewHolder.tvThu.showDot(ss[i])
                }
                6 -> {//周五
                    viewHolder.tvFri.tvDayText.text = sp
                    viewHolder.tvFri.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_primary))
                    setDayBackground(viewHolder.tvFri, ss[i])
                    viewHolder.tvFri.showDot(ss[i])
                }
                7 -> {//周六
                    viewHolder.tvSat.tvDayText.text = sp
                    viewHolder.tvSat.tvDayText.setTextColor(SkinThemeResource.getColor(context!!, color.skin_secondary_text))
                    setDayBackground(viewHolder.tvSat, ss[i])
                    viewHolder.tvSat.showDot(ss[i])
                }
            }
        }
        // Listeners are set again on every bind so that they capture this row's ss and position.
        // oldClickPos is read from the field when the tap happens, not when the row is bound.
        viewHolder.tvSun.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[0].dayOfWeek, position, oldClickPos,ss[0])
            }
        }

        viewHolder.tvMon.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[1].dayOfWeek, position, oldClickPos,ss[1])
            }
        }

        viewHolder.tvTue.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[2].dayOfWeek, position, oldClickPos,ss[2])
            }
        }

        viewHolder.tvWed.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[3].dayOfWeek, position, oldClickPos,ss[3])
            }
        }

        viewHolder.tvThu.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[4].dayOfWeek, position, oldClickPos,ss[4])
            }
        }

        viewHolder.tvFri.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[5].dayOfWeek, position, oldClickPos,ss[5])
            }
        }

        viewHolder.tvSat.setOnClickListener {
            if (null != itemClick) {
                itemClick!!.OnItemClick(ss[6].dayOfWeek, position, oldClickPos,ss[6])
            }
        }


        return view
    }

    /**
     * Returns the position itself rather than the row's CalendarData.
     */
    override fun getItem(position: Int): Any {
        return position
    }


    /**
     * One list item per week row, not per day.
     */
    override fun getCount(): Int {
        return dayNumberList.size
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
