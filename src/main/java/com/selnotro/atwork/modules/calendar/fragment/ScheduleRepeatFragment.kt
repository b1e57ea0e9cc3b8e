/*
 * Lets the user pick how a new schedule repeats and, for any repeat other than none, the day the
 * repeat ends, then hands both back to the calling activity. Starting values come from the
 * activity's intent in initData, which fills a six-entry list whose tapped position is mapped to a
 * type string. The end day lives in endTimeLong as yyyyMMdd digits, set either by the never choice
 * of a two-option dialog or by a year-month-day picker built once in initData. onBackPressed and
 * the back arrow return type and endTimeLong with RESULT_OK and close the activity.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.pickerview.builder.TimePickerBuilder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.adapter.RemindListAdapter
import com.selnotro.atwork.modules.calendar.component.ChoiceOneAllDialog
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 新建日程   重复
 */

class ScheduleRepeatFragment : BackHandledFragment() {
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    private lateinit var rlRepeatTypeList: RecyclerView

    private lateinit var rlRepeatTime: RelativeLayout
    private lateinit var tvRepeatEndTime: TextView

    /**
     * Built in initData, after registerListener has attached the click handler, and only used when
     * the end-time row is tapped.
     */
    private lateinit var pvTime: TimePickerBuilder

    private lateinit var remindListAdapter: RemindListAdapter

    /**
     * Set from intent extras in initData, so both read as 0 rather than -1 when the extra is
     * absent.
     */
    private var beginTimeLong = -1L
    private var endTimeLong = -1L

    /**
     * One of none, daily, weekly, monthly, yearly or workday; none hides the end-time row.
     */
    private var type = "none"

    private val beginTimeCalendar: Calendar = Calendar.getInstance()
    private val endTimeCalendar: Calendar = Calendar.getInstance()


    /**
     * Picker range bounds; startDate is replaced by beginTimeCalendar itself, not a copy, when a
     * begin time is passed in.
     */
    private lateinit var startDate: Calendar//开始日期
    private lateinit var endDate: Calendar//结束日期

    /**
     * Order must match the positions in OnItemClick and getTypePos, since position is the only
     * link between a row and its type.
     */
    private val items = ArrayList<String>()


    /**
     * registerListener runs first but only adds handlers; pvTime and startDate are read inside
     * them, after initData has set both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
        initData()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_repeat, container, false)
    }

    /**
     * Always reports RESULT_OK, even if nothing changed, so the caller gets the type from the
     * intent and the end day it passed in.
     */
    override fun onBackPressed(): Boolean {
        val intent = Intent()
        intent.putExtra("DATA_REPEAT_TYPE", type)
        intent.putExtra("DATA_REPEAT_END_TIME", endTimeLong)
        mActivity.setResult(Activity.RESULT_OK, intent)
        finish()
        return false
    }

    override fun findViews(view: View) {
        this.rlRepeatTypeList = view.findViewById(R.id.rlList)
        this.tvTitle = view.findViewById(R.id.title_bar_common_title)
        this.ivBack = view.findViewById(R.id.title_bar_common_back)
        this.rlRepeatTime = view.findViewById(R.id.rlRepeatTime)
        this.tvRepeatEndTime = view.findViewById(R.id.tvRepeatEndTime)

    }

    private fun registerListener() {
        rlRepeatTime.setOnClickListener {

            // The first option means never stop; the second opens the date picker.
            val dialog = ChoiceOneAllDialog(getString(R.string.schedules_never_stop), getString(R.string.schedules_choice_end_time))
            dialog.show(this.fragmentManager!!, "RebuildSchedulesPopDialog")

            dialog.setChoiceListener(object : ChoiceOneAllDialog.ChoiceListener {
                override fun onResult(choiceOne: Boolean) {
                    if (choiceOne) {//点击了第一项
                        // Stores the ten-years-later value so later comparisons against
                        // getTenYearLater treat it as never.
                        endTimeLong = CalendarDateUtil.getTenYearLater()
                        tvRepeatEndTime.text = getString(R.string.schedules_never)
                        // Resets the picker's starting day to today so a later pick starts there.
                        endTimeCalendar.time = Date(TimeUtil.getTodayTimeInMillis());
                    } else {
                        // The chain sets the range twice; startDate is the schedule's begin day
                        // when one was passed, otherwise 1 February 1900.
                        pvTime.setRangDate(null, Calendar.getInstance())
                            .setDate(endTimeCalendar)
                            .setCancelText(getString(R.string.CANCEL))//取消按钮文字
                            .setSubmitText(getString(R.string.OK))//确认按钮文字
                            .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                            .isCyclic(false)//是否循环滚动
                            .setTitleColor(Color.BLACK)//标题文字颜色
                            .setSubCalSize(16)//滚轮文字大小
                            .setSubmitColor(Color.parseColor("#333333"))//确定按钮文字颜色
                            .setCancelColor(Color.parseColor("#333333"))//取消按钮文字颜色
                            .setRangDate(startDate, endDate)
                            .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
                            .setLabel(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day),
                                getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒")
                            .build()
                            .show()
                    }
                }
            })
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initData() {
        tvTitle.text = getString(R.string.schedules_repeat_type)

        startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 1 is February: bounds are 1 February 1900 and 1
        // February 2100.
        startDate.set(1900, 1, 1)

        endDate = Calendar.getInstance()

        endDate.set(2100, 1, 1)


        // The extra is yyyyMMdd digits held in a Long; 0 means none was passed.
        endTimeLong = mActivity.intent.getLongExtra("REPEAT_END_TIME",0)

        if (endTimeLong > 0) {
            // Four zeros are appended, turning yyyyMMdd into yyyyMMdd0000, before
            // changeTypeChoiceDayTime turns it into milliseconds for Date.
            var _date = "${endTimeLong}0000"

            var time = CalendarDateUtil.changeTypeChoiceDayTime(_date)

            endTimeCalendar.time = Date(time)

            var timeFormail = TimeUtil.getStringForMillis(endTimeCalendar.timeInMillis, TimeUtil.getTimeFormat3(ctxApp))

            tvRepeatEndTime.text = timeFormail

        }


        beginTimeLong = mActivity.intent.getLongExtra("REPEAT_BEGIN_TIME",0)

        if (beginTimeLong > 0) {
            var _date = "${beginTimeLong}0000"

            var time = CalendarDateUtil.changeTypeChoiceDayTime(_date)

            beginTimeCalendar.time = Date(time)

            // startDate now aliases beginTimeCalendar, so the picker cannot go before the begin
            // day.
            startDate = beginTimeCalendar

        }


        // A ten-years-later end or a missing begin day both show never, overriding the formatted
        // text set above, and reset the picker to today.
        if (endTimeLong >= CalendarDateUtil.getTenYearLater() || beginTimeLong <= 0) {//选择了10年或者没有开始时间
            endTimeCalendar.time = Date(TimeUtil.getTodayTimeInMillis());
            tvRepeatEndTime.text = getString(R.string.schedules_never)//重复时间 设为 永不
        }

        // An empty or absent extra leaves type as none and the row's visibility as the layout sets
        // it.
        if (!TextUtils.isEmpty(mActivity.intent.getStringExtra("REPEAT_TYPE"))) {
            type =  mActivity.intent.getStringExtra("REPEAT_TYPE")!!
            rlRepeatTime.visibility = if ("none" == type) View.GONE else View.VISIBLE

        }

        items.add(CalendarDateUtil.REPEAT_NONE_NAME)
        items.add(CalendarDateUtil.REPEAT_DAILY_NAME)
        items.add(CalendarDateUtil.REPEAT_WEEKLY_NAME)
        items.add(CalendarDateUtil.REPEAT_MONTHLY_NAME)
        items.add(CalendarDateUtil.REPEAT_YEARLY_NAME)
        items.add(CalendarDateUtil.REPEAT_WORK_DAY_NAME)

        // 设置Adapter
        val linearLayoutMgr = object : LinearLayoutManager(activity) {}

        // getTypePos turns the incoming type into the row to mark, 0 for anything unknown.
        remindListAdapter = RemindListAdapter(items, context!!, getTypePos(type))

        rlRepeatTypeList.layoutManager = linearLayoutMgr
        rlRepeatTypeList.adapter = remindListAdapter

        remindListAdapter.setItemClickListener(object : RemindListAdapter.ItemClick {
            override fun OnItemClick(position: Int, data: String, showStr: String) {
                // Any position outside one to five falls back to none.
                when (position) {
                    1 -> type = "daily"
                    2 -> type = "weekly"
                    3 -> type = "monthly"
                    4 -> type = "yearly"
                    5 -> type = "workday"
                    else -> {
                        type = "none"
                    }
                }

                rlRepeatTime.visibility = if ("none" == type) View.GONE else View.VISIBLE
            }

        })


        // The picked day is kept as yyyyMMdd digits, matching the format read from the intent.
        pvTime = TimePickerBuilder(mActivity, { date, v ->//选中事件回调

            var _date: String = TimeUtil.getStringForMillis(date.time, "yyyyMMdd")

            endTimeLong = _date.toLong()

            // A picked day at or beyond the ten-year mark is stored but displayed as never, with
            // the picker reset to today.
            if (endTimeLong >= CalendarDateUtil.getTenYearLater()) {//选择了10年
                endTimeCalendar.time = Date(TimeUtil.getTodayTimeInMillis());
                tvRepeatEndTime.text = getString(R.string.schedules_never)//重复时间 设为 永不
                return@TimePickerBuilder
            }

            // Only days short of the ten-year mark are shown formatted with getTimeFormat3.
            var timeFormail = TimeUtil.getStringForMillis(date.time, TimeUtil.getTimeFormat3(ctxApp))

            tvRepeatEndTime.text = timeFormail
        })
    }

    /**
     * Inverse of the position mapping in OnItemClick, used once to pick the row marked when the
     * list first shows.
     */
    private fun getTypePos(type: String): Int {
        return when (type) {

            "daily" -> 1
            "weekly" -> 2
            "monthly" -> 3
            "yearly" -> 4
            "workday" -> 5
            else -> {
                0
            }
        }
    }

    companion object {


    }

}
