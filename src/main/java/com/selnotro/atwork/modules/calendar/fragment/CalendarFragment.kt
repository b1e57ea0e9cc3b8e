/*
 * Shows a scrollable month calendar above a list of schedules for the chosen day, and opens
 * screens to create or inspect schedules. initData builds the calendar: CalendarDataManager fills
 * dayNumberList with continuous days, regroups them into the week rows in dataLists, and
 * CalendarAdapter displays those rows. Each onResume runs two loads, a local database read and a
 * paged remote fetch, and both end in setSchedules. setSchedules attaches schedulesList to
 * dataLists, then showSchedules filters it into showSchedulesList for the selected day. Scrolling
 * to either end of the calendar adds six months, and after more than twelve loaded months the list
 * is rebuilt around an anchor day.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.adapter.CalendarAdapter
import com.selnotro.atwork.modules.calendar.adapter.SchedulesListAdapter
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDaySchedules
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.service.SchedulesToCalendarListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

class CalendarFragment: BackHandledFragment() {

    private lateinit var buttonBack: LinearLayout
    /**
     * month_c, day_c and year_c hold the anchor date that CalendarDataManager.initData and addData
     * build months from. They start as today's date and are later moved to days read from
     * dayNumberList.
     */
    private var month_c = 0
    private var day_c = 0
    private var year_c = 0
    private lateinit var listView: ListView
    private lateinit var tvDate: TextView
    private var  choiceDataOfDay: CalendarDataOfDay? =null
    private var scrollFlag = false// 标记是否滑动
    private var todayDataOfDay: CalendarDataOfDay? =null
    /**
     * Counts months loaded since the last rebuild; each six-month extension adds 6, and a value
     * above 12 makes the next scroll to an end rebuild instead of extend.
     */
    private var countLoadMonth = 1// 已加载的月份计数
    private var jumpMonth = 0 // 每次滑动，增加或减掉一个月份，用来保存 0的变化量
    private var jumpYear = 0 //这样子，来确定下方真实刷新的日期
    private var dayNumberListBeyond =  ArrayList<CalendarDataOfDay>()
    private val mLock = Any()
    private var beyondCount = 24

    private lateinit var today: ImageView
    private lateinit var topText: TextView
    private var currentDate = ""
    private lateinit var ivChange: ImageView
    private lateinit var rlChange: RelativeLayout
    private var isUnfold = true
    private lateinit var ivMenu: ImageView
    private lateinit var ivNewCalendar: ImageView

    private lateinit var calV: CalendarAdapter
    private var canShowCalendarIds  = ArrayList<String>()
    /**
     * Guards getCalendarRemoteData against starting a second remote fetch while one is in flight;
     * only resetSchedulesPaging and a successful insert set it back to false.
     */
    var schedulesRequesting = false
    /**
     * skip is the offset sent with each page request and grows by limit for each full page;
     * refreshTime starts at -1 and is replaced from CalendarDataManager before each remote fetch.
     */
    var skip = 0
    private var limit = 100
    private var refreshTime = -1L

    private var dayNumberList: ArrayList<CalendarDataOfDay> = ArrayList() // 连续的日期 数组
    private var dataLists: ArrayList<CalendarData> = ArrayList() // 刷新日历数组
    var schedulesList: ArrayList<SchedulesListData> = ArrayList()
    /**
     * showSchedules clears and refills this same instance, the one given to SchedulesListAdapter's
     * constructor. It is also passed as an extra when starting NewSchedulesActivity.
     */
    private var showSchedulesList : ArrayList<SchedulesListData> = ArrayList()
    /**
     * Gathers results across remote pages until the last page arrives; it is then written to the
     * database in one insert and cleared.
     */
    var scheduleNetList: ArrayList<SchedulesListData> = ArrayList()

    private lateinit var btNewSchedules: RelativeLayout
    private lateinit var rvSchedules: RecyclerView
    private lateinit var tvIconExplain: TextView
    private lateinit var schedulesListAdapter: SchedulesListAdapter

    companion object {}


    /**
     * Closes the screen through finish() and returns false to the base class.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the calendar red-dot flag once the user has opened this screen.
        if(LoginUserInfo.getInstance().getCalendarRedDotShow(context)) {
            LoginUserInfo.getInstance().setCalendarRedDotShow(context, false)
        }
        val clearTime=TimeUtil.getStringForMillis(LoginUserInfo.getInstance().getCalendarClearRedDotTime(context), "yyyyMMdd")
        val clearTimeL = clearTime.toLong()
        val nowDay=TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd")
        val nowDayL = nowDay.toLong()
        // initData must run before setOnClickListener, because that method registers listeners on
        // calV and schedulesListAdapter, which are lateinit and first assigned in initData.
        initData()
        setOnClickListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume. The local read fills the list quickly from the database,
        // and the remote fetch replaces it when its insert finishes. Only the remote fetch has a
        // guard against overlapping calls.
        getCalendarSqlData()
        getCalendarRemoteData()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun findViews(v: View) {
        // initData and setOnClickListener read these views directly, so they rely on this method
        // having assigned them.
        buttonBack = v.findViewById(R.id.buttonBack)
        listView = v.findViewById(R.id.listView)
        topText= v.findViewById(R.id.tv_month)
        today = v.findViewById(R.id.btn_today)
        tvDate = v.findViewById(R.id.tvDate)
        rlChange= v.findViewById(R.id.rlChange)
        ivChange = v.findViewById(R.id.ivChange)
        ivMenu = v.findViewById(R.id.ivMenu)
        ivNewCalendar = v.findViewById(R.id.ivNewCalendar)

        btNewSchedules= v.findViewById(R.id.btNewSchedules)!!
        rvSchedules = v.findViewById(R.id.rvSchedules)
        tvIconExplain = v.findViewById(R.id.tvIconExplain)
    }


    private fun initData(){
        val sysLan = LanguageUtil.getCurrentSettingLocale(ctxApp).language
        // Any locale language containing "en" gets the English variant of the today button icon.
        if (sysLan.contains("en")) {
            today.setImageResource(R.mipmap.icon_calendar_today_e)
        }
        val date = Date()
        // The pattern "yyyy-M-d" has no zero padding, so splitting on "-" gives year, month and
        // day strings that parse straight to integers. Month three, for example, appears as "3".
        val sdf = SimpleDateFormat("yyyy-M-d")
        currentDate = sdf.format(date)//当期日期
        jumpMonth = 0
        jumpYear = 0
        year_c = Integer.parseInt(currentDate.split("-")[0])
        month_c = Integer.parseInt(currentDate.split("-")[1])
        day_c = Integer.parseInt(currentDate.split("-")[2])
        dayNumberList.clear()
        // Builds the first page of days around today into the freshly cleared dayNumberList.
        // setDataToList then groups those days into calendar rows.
        CalendarDataManager.getInstance().initData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c)
        dataLists = CalendarDataManager.getInstance().setDataToList(dayNumberList)// 刷新每行日历数据源

        // Copies the first-page row list only to record its size in tempSize, which is used later
        // to find the title row after more months are added.
        val dateListSave = ArrayList(dataLists)// 拷贝数据源
        val tempSize = dateListSave.size
        //load data forward
        jumpMonth= -1
        // Uses the day at index 13 as the anchor for adding a month in front. The dayOfYear and
        // dayOfMonth fields feed year_c and month_c.
        year_c =dayNumberList[13].dayOfYear //初始化的时候日历都是用dayNumber里面的得到，包括textview以及todayListPos
        month_c=dayNumberList[13].dayOfMonth
        CalendarDataManager.getInstance().addData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c,-1)
            //load data afterward and donot clear variable dayNumberList
            jumpMonth=1
            // Uses the day 15 from the end as the anchor for adding a month after, without
            // clearing what was prepended. dayNumberList then covers the months before, around and
            // after today.
            year_c =dayNumberList[dayNumberList.size-15].dayOfYear
            month_c=dayNumberList[dayNumberList.size-15].dayOfMonth
            CalendarDataManager.getInstance().addData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c,1)
            val tempSetData= CalendarDataManager.getInstance().setDataToList(dayNumberList)
            val sizeL = tempSetData.size
            dataLists.clear()
            dataLists.addAll(tempSetData)
        calV = CalendarAdapter(mActivity)
        listView.overScrollMode=View.OVER_SCROLL_NEVER
        listView.adapter = calV
        calV.updateData(dataLists)

        // The body is posted to the main thread's queue, so it runs after initData returns, when
        // calV already holds dataLists. It sets the titles, selects today and scrolls to today's
        // row.
        Handler().postAtTime({
                //延迟加载
            val dateTemp= dataLists[sizeL-tempSize+2].calendarData[0]//从数据源获取
            val firstDate = java.lang.String.format(getString(R.string.calednar_title), dateTemp.dayOfYear.toString(), dateTemp.dayOfMonth)
            topText.text = firstDate
            // 初始化textview 和今天日期  并且赋值  年 月 星期

            todayDataOfDay= dayNumberList[CalendarDataManager.getInstance().getTodayPos()]
            val today = java.lang.String.format(getString(R.string.calednar_show_date), todayDataOfDay!!.dayOfMonth.toString(),todayDataOfDay!!.showDay.split(".")[0],CalendarDataManager.getInstance().getDayOfWeek(todayDataOfDay!!.dayOfWeek))
            tvDate.text = today

            choiceDataOfDay=todayDataOfDay
            // getTodayListPos selects the row and dayOfWeek - 1 selects the column, so a dayOfWeek
            // of 1 marks column 0. Setting choiceDataOfDay here is what lets later setSchedules
            // calls fill the schedule list.
            dataLists[CalendarDataManager.getInstance().getTodayListPos()].calendarData[todayDataOfDay!!.dayOfWeek-1].isClicked = true
            calV.notifyDataSetChanged()
            setTopText(choiceDataOfDay!!)// 初始化选择日期
            listView.setSelection(CalendarDataManager.getInstance().getTodayListPos())//根据位置跳转
            },500)

        //设置recyclerView 上下滑动
        rvSchedules.itemAnimator?.changeDuration=0
        val linearLayoutMgr = object : LinearLayoutManager(activity) {}
        // Runs after the change duration is set on the line above and sets every duration to 0.
        // The animator is cast to SimpleItemAnimator to switch off change animations, so a
        // refreshed schedule list updates in place.
        closeDefaultAnimator()
        rvSchedules.layoutManager = linearLayoutMgr
        schedulesListAdapter = SchedulesListAdapter(showSchedulesList,context!!)
        // Stable ids are switched on, while each entry's scheduleItemId is built in showSchedules
        // from the schedule id and its begin time.
        schedulesListAdapter.setHasStableIds(true)
        rvSchedules.adapter = schedulesListAdapter
    }

    fun closeDefaultAnimator() {
        rvSchedules.itemAnimator!!.addDuration = 0
        rvSchedules.itemAnimator!!.changeDuration = 0
        rvSchedules.itemAnimator!!.moveDuration = 0
        rvSchedules.itemAnimator!!.removeDuration = 0
        (rvSchedules.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**   获取本地全部日历详情数据   第一步        callBack 取本地日程   */
    private fun getCalendarSqlData(){
        // Replaces canShowCalendarIds with the ids of calendars the local store allows to show,
        // then reads their schedules. If the query fails, schedulesList is emptied and
        // setSchedules clears what is displayed.
        CalendarDataManager.getInstance().syncQueryCanShowCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                canShowCalendarIds.clear()
                for( i in  0  until result.size){
                    canShowCalendarIds.add(result[i].calendarId)
                }
                getSqlSchedulesListData()
            }
            override fun onError(errorMsg: String) {
                schedulesList.clear()
                setSchedules()
            }
        })
    }

    /**  获取远程全部日历详情数据  第二步        callBack 调remote   */
    private fun getCalendarRemoteData(){
        // Only one remote fetch runs at a time; calls made while schedulesRequesting is true
        // return without doing anything.
        if(schedulesRequesting){
            return
        }
        schedulesRequesting = true
        // This also overwrites canShowCalendarIds, which the local path writes too, so the later
        // page requests use whichever list was written last. refreshTime is derived from the same
        // ids.
        CalendarDataManager.getInstance().queryCanShowCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                canShowCalendarIds.clear()
                for( i in  0  until result.size){
                    canShowCalendarIds.add(result[i].calendarId)
                }
                refreshTime = CalendarDataManager.getInstance().getSchedulesRefreshTime(canShowCalendarIds)
                getSchedulesListData()
            }
            override fun onError(errorMsg: String) {
                // The error path must call resetSchedulesPaging; otherwise schedulesRequesting
                // stays true and every later remote fetch is skipped.
                resetSchedulesPaging()
                schedulesList.clear()
                setSchedules()
            }
        })
    }

    /**获取本地日程数据   第一次赋值*/
    private fun getSqlSchedulesListData(){
        // The first fill of schedulesList comes from the database filtered by canShowCalendarIds,
        // and it is shown at once through setSchedules.
        CalendarDataManager.getInstance().syncQuerySchedules(canShowCalendarIds, object : CalendarSqlListener<ArrayList<SchedulesListData>>() {
            override
            fun onResult(result: ArrayList<SchedulesListData>) {
                schedulesList.clear()
                schedulesList.addAll(result)
                setSchedules()
            }
            override fun onError(errorMsg: String) {
                schedulesList.clear()
                setSchedules()
            }
        })
    }

    /**获取远程日程数据   第二次赋值*/
    private fun getSchedulesListData(){
        // Stops the paging chain if the fragment is detached, since the request needs context.
        // Resetting here also clears the in-flight flag.
        if(!this.isAdded){
            resetSchedulesPaging()
            return
        }
        val schedulesRequest = SchedulesRequest()
        schedulesRequest.skip = skip
        schedulesRequest.limit = limit
        schedulesRequest.refreshTime = refreshTime
       // canShowCalendarIds is passed both as a joined request parameter and as its own argument
       // to CalendarService.
       schedulesRequest.calendarId = CalendarDataManager.getInstance().getInStringParams(canShowCalendarIds)
        CalendarService.getSchedulesList(context!!,canShowCalendarIds,schedulesRequest, object : BaseNetWorkListener<SchedulesListResponse> {
            override fun onSuccess(response: SchedulesListResponse?) {
                // An empty first page ends the fetch without touching the database. An empty page
                // after skip has grown falls through and still inserts the pages already
                // collected.
                if (response == null || (response.result.size < 1 && skip == 0)) {
                    resetSchedulesPaging()
                    return
                }
                // Pages accumulate here. For example, with limit 100, a full page of 100 raises
                // skip to 100 and requests again; a second page of 37 ends paging, and all 137
                // items are inserted together.
                scheduleNetList.addAll(response.result)

                //继续分页请求
                if (response.result.size >= limit) {
                    // A page of exactly limit items counts as full, so one more request is made
                    // even if it turns out empty.
                    skip += limit
                    getSchedulesListData()
                    return
                }

                // The insert runs once, with every page collected, and its callbacks clear
                // schedulesRequesting, reset skip and empty scheduleNetList.
                CalendarDataManager.getInstance().syncInsertSchedules(
                        false, canShowCalendarIds, scheduleNetList,
                        object : CalendarSqlListener<ArrayList<SchedulesListData>>() {
                            override fun onResult(result: ArrayList<SchedulesListData>) {
                                schedulesRequesting = false
                                skip = 0
                                scheduleNetList.clear()
                                // schedulesList is replaced with what the insert callback returns,
                                // not with scheduleNetList, and is then pushed to the calendar and
                                // the day list.
                                schedulesList.clear()
                                schedulesList.addAll(result)
                                setSchedules()
                            }
                            override fun onError(errorMsg: String) {
                                resetSchedulesPaging()
                            }
                        }
                )
            }
            override fun networkFail(reason: NetWorkFailReason) {
                // A network failure clears the paging state without changing the schedules already
                // shown.
                resetSchedulesPaging()
            }
        })
    }

    /**
     * Clears the guard flag, the page offset and the collected pages together, so the next fetch
     * starts from offset 0 with an empty buffer.
     */
    private fun resetSchedulesPaging() {
        schedulesRequesting = false
        skip = 0
        scheduleNetList.clear()
    }

    /**给日程赋值 远程 or 建立日程返回  入列表展示*/
    fun setSchedules(){
        // CalendarDataManager attaches schedulesList to the rows in dataLists. Only a non-empty
        // result redraws the calendar and refreshes the selected day's list. Before the posted
        // initialisation sets choiceDataOfDay, only the calendar is redrawn.
        CalendarDataManager.getInstance().setSchedulesToCalendar(dataLists,schedulesList, object : SchedulesToCalendarListener(){
            override fun onResult(dataListsTemp: ArrayList<CalendarData>) {
                if(dataListsTemp.isNotEmpty()){
                    calV.notifyDataSetChanged()
                    if (choiceDataOfDay!=null){
                        showSchedules(choiceDataOfDay!!)
                    }
                }
            }
        })
    }


    /**
     * 设置监听
     */
    private fun setOnClickListener() {
        // Opens a help page in WebViewActivity.
        tvIconExplain.setOnClickListener {
            val action = WebViewControlAction.newAction().setUrl("https://help.example/apps/YOUR_APP_ID/articles/YOUR_ARTICLE_ID")
            startActivity(WebViewActivity.getIntent(mActivity, action))
        }
        ivMenu.setOnClickListener {
            startActivity(CalendarListActivity.getIntent(context!!))
        }
        ivNewCalendar.setOnClickListener {
            // The calendar's new button and the list's new button start NewSchedulesActivity with
            // the same extras: the visible day's schedules and, if a day is selected, its time.
            val intent = NewSchedulesActivity.getIntent(context!!)
            intent.putExtra("SCHEDULES_LIST_DATA", showSchedulesList)
            if (choiceDataOfDay != null) {
                intent.putExtra("CHOICE_DAY_TIME", choiceDataOfDay!!.time)
            }
            startActivity(intent)
        }
        btNewSchedules.setOnClickListener {//当前日程列表
            val intent = NewSchedulesActivity.getIntent(context!!)
            intent.putExtra("SCHEDULES_LIST_DATA", showSchedulesList)
            if (choiceDataOfDay != null) {
                intent.putExtra("CHOICE_DAY_TIME", choiceDataOfDay!!.time)
            }
            startActivity(intent)
        }

        // scrollFlag is set by a touch scroll or a fling. On idle it decides whether the list
        // reached an end, so stopping without having scrolled never loads months. The flag is
        // cleared at the end of every idle event.
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {//滚动到顶部或底部时加载更多月份
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> scrollFlag = true// 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时（semi-touch scrolling state）
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        //滚动停止时触发的事件
                        if (scrollFlag) {
                            // Reaching the last row extends forward. Starting from countLoadMonth
                            // 1, the first two extensions raise it to 7 and 13, and the third
                            // arrival at the bottom rebuilds instead.
                            if (listView.lastVisiblePosition == listView.count - 1) {
                                if(countLoadMonth>12){
                                    // 滚到尽头 重新刷新dayNumberList && dataLists 给定年月日参数
                                    countLoadMonth = 1
                                    jumpMonth=0
                                    jumpYear=0
                                    //clearDayList
                                    year_c = dayNumberList[dayNumberList.size-15].dayOfYear
                                    month_c = dayNumberList[dayNumberList.size-15].dayOfMonth
                                    dayNumberList.clear()
                                    calV.setOldClickPos(-1)
                                    CalendarDataManager.getInstance().initData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c)//set first page
                                    val tempSet= CalendarDataManager.getInstance().setDataToList(dayNumberList)// fresh dataList
                                    dataLists.clear()
                                    dataLists.addAll(tempSet)
                                    calV.updateData(dataLists)//notify data
                                    listView.setSelection(0)//跳转到顶部
                                    setSchedules()
                                }else {
                                    // The range 0..5 runs six times, each appending one month
                                    // anchored on the current day 15 from the end.
                                    for (i in 0..5) {
                                        jumpMonth=1
                                        year_c =dayNumberList[dayNumberList.size-15].dayOfYear
                                        month_c=dayNumberList[dayNumberList.size-15].dayOfMonth
                                        CalendarDataManager.getInstance().addData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c,1)
                                        countLoadMonth += 1
                                    }
                                    val tempSet= CalendarDataManager.getInstance().setDataToList(dayNumberList)
                                    dataLists.clear()
                                    dataLists.addAll(tempSet)
                                    calV.updateData(dataLists)
                                    setSchedules()
                                    today.visibility = View.VISIBLE
                                }
                            }
                            //已经滑动到最顶部
                            if (listView.firstVisiblePosition == 0) {
                                // The copy records the row count before prepending, so the scroll
                                // position can be restored afterwards.
                                val tempList= ArrayList(dataLists)
                                if(countLoadMonth>12){
                                    // 滚到尽头 重新刷新dayNumberList && dataLists 给定年月日参数
                                    countLoadMonth = 1
                                    jumpMonth=0
                                    jumpYear=0
                                    //clearDayList
                                    year_c = dayNumberList[13].dayOfYear
                                    month_c = dayNumberList[13].dayOfMonth
                                    dayNumberList.clear()
                                    calV.setOldClickPos(-1)
                                    CalendarDataManager.getInstance().initData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c)//set first page
                                    val tempSet= CalendarDataManager.getInstance().setDataToList(dayNumberList)// fresh dataList
                                    dataLists.clear()
                                    dataLists.addAll(tempSet)
                                    calV.updateData(dataLists)//notify data
                                    listView.setSelection(tempSet.size)//跳转到底部
                                    setSchedules()
                                }else {
                                    // Six passes, each prepending one month anchored on the
                                    // current day at index 13.
                                    for (i in 0..5) {
                                        jumpMonth=-1
                                        year_c =dayNumberList[13].dayOfYear
                                        month_c=dayNumberList[13].dayOfMonth
                                        CalendarDataManager.getInstance().addData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c,-1)
                                        countLoadMonth += 1
                                    }
                                    val tempSet= CalendarDataManager.getInstance().setDataToList(dayNumberList)
                                    dataLists.clear()
                                    dataLists.addAll(tempSet)
                                    calV.updateData(dataLists)
                                    // Prepending shifts every old row down by the number of rows
                                    // added, so selecting that difference keeps the user's view in
                                    // place. For example, 30 rows growing to 56 selects row 26.
                                    listView.setSelection(tempSet.size-tempList.size)
                                    setSchedules()
                                    today.visibility = View.VISIBLE
                                }
                            }
                        }
                        scrollFlag = false
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> scrollFlag = true//当用户仅仅触碰到屏幕时（touch scroll）
                }
            }
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (scrollFlag) {
                    // Picks the row the top title is read from: offset 1 when the calendar is
                    // collapsed and offset 2 when it is expanded. For example, a first visible row
                    // of 4 reads row 5 when collapsed.
                    val pos = if(!isUnfold) firstVisibleItem+1 else firstVisibleItem+2
                    val firstDate = dataLists[pos].calendarData[0]
                    setTopText(firstDate)// fling 时候 第一天title
                }
            }
        })
        //日历点击监听
        calV.setItemClickListener(object : CalendarAdapter.ItemClick {
            // Runs when a calendar day is tapped: the day becomes the selection, and the today
            // button hides only when the tapped day is today. The texts and schedule list are
            // refreshed, then the click marks are updated.
            override fun OnItemClick(doy: Int, pos: Int, oldClickPos: Int, data: CalendarDataOfDay) {
                choiceDataOfDay = data
                today.visibility = if(CalendarDateUtil.isToday(data.time)) View.GONE else View.VISIBLE
                setDateText(data,dayOfWeek = doy)
                setTopText(data)// 更新顶部年月
                showSchedules(data)//当前点击日历
                // A negative oldClickPos means there is no earlier row to clear, as after a
                // rebuild that called setOldClickPos(-1).
                if(oldClickPos >=0){
                    for(j in 0 until  dataLists[oldClickPos].calendarData.size){
                        dataLists[oldClickPos].calendarData[j].isClicked=false
                    }
                }
                // doy is 1-based, so doy - 1 is the column within the week row at pos.
                dataLists[pos].calendarData[doy-1].isClicked = true
                calV.notifyDataSetChanged()
            }
        })
        //回到今天监听
        today.setOnClickListener { //回到今天---跳转到起始页
            // Rebuilds the whole calendar around the current date, repeating initData's steps.
            // currentDate is the value captured in initData, so the date is not read again here.
            countLoadMonth = 1
            jumpMonth = 0
            jumpYear = 0
            year_c=currentDate.split("-")[0].toInt()
            month_c=currentDate.split("-")[1].toInt()
            day_c=currentDate.split("-")[2].toInt()
            dayNumberList.clear()// 清空连续日期数据源
            calV.setOldClickPos(-1)
            CalendarDataManager.getInstance().initData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c)
            // dataLists is pointed at a new list here, and calV.updateData below hands that list
            // to the adapter.
            dataLists= CalendarDataManager.getInstance().setDataToList(dayNumberList)// 刷新每行日历数据源
            val dateList = ArrayList(dataLists)// 拷贝数据源
            val size = dateList.size
            //load data forward
            jumpMonth= -1
            year_c =dayNumberList[13].dayOfYear
            month_c=dayNumberList[13].dayOfMonth
            CalendarDataManager.getInstance().addData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c,-1)
            //load data afterward and donot clear variable dayNumberList
            jumpMonth=1
            year_c =dayNumberList[dayNumberList.size-15].dayOfYear
            month_c=dayNumberList[dayNumberList.size-15].dayOfMonth
            CalendarDataManager.getInstance().addData(dayNumberList,jumpMonth,jumpYear,year_c,month_c,day_c,1)
            val tempSetData= CalendarDataManager.getInstance().setDataToList(dayNumberList)
            val sizeL = tempSetData.size
            dataLists.clear()
            dataLists.addAll(tempSetData)
            calV.updateData(dataLists)
            setSchedules()
            // The posted block repeats initData's delayed setup and also hides the today button,
            // because today is selected again.
            Handler().postAtTime({
                //延迟加载
                val dateTemp= dataLists[sizeL-size+2].calendarData[0]//从数据源获取
                val firstDate = java.lang.String.format(getString(R.string.calednar_title), dateTemp.dayOfYear.toString(), dateTemp.dayOfMonth)
                topText.text = firstDate
                // 初始化textview 和今天日期  并且赋值  年 月 星期
                todayDataOfDay= dayNumberList[CalendarDataManager.getInstance().getTodayPos()]

                // This local val named today shadows the ImageView field, which is why the button
                // is reached below through this@CalendarFragment.
                val today = java.lang.String.format(getString(R.string.calednar_show_date), todayDataOfDay!!.dayOfMonth.toString(),todayDataOfDay!!.showDay.split(".")[0],CalendarDataManager.getInstance().getDayOfWeek(todayDataOfDay!!.dayOfWeek))
                tvDate.text = today

                choiceDataOfDay=todayDataOfDay
                dataLists[CalendarDataManager.getInstance().getTodayListPos()].calendarData[todayDataOfDay!!.dayOfWeek-1].isClicked = true
                calV.notifyDataSetChanged()

                setTopText(choiceDataOfDay!!)// 初始化选择日期
                this@CalendarFragment.today.visibility = View.GONE
                listView.setSelection(CalendarDataManager.getInstance().getTodayListPos())//根据位置跳转
            },500)

        }
        //日历列表和日程列表收起和展开
        rlChange.setOnClickListener {
            // Toggles the calendar height between 105dp and 210dp. isUnfold also decides which row
            // onScroll reads the title from.
            val params = listView.layoutParams as LinearLayout.LayoutParams
            if (isUnfold){
                //收起
                isUnfold = false
                params.height= DensityUtil.dip2px(105f)
                ivChange.setImageResource(R.mipmap.icon_calendar_arrow_down)
            }else{
                //展开
                isUnfold = true
                params.height= DensityUtil.dip2px(210f)
                ivChange.setImageResource(R.mipmap.icon_calendar_arrow_up)
            }
            listView.layoutParams = params
        }
        //日程详情点击监听
        schedulesListAdapter.setItemClickListener(object :SchedulesListAdapter.ItemClick {
            // Opens the schedule detail with the tapped item, its scheduleTypeId and a flag
            // marking this fragment as the caller. The selected day's time is added only when a
            // day is chosen.
            override fun OnItemClick(view: View, pos: Int, data: SchedulesListData) {
                val intent = SchedulesDetailActivity.getIntent(mActivity)
                    intent.putExtra("SCHEDULES_DATA", data )//当前日程data
                    intent.putExtra("SERVICE_TYPE_ID_DATA", data.scheduleTypeId)
                    intent.putExtra("FROM_CALENDAR_FRAGMENT", true)
                if(choiceDataOfDay !=null){
                    intent.putExtra("SCHEDULES_DAY_DATA", choiceDataOfDay!!.time)
                }
                startActivity(intent)
            }
        })
        //返回按钮
        buttonBack.setOnClickListener { finish() }
    }

    /**设置插入新日历也会走的到，更新顶部日历年月日title*/
    private fun setTopText(data: CalendarDataOfDay){
        // Formats calednar_title with dayOfYear as a string and dayOfMonth as given, and puts the
        // result in the top title.
        val lastDate = java.lang.String.format(getString(R.string.calednar_title), data.dayOfYear.toString(), data.dayOfMonth)
        topText.text = lastDate
    }

    /**更新选中日期的日期文字*/
    private fun setDateText(data :CalendarDataOfDay, dayOfWeek :Int){
        // Takes the weekday from the dayOfWeek argument, not from data, so the click handler
        // passes its doy. The text before the first "." in showDay fills the second slot.
        val today = java.lang.String.format(getString(R.string.calednar_show_date), data.dayOfMonth.toString(),data.showDay.split(".")[0],CalendarDataManager.getInstance().getDayOfWeek(dayOfWeek))
        tvDate.text = today
    }


    /**根据点击当日的日历，展示日程列表，数据对比*/
    private fun showSchedules(data: CalendarDataOfDay){
        // Keeps the entries of schedulesList whose id matches a scheduleId in the day's schedules.
        // A schedule that occurs twice in one day yields two entries with different begin times.
        // For example, id "a1" with beginTime 900 gets scheduleItemId "a1900".
        showSchedulesList.clear()
        for(i in 0  until schedulesList.size ){
            for(j in 0 until data.schedules.size){// 生成缓存列表
                if(schedulesList[i].id == (data.schedules[j] as CalendarDataOfDaySchedules).scheduleId){
                    val schedules = SchedulesListData(schedulesList[i])
                    val urlBeginTime = (data.schedules[j]as CalendarDataOfDaySchedules).beginTime
                    schedules.urlBeginTime = urlBeginTime
                    schedules.scheduleItemId = "${schedules.id}${urlBeginTime}"
                    showSchedulesList.add(schedules)
                }
            }
        }
        //排序
        Collections.sort(showSchedulesList,object : Comparator<SchedulesListData>{
            // CalendarDateUtil.schedulesSort orders the pair relative to the selected day. A null
            // on either side returns 1.
            override fun compare(s1: SchedulesListData?, s2: SchedulesListData?): Int {
                return if(s1!=null && s2!=null){
                    CalendarDateUtil.schedulesSort(s1,s2,data)
                }else{
                    1
                }
            }
        })
        // The adapter gets the selected day's time before the refresh, so the rebound rows use the
        // current day.
        schedulesListAdapter.setChoiceDateNum(data.time)
        schedulesListAdapter.notifyDataSetChanged()
    }
}
