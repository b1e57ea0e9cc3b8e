/*
 * Shows the full detail of one schedule: it draws the schedule passed in the hosting activity's
 * intent at once, then fetches it from the server each time the fragment resumes and redraws it.
 * initData reads the extras and picks the id to fetch, and onResume runs getSchedulesDetail. A
 * successful answer goes through checkFromShare, which may refetch under the user's own schedule
 * id, then through checkReceiveImagePermissionAndSetSchedulesDetail, which may wait for an
 * image-permission check, and finally to setSchedulesDetail, which fills either the normal or the
 * masked anonymous layout. A local broadcast can swap in an edited schedule's id for the next
 * fetch, and the detailLoads counter discards answers that a newer fetch or onScheduleAnswered has
 * overtaken. Taps on the owner, attendee, discussion and attachment rows open a profile, a member
 * dialog, a chat or a file or image viewer.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.textview.AutoSplitTextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.selnotro.atwork.modules.calendar.adapter.SchedulesDetailMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.adapter.SchedulesMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.component.SchedulesDetailBtView
import com.selnotro.atwork.modules.calendar.component.ShowMembersDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.service.ChatPermissionService
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.contact.route.PersonalInfoRouter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.TimeViewUtil
import com.w6s.getCtxApp

import java.lang.ref.WeakReference

/**
 * Takes all its input from mActivity's intent extras, and closes itself through finish on the back
 * arrow and on back press.
 */
class SchedulesDetailFragment : BackHandledFragment() {

    private lateinit var fragmentNormal: LinearLayout//正常日程显示视图
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvScheduleTitle: TextView//日程标题
    private lateinit var tvBeginTime: TextView//日程时间
    private lateinit var rlLocation: RelativeLayout//日程地点
    private lateinit var tvLocationTime: TextView//日程地点
    private lateinit var tvRepeat: TextView//日程重复
    private lateinit var rlDiscussion: RelativeLayout
    private lateinit var tvDiscussion: TextView//群聊
    private lateinit var tvPlayersName: TextView
    private lateinit var rlPlayers: RelativeLayout//发起者
    /**
     * Receives one spanned string holding every attendee name, each followed by a status icon
     * where one applies, built in setSchedulesDetail.
     */
    private lateinit var tvAttendeesName: AutoSplitTextView//参与人
    private lateinit var rlAttendees: RelativeLayout//参与人
    private lateinit var tvRemindName: TextView//日程提醒
    private lateinit var ivCalendarColor: ImageView//日历颜色
    private lateinit var tvCalendarName: TextView//日历
    /**
     * Shows mSchedulesMedias through mScheduleMediaAttachAdapter, with a layout manager that
     * refuses vertical scrolling.
     */
    private lateinit var rvAttachments: RecyclerView//附件
    private lateinit var rlAttachments: RelativeLayout//附件
    private lateinit var tvRemark: TextView//备注
    private lateinit var rlRemark: RelativeLayout//备注

    /**
     * Hidden for anonymous schedules; otherwise configured by setShowType with the schedule,
     * choiceDay and this fragment.
     */
    private lateinit var btBottom: SchedulesDetailBtView
    private lateinit var rlRepeat: RelativeLayout//重复的布局，非重复日程时隐藏

    //匿名日程显示视图
    private lateinit var fragmentAnonymous: View//匿名日程显示视图
    /**
     * Hidden when the schedule role is "sharer", and shown when the schedule has a non-empty
     * calendarId.
     */
    private lateinit var rlCalendar: RelativeLayout//日历
    private lateinit var tvAnonymousTitle: TextView
    private lateinit var tvAnonymousBeginTime: TextView
    private lateinit var tvAnonymousCalendarName: TextView
    private lateinit var ivAnonymousCalendarColor: ImageView

    /**
     * Starts as the SCHEDULES_DATA extra and is replaced by the fetched object only in the
     * non-anonymous branch of setSchedulesDetail; getSchedulesDetail dereferences it with !!, so
     * it must be non-null by the time onResume runs.
     */
    var schedulesListData:SchedulesListData?=null
    /**
     * Day value taken from SCHEDULES_DAY_DATA, where 0 means none was passed; it is joined as text
     * with time strings (for example choiceDay followed by "0000" for the weekday lookup), set to
     * beginDate for anonymous schedules, and replaced by beginDate when it is still 0.
     */
    private var choiceDay:Long = 0
    /**
     * Holds the calendar last drawn by setCalendarDetail, from either the network or the local
     * query.
     */
    private var calendarDetailData:CalendarDetailData?=null
    /**
     * Created in initData only after the null check on schedulesListData passes, so
     * registerListener, which runs afterwards, attaches its click listener only when a schedule
     * was passed.
     */
    private var mScheduleMediaAttachAdapter: SchedulesDetailMediaAttachAdapter?=null
    private var colorTypeList = arrayListOf<String>()//颜色列表
    private var itemsEmployee = arrayListOf<Employee>()
    private var sharesData = arrayListOf<CalendarSharesData>()
    /**
     * The same list instance is handed to the adapter, so setSchedulesDetail refills it in place
     * and notifies the adapter instead of replacing it; getImgBingAttach reads image attachments
     * from it.
     */
    private val mSchedulesMedias:ArrayList<SchedulesMediaFollow> = arrayListOf()
    /**
     * True when the schedule was opened from a share; it is cleared as soon as the fetch switches
     * to the user's own schedule id, so that switch happens at most once.
     */
    private var fromShare = false
    private var fromCalendarFragment = false
    /**
     * Defaults to "schedule_id" and can be overridden by SERVICE_TYPE_ID_DATA; it selects which id
     * of the schedule becomes netScheduleId and is sent along with the detail request.
     */
    private var typeId = "schedule_id"
    /**
     * When it equals SCHEDULES_TYPE_NOTIFY or SCHEDULES_TYPE_SHARE, the detail request is sent
     * with time -1.
     */
    private var dataType=""
    /**
     * Empty until the receiver sets it; once set, it takes priority over netScheduleId, and on
     * error 230201 it suppresses the local update and the toast.
     */
    private var changeScheduleId = ""
    /**
     * Id used for the detail request; it is set in initData from typeId and switched to scheduleId
     * when a shared schedule turns out to include the user.
     */
    private var netScheduleId = ""

    /** Counts the detail loads; an answer is shown only while no later load or answer of the user has begun. */
    private var detailLoads = 0


    /**
     * Only records the new id; the next getSchedulesDetail, run on the next onResume, uses it to
     * fetch the edited schedule.
     */
    private val mSchedulesReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //修改日程时，更新changeScheduleId，以便重新刷新
            if (intent.getStringExtra("SCHEDULES_CHANGE_ID") != null) {
                // A broadcast without the extra leaves any previously recorded id in place.
                changeScheduleId = intent.getStringExtra("SCHEDULES_CHANGE_ID")!!
            }
        }
    }


    /**
     * The order matters: initData creates the attachment adapter that registerListener then
     * attaches its click listener to, and both write to views that must already be bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val instentFilterItem = IntentFilter(
                "SCHEDULES_CHANGE_ID_DATA")
        // Registered on the activity's local broadcast manager here and removed only in onDestroy,
        // so it stays active across view recreation for the fragment's whole life.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSchedulesReceiver,
                instentFilterItem)
        initData()
        registerListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Fetches on every resume, including the first display, so returning from an edit screen picks
     * up any changeScheduleId the receiver recorded meanwhile.
     */
    override fun onResume() {
        super.onResume()
        getSchedulesDetail()
    }

    /**
     * The inflated layout contains both the normal and the anonymous views; setSchedulesDetail
     * shows one and hides the other.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedules_detail, container, false)
    }

    /**
     * Closes the screen through finish before returning false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * Binds the normal views, the bottom button bar and the anonymous views from the same layout;
     * initData and everything after it assume these are bound.
     */
    override fun findViews(view: View) {
        fragmentNormal = view.findViewById(R.id.fragmentNormal)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvScheduleTitle = view.findViewById(R.id.tvTitle)
        tvBeginTime = view.findViewById(R.id.tvBeginTime)
        rlLocation = view.findViewById(R.id.rlLocation)
        tvLocationTime = view.findViewById(R.id.tvLocationTime)
        tvRepeat = view.findViewById(R.id.tvRepeat)
        rlDiscussion = view.findViewById(R.id.rlDiscussion)
        tvDiscussion = view.findViewById(R.id.tvDiscussion)
        tvPlayersName = view.findViewById(R.id.tvPlayersName)
        rlPlayers = view.findViewById(R.id.rlPlayers)
        tvAttendeesName = view.findViewById(R.id.tvAttendeesName)
        rlAttendees = view.findViewById(R.id.rlAttendees)
        tvRemindName = view.findViewById(R.id.tvRemindName)
        ivCalendarColor = view.findViewById(R.id.ivCalendarColor)
        tvCalendarName = view.findViewById(R.id.tvCalendarName)
        rvAttachments = view.findViewById(R.id.rvAttachments)
        rlAttachments = view.findViewById(R.id.rlAttachments)
        tvRemark = view.findViewById(R.id.tvRemark)
        rlRemark = view.findViewById(R.id.rlRemark)

        btBottom = view.findViewById(R.id.btBottom)
        rlRepeat = view.findViewById(R.id.rlRepeat)

        rlCalendar = view.findViewById(R.id.rl_item_0_layout_flow_above_chat_list)
        fragmentAnonymous = view.findViewById(R.id.fragmentAnonymous)
        tvAnonymousTitle = view.findViewById(R.id.tvAnonymousTitle)
        tvAnonymousBeginTime = view.findViewById(R.id.tvAnonymousBeginTime)
        tvAnonymousCalendarName = view.findViewById(R.id.tvAnonymousCalendarName)
        ivAnonymousCalendarColor = view.findViewById(R.id.ivAnonymousCalendarColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSchedulesReceiver)

    }

    /**
     * Attaches click handling to the back arrow, the attachment list, and the owner, attendee and
     * discussion rows; every handler reads the current schedulesListData, so taps after a refetch
     * act on the fetched object.
     */
    private fun registerListener(){

        ivBack.setOnClickListener {
            finish()
        }

        // Does nothing when initData returned early, because the adapter is then null.
        mScheduleMediaAttachAdapter?.setSchedulesMediaAttachItemClickListener(object : SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener{
            override fun fileClick(bingAttachment: SchedulesAttachmentsData) {
                // Stamps the owner's userId, or an empty string when there is no owner, onto the
                // tapped attachment object itself before opening it.
                bingAttachment.fileAuthorId = if (schedulesListData?.ownerData?.userId == null) {
                    ""
                }else{
                    schedulesListData?.ownerData?.userId
                }
                // The attachment is passed where a FileStatusInfo is expected and shown in a file
                // status dialog.
                this@SchedulesDetailFragment.showFileStatusFragmentInAttach(bingAttachment)
            }

            override fun imageClick(bingAttachment: SchedulesAttachmentsData) {
                bingAttachment.fileAuthorId = if (schedulesListData?.ownerData?.userId == null) {
                    ""
                }else{
                    schedulesListData?.ownerData?.userId
                }
                // Opens the image pager positioned on the tapped image.
                this@SchedulesDetailFragment.showImageSwitchFragmentInAttach(bingAttachment)
            }
        })

        // Opens the owner's profile from a User carrying only the owner's user id and domain id;
        // it does nothing without an owner or while detached.
        rlPlayers.setOnClickListener {
            if (schedulesListData != null){
                if (schedulesListData!!.ownerData != null){
                    val bean = User()
                    bean.mUserId = schedulesListData!!.ownerData.userId
                    bean.mDomainId = schedulesListData!!.ownerData.domainId
                    activity?.let{
                        PersonalInfoRouter.routePersonalInfoFromUser(it, user = bean)
                    }
                }
            }
        }

        // Opens the member dialog only when attendees exist; tapping a member there starts a
        // one-to-one chat with that attendee.
        rlAttendees.setOnClickListener {
            if (schedulesListData != null){
                if (schedulesListData!!.attendees != null && schedulesListData!!.attendees.isNotEmpty()){
                    // choiceDay is passed so the dialog works with the same day this screen shows.
                    val dialog = ShowMembersDialog(schedulesListData!!,choiceDay)
                    dialog.show(fragmentManager!!,"ShowMembersDialog")
                    dialog.setItemClickListener(object : ShowMembersDialog.ShowMembersClickListener{
                        override fun itemClick(position: Int) {
                            doSendMessage(User().apply {
                                mUserId = schedulesListData!!.attendees[position].userId
                                mDomainId = schedulesListData!!.attendees[position].domainId
                            })
                        }
                    })
                }
            }
        }

        // Exactly one attendee leads to a one-to-one chat after a permission check; any other
        // count goes to the schedule's group discussion, creating it first when discussionId is
        // empty.
        rlDiscussion.setOnClickListener {
            if (schedulesListData!!.attendees.size == 1){ //单聊
                // Checks whether the single attendee may be chatted with, passing an empty list as
                // the first argument.
                ChatPermissionService.canChat(arrayListOf(),schedulesListData!!.attendees[0].userId,schedulesListData!!.attendees[0].domainId,
                        object : CheckCanChatAndActionListener(this) {
                            override fun invoke(checkTalkAuthResult: CheckTalkAuthResult?) {
                                // CANNOT_TALK, NETWORK_FAILED and null go to the base listener,
                                // which toasts for the first two and shows nothing for null; any
                                // other result opens the chat.
                                when (checkTalkAuthResult) {
                                    CheckTalkAuthResult.CANNOT_TALK, CheckTalkAuthResult.NETWORK_FAILED, null -> super.invoke(checkTalkAuthResult)
                                    else -> doSendMessage(User().apply {
                                        mUserId = schedulesListData!!.attendees[0].userId
                                        mDomainId = schedulesListData!!.attendees[0].domainId
                                    })
                                }
                            }
                        })
            }else{ //群聊
                // An existing discussion is resolved and entered through queryDiscussion.
                if (!TextUtils.isEmpty(schedulesListData!!.discussionId)) //判断是否已经创建过群聊
                    queryDiscussion(schedulesListData!!.discussionId)
                else //未创建，创建群聊
                    CalendarService.createdSchedulesDiscussion(mActivity, schedulesListData!!.id,
                            object : BaseNetWorkListener<Discussion> {
                                override fun onSuccess(discussion: Discussion?) {
                                    discussion?.let { queryDiscussion(it.id) }
                                }

                                override fun networkFail(reason: NetWorkFailReason) {
                                    ErrorHandleUtil.handleError(reason)
                                }
                            })
            }
        }

    }

    /**
     * Reads the intent extras, prepares the attachment list, chooses netScheduleId and draws the
     * passed schedule before any network answer arrives.
     */
    private fun initData(){
        tvTitle.text = "详情"

        if (mActivity.intent.getStringExtra("SERVICE_TYPE_ID_DATA") != null){
            typeId = mActivity.intent.getStringExtra("SERVICE_TYPE_ID_DATA")!!
        }
         schedulesListData = mActivity.intent.getParcelableExtra("SCHEDULES_DATA")
        // Defaults to 0 when the extra is missing, and setSchedulesDetail treats 0 as meaning no
        // day was chosen.
        choiceDay = mActivity.intent.getLongExtra("SCHEDULES_DAY_DATA",0)
        fromShare = mActivity.intent.getBooleanExtra("SCHEDULES_FROM_SHARE",false)
        fromCalendarFragment = mActivity.intent.getBooleanExtra("FROM_CALENDAR_FRAGMENT",false)
        if (mActivity.intent.getStringExtra("SCHEDULES_DATA_TYPE") != null){
            dataType = mActivity.intent.getStringExtra("SCHEDULES_DATA_TYPE")!!
        }
        // Without a schedule nothing further is set up: no adapter, no netScheduleId, and nothing
        // drawn.
        if (schedulesListData == null) return

        //日历颜色裁剪为圆形
        ivCalendarColor.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The oval fills the view's current bounds, so the color swatch stays round at any
                // size.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        ivCalendarColor.clipToOutline =true
        // Refusing vertical scrolling keeps the attachment rows from scrolling on their own inside
        // the detail page.
        val linearLayoutMgr = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mScheduleMediaAttachAdapter = SchedulesDetailMediaAttachAdapter(activity, mSchedulesMedias, false)
        rvAttachments.layoutManager = linearLayoutMgr
        rvAttachments.adapter = mScheduleMediaAttachAdapter

        // For example, a SERVICE_TYPE_ID_DATA other than "schedule_id" makes the request use the
        // schedule's id field instead of its scheduleId.
        netScheduleId = if ("schedule_id" == typeId){
            schedulesListData!!.scheduleId
        }else{
            schedulesListData!!.id
        }
        // Draws the intent data straight away; the fetch started in onResume redraws it later.
        checkReceiveImagePermissionAndSetSchedulesDetail(schedulesListData!!)
    }


    /**
     * Shows the file status dialog in the child fragment manager under the tag FILE_DIALOG with an
     * empty update callback, then stops any audio playback.
     */
    private fun showFileStatusFragmentInAttach(fileStatusInfo: FileStatusInfo) {
        val fragment = CommonFileStatusFragment()
        fragment.initBundle(null, fileStatusInfo)
        fragment.setUpdateFileDataListener {
        }
        fragment.show(childFragmentManager, "FILE_DIALOG")
        AudioRecord.stopPlaying()
    }


    /**
     * Rebuilds the shared image list, then finds the tapped image by matching deliveryId against
     * the attachment's keyId; for example, tapping the second of three images sends image_count 1,
     * and with no match the count equals the list size.
     */
    private fun showImageSwitchFragmentInAttach(bingAttachment: SchedulesAttachmentsData) {
        refreshImageAttachList()
        val chatImageMessageList = ImageSwitchInChatActivity.sImageChatMessageList
        var i = 0
        for (imageMessage in chatImageMessageList) {
            if (imageMessage.deliveryId == bingAttachment.keyId) {
                break
            }
            i++
        }
        val intent = Intent()
        intent.putExtra("image_count", i)
        intent.setClass(getCtxApp(), ImageSwitchInChatActivity::class.java)
        startActivity(intent, false)
    }

    /**
     * Clears the static list read by ImageSwitchInChatActivity and refills it with one image
     * message per image attachment, keeping attachment order so indexes match getImgBingAttach.
     */
    private fun refreshImageAttachList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()

        for (imgBing in getImgBingAttach()) {
            if (imgBing.isImgType) {
                val chatMessage = ImageChatMessage()
                chatMessage.mBodyType = BodyType.Image
                // Copying keyId into deliveryId is what lets showImageSwitchFragmentInAttach find
                // the tapped image again.
                chatMessage.deliveryId = imgBing.keyId
                chatMessage.mediaId = imgBing.mediaId
                chatMessage.isGif = imgBing.isGifType
                // Every image is attributed to the schedule owner, or to null when there is no
                // owner.
                chatMessage.from = schedulesListData?.ownerData?.userId
                ImageSwitchInChatActivity.sImageChatMessageList.add(chatMessage)
            }
        }
    }

    /**
     * Returns, in list order, the entries of mSchedulesMedias that are SchedulesAttachmentsData
     * flagged as images; any other media type is skipped.
     */
    fun getImgBingAttach(): List<SchedulesAttachmentsData> {
        val attachmentsDataList: MutableList<SchedulesAttachmentsData> = ArrayList()
        for (data in mSchedulesMedias) {
            if (data is SchedulesAttachmentsData && data.isImgType) {
                attachmentsDataList.add(data)
            }
        }
        return attachmentsDataList
    }

    /**
     * Works out the time and id to request, tags the request with a new load number, and routes
     * the answer to checkFromShare or the error branch.
     */
    private fun getSchedulesDetail(){
        // Writing beginDate back into the object means later fetches and the urlBeginTime copy in
        // setSchedulesDetail see a non-negative value.
        if (schedulesListData!!.urlBeginTime < 0) schedulesListData!!.urlBeginTime = schedulesListData!!.beginDate //未传入urlBeginTime时，使用开始日期
        var time = schedulesListData!!.urlBeginTime
        // Non-repeating schedules always use their begin date, whatever urlBeginTime holds.
        if ("none" == schedulesListData!!.repeatType)  time = schedulesListData!!.beginDate
        //通知/分享日程，不传时间
        if ("SCHEDULES_TYPE_NOTIFY" == dataType ||"SCHEDULES_TYPE_SHARE" == dataType) time = -1
        //修改日程时，使用修改后的日程ID获取最新的日程
        val scheduleId = if (!TextUtils.isEmpty(changeScheduleId)) changeScheduleId
        else netScheduleId

        // For example, if this load is number 3 and the user then answers the schedule,
        // detailLoads becomes 4 and the answer for load 3 is ignored.
        val load = ++detailLoads
        CalendarService.getSchedulesDetail(mActivity, scheduleId, time,
                typeId, object: BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(response: SchedulesDetailResponse?) {
                // A detail asked for before the user's answer would bring the old buttons back.
                if (load != detailLoads) return
                // A null response or result leaves the current display unchanged.
                response?.result?.let {
                    checkFromShare(it)
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                // For error code 230201, a shared schedule is retried once under its own
                // scheduleId; otherwise the screen closes, and when no edit id was recorded, a
                // schedule opened from the calendar fragment is first marked disabled and stored
                // locally, and a toast is shown.
                if (reason.errorCode == 230201) {
                    if (fromShare){
                        typeId = "schedule_id"
                        netScheduleId = schedulesListData!!.scheduleId
                        fromShare = false
                        getSchedulesDetail()
                    }else{
                        if (TextUtils.isEmpty(changeScheduleId)){
                            if (fromCalendarFragment){
                                // The disabled flag is written into the local schedule store with
                                // no result listener.
                                schedulesListData!!.disabled = true
                                CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData!!,null)
                            }
                            AtworkToast.showLongToast("日程已被删除")
                        }
                        finish()
                    }
                } else ErrorHandleUtil.handleError(reason)
            }
        })
    }

    // 分享来的日程：如果自己是参与人，则改用自己的日程ID重新获取日程；
    // 否则直接展示分享来的日程
    private fun checkFromShare(schedulesListData: SchedulesListData){
        // Schedules not opened from a share are drawn directly.
        if (!fromShare) {
            checkReceiveImagePermissionAndSetSchedulesDetail(schedulesListData)
            return
        }
        // A shared schedule with no attendee list returns here and is not drawn.
        val attendees = schedulesListData.attendees ?: return

        var flag = false
        for (i in 0 until attendees.size){
            // Compares each attendee's userId with the logged-in user's id, stopping at the first
            // match.
            if (schedulesListData.attendees[i].userId == LoginUserInfo.getInstance().getLoginUserId(getCtxApp())){
                flag = true
                break
            }
        }

        // A match switches to the user's own schedule id and fetches again under a new load
        // number; without one the shared copy is drawn.
        if (flag){
            typeId = "schedule_id"
            netScheduleId = schedulesListData.scheduleId
            fromShare = false
            getSchedulesDetail()
        }else{
            checkReceiveImagePermissionAndSetSchedulesDetail(schedulesListData)
        }

    }


    /**
     * Draws at once unless the schedule has at least one image attachment and the viewer is not
     * its owner; only then does it wait for an image-permission answer about the owner before
     * drawing.
     */
    private fun checkReceiveImagePermissionAndSetSchedulesDetail(schedulesListData: SchedulesListData) {
        val attachmentsList = schedulesListData.attachments
        if (attachmentsList == null || attachmentsList.isEmpty()) {
            setSchedulesDetail(schedulesListData)
            return
        }
        val imgAttachmentsList = schedulesListData.attachments
        if (imgAttachmentsList != null && !imgAttachmentsList.isEmpty()) {
            var flag = false
            for (data in imgAttachmentsList) {
                if (data.isImgType) {
                    flag = true
                    break
                }
            }
            if (!flag) {
                setSchedulesDetail(schedulesListData)
                return
            }
        } else {
            setSchedulesDetail(schedulesListData)
            return
        }
        // An owner viewing their own schedule skips the permission check.
        if (LoginUserInfo.getInstance().getLoginUserId(context)
                == schedulesListData.ownerData.userId) {
            setSchedulesDetail(schedulesListData)
            return
        }
        val userIdList: MutableList<String?> = ArrayList()
        userIdList.add(schedulesListData.ownerData.userId)
        // Drawing happens inside this callback, so the detail appears only after the permission
        // answer arrives.
        FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(mActivity, userIdList) { it ->
            val senderDenyMap = it.first
            val senderAllowMap = it.second
            // Receiving is allowed unless either map holds false for the owner, and a missing
            // entry counts as true; for example, a deny map of {owner: false} makes canReceive
            // false.
            val canReceive: Boolean = (senderDenyMap[schedulesListData.ownerData.userId]
                    ?: true) && (senderAllowMap[schedulesListData.ownerData.userId] ?: true)
            mScheduleMediaAttachAdapter?.let { adapter ->
                adapter.setCanReceiveImg(canReceive)
            }
            setSchedulesDetail(schedulesListData)
        }
    }

    /**
     * Fills either the anonymous or the normal layout; only the normal branch replaces
     * schedulesListData and updates the bottom buttons, attendees, repeat text, attachments and
     * reminder.
     */
    private fun setSchedulesDetail(schedulesListData: SchedulesListData){
        // A schedule counts as anonymous when it has no owner or its role is "attendee_anonymous"
        // or "anonymous".
        if (schedulesListData.ownerData == null || "attendee_anonymous" == schedulesListData.scheduleRole || "anonymous" == schedulesListData.scheduleRole) {//匿名日程
            // Anonymous schedules always show their own begin day, whatever day was passed.
            choiceDay = schedulesListData.beginDate
            fragmentNormal.visibility = View.GONE
            btBottom.visibility = View.GONE
            fragmentAnonymous.visibility = View.VISIBLE
            setAnonymousSchedulesDetail(schedulesListData)
        } else {//非匿名日程
            btBottom.visibility = View.VISIBLE
            fragmentNormal.visibility = View.VISIBLE
            fragmentAnonymous.visibility = View.GONE
            // This must run before the assignment below, because it reads the old object; the
            // fetched copy thereby keeps a positive urlBeginTime that was passed in.
            if (this.schedulesListData!!.urlBeginTime > 0) schedulesListData.urlBeginTime = this.schedulesListData!!.urlBeginTime //保留传入的urlBeginTime
            this.schedulesListData = schedulesListData
            // showText puts "空" in place of a null or empty value.
            tvScheduleTitle.text = showText(schedulesListData.summary)
            // The two-argument showText also hides the row when the value is empty.
            tvRemark.text = showText(schedulesListData.description,rlRemark)
            tvLocationTime.text = showText(schedulesListData.location,rlLocation)
            // The repeat row shows "空" until the repeat-type branch further down produces a label.
            var text = ""
            tvRepeat.text = showText(text)
            if (schedulesListData.ownerData != null && schedulesListData.ownerData.name != null){
                // Adds a "created on behalf" suffix naming the creator when the creator differs
                // from the owner.
                val creatorText = if (schedulesListData.creator != null && schedulesListData.creator.userId != schedulesListData.ownerData.userId) {
                    "(由" + schedulesListData.creator.getName() + "代创建)"
                }else{
                    ""
                }
                tvPlayersName.text = showText(schedulesListData.ownerData.getName() + creatorText)
            }

            val spannableStringBuilder = SpannableStringBuilder("")
            rlAttendees.visibility = View.GONE //默认不显示参与人，需判断有参与人才显示
            if (schedulesListData.attendees != null){
                for (i in schedulesListData.attendees.indices){
                    // Attendees are added only while the fragment is attached, because the icon
                    // decoding uses resources and mActivity.
                    if (isAdded) {
                        rlAttendees.visibility = View.VISIBLE
                        var attendeesName = schedulesListData.attendees[i].displayName()
                        // Picks each attendee's status icon, where -1 means no icon; an accepted
                        // attendee gets none when choiceDay is later than the date
                        // getRepeatScheduleBeginDate returns from the begin date, that attendee's
                        // excludes and the repeat type.
                        val imgId = when (schedulesListData.attendees[i].status) {
                            "accepted" ->
                                if (choiceDay > CalendarDateUtil.getRepeatScheduleBeginDate(schedulesListData.beginDate, schedulesListData.attendees[i].excludes, schedulesListData.repeatType) )
                                    -1
                                else
                                    R.mipmap.icon_schedule_accept
                            "pending" -> R.mipmap.icon_schedule_pending
                            "rejected" -> R.mipmap.icon_schedule_refuse
                            "init" -> -1
                            "all_accepted" -> R.mipmap.icon_schedule_accept
                            else -> -1
                        }

                        // The icon covers the three placeholder characters "x&s" starting right
                        // after the name; for "Ann", not last, the text becomes "Annx&s," with the
                        // span on 3 to 6, and for the last attendee it becomes "Annx&s", with the
                        // same span.
                        val beginAppend = attendeesName.length
                        val endAppend: String
                        if (i < schedulesListData.attendees.size - 1){
                            attendeesName += ","
                            endAppend = attendeesName.substring(0, beginAppend) + "x&s,"
                        }else{
                            endAppend = attendeesName + "x&s"
                        }

                        var spannableText = SpannableString(attendeesName) //默认无图片的字符串
                        if (imgId != -1){
                            spannableText = SpannableString(endAppend)
                            // Each icon is decoded into a new bitmap for every attendee that has
                            // one.
                            var mBitmap = BitmapFactory.decodeResource(resources, imgId)
                            spannableText.setSpan(ImageSpan(mActivity, mBitmap), beginAppend, beginAppend + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        spannableStringBuilder.append(spannableText)
                    }
                }
                // The label depends on whether a discussion already exists; a single attendee
                // replaces it with "进入聊天".
                tvDiscussion.text = if (!TextUtils.isEmpty(schedulesListData.discussionId)) "进入群聊" else "创建群聊"

                // For the "sharer" role the calendar and discussion rows are hidden and no
                // calendar is fetched.
                if ("sharer" == schedulesListData.scheduleRole){//分享
                    rlCalendar.visibility = View.GONE
                    rlDiscussion.visibility = View.GONE
                }else{
                    if (schedulesListData.attendees.size > 0) {
                        rlDiscussion.visibility = View.VISIBLE
                        if (schedulesListData.attendees.size == 1) {
                            tvDiscussion.text = "进入聊天"
                        }
                    } else{
                        rlDiscussion.visibility = View.GONE
                    }

                    //群聊入口统一隐藏
                    rlDiscussion.visibility = View.GONE

                    // The calendar name and color are fetched only when calendarId is non-empty;
                    // otherwise the row keeps its earlier visibility.
                    if (!TextUtils.isEmpty(schedulesListData.calendarId)){
                        rlCalendar.visibility = View.VISIBLE
                        getCalendarDetailData(schedulesListData.calendarId)
                    }
                }
            }

            // The builder stays empty when there are no attendees or the fragment is detached.
            tvAttendeesName.text = spannableStringBuilder
            tvAttendeesName.setTextColor(SkinThemeResource.getColor(mActivity, SkinR.color.skin_primary_text))
            // A choiceDay of 0 means no day was passed, so the schedule's begin date is used.
            if (choiceDay == 0.toLong()) choiceDay = schedulesListData.beginDate
            // Joins the day digits with the begin time string into one time value, which the
            // monthly and yearly labels below format.
            val currentTime = CalendarDateUtil.changeTypeChoiceDayTime(choiceDay.toString() + CalendarDateUtil.timeLongToStr(schedulesListData.beginTime))
            tvBeginTime.text = CalendarDateUtil.scheduleDetailTimeStr(mActivity, schedulesListData)

            // Builds the repeat label: daily, weekly using the weekday of choiceDay, workday,
            // monthly using the day of month, and yearly using a date format; "none" and unknown
            // types leave the text empty, so tvRepeat keeps "空".
            if (schedulesListData.repeatType != null){
                when (schedulesListData.repeatType) {
                    "daily" ->
                        text = "每天重复"
                    "weekly" -> {
                        val time = TimeViewUtil.getScheduleTime(choiceDay.toString() + "0000") //用于获取选择的星期
                        val week = TimeViewUtil.getWeek(time)
                        text = "每周" + week + "重复"
                    }
                    "workday" ->
                        text = "工作日重复"
                    "monthly" ->
                        text = "每月" + TimeUtil.getStringForMillis(currentTime, "d") + "日重复"
                    "yearly" ->
                        text = "每年" + TimeUtil.getStringForMillis(currentTime, TimeUtil.getTimeFormat5(mActivity)) + "重复"
                    "none" -> {
                    }
                }

                // The label is combined with the schedule's repeat end date before display.
                if (!TextUtils.isEmpty(text))
                    tvRepeat.text = CalendarDateUtil.getScheduleRepeatEndDate(mActivity, text, schedulesListData)
            }
            // Passes this fragment, whose onScheduleAnswered makes detail answers requested
            // earlier be dropped.
            btBottom.setShowType(schedulesListData, choiceDay, this@SchedulesDetailFragment)

            // The attachment row is hidden first and shown only when the schedule has attachments.
            rlAttachments.visibility = View.GONE
            if (schedulesListData.attachments != null && !schedulesListData.attachments!!.isEmpty()){
                mSchedulesMedias.clear()
                // Refills the list instance the adapter already holds, so notifyDataSetChanged is
                // enough.
                mSchedulesMedias.addAll(schedulesListData.attachments)
                mScheduleMediaAttachAdapter?.notifyDataSetChanged()
                rlAttachments.visibility = View.VISIBLE
            }

            // A null reminder, or a detached fragment, leaves the reminder text as it was;
            // otherwise remindBeforeSeconds is turned into a label by the full-day or timed
            // lookup, according to fullTime.
            if (schedulesListData.reminder != null && isAdded) {
                if (!schedulesListData.reminder.remind) {
                    tvRemindName.text = CalendarDateUtil.REMIND_FALSE
                } else {
                    val remind = if (schedulesListData.fullTime) {
                        CalendarDataManager.getInstance().getFullTimeRemindType(context!!,
                                schedulesListData.reminder.remindBeforeSeconds)
                    } else {
                        CalendarDataManager.getInstance().getRemindType(context!!,
                                schedulesListData.reminder.remindBeforeSeconds)
                    }
                    tvRemindName.text = remind
                }
            }

            if ("none" == schedulesListData.repeatType) {
                //非重复日程隐藏
                rlRepeat.visibility = View.GONE
            } else {
                rlRepeat.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Masks the title with asterisks, shows the time from choiceDay (already set to beginDate) and
     * reads the calendar from the local store instead of the network.
     */
    private fun setAnonymousSchedulesDetail(schedulesListData: SchedulesListData) {
        tvAnonymousTitle.text = "**********"
        CalendarDateUtil.changeTypeChoiceDayTime(choiceDay.toString() + CalendarDateUtil.timeLongToStr(schedulesListData.beginTime))
        tvAnonymousBeginTime.text = CalendarDateUtil.scheduleDetailTimeStr(mActivity, choiceDay,
                schedulesListData.beginTime, schedulesListData.spanDays, schedulesListData.endTime, schedulesListData.fullTime)
        getAnonymousCalendarDetailData(schedulesListData.calendarId)
    }

    /**
     * Failures are ignored, leaving the calendar row's color and name as they were.
     */
    private fun getCalendarDetailData(calendarId: String){
        CalendarService.getCalendarDetail(mActivity,calendarId,object : BaseNetWorkListener<CalendarDetailResponse>{
            override fun onSuccess(response: CalendarDetailResponse?) {
                response?.result?.let { setCalendarDetail(it,ivCalendarColor,tvCalendarName) }
            }
            override fun networkFail(reason: NetWorkFailReason) {
            }
        })
    }

    /**
     * Uses the first calendar the local query returns, and ignores errors.
     */
    private fun getAnonymousCalendarDetailData(calendarId: String) {
        CalendarDataManager.getInstance().syncQueryCalendarById(calendarId,
                object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
                    override fun onResult(result: ArrayList<CalendarDetailData>) {
                        setCalendarDetail(result[0], ivAnonymousCalendarColor, tvAnonymousCalendarName)
                    }

                    override fun onError(msg: String) {
                    }
                })
    }

    /**
     * An empty color leaves the swatch's current tint, and an empty summary shows "空".
     */
    private fun setCalendarDetail(data: CalendarDetailData, iv: ImageView, tv: TextView) {
        calendarDetailData = data

        if (!TextUtils.isEmpty(calendarDetailData!!.color))
            iv.setColorFilter(Color.parseColor(calendarDetailData!!.color))
        tv.text = showText(calendarDetailData!!.summary)
    }

    /**
     * Returns the text unchanged, or "空" when it is null or empty.
     */
    private fun showText(showText: String?): String {
        return if (!TextUtils.isEmpty(showText)) {
            showText!!
        } else "空"
    }

    /**
     * Works like the one-argument version but also shows the given row for real text and hides it
     * for empty text.
     */
    private fun showText(showText: String?, view:RelativeLayout): String {
        return if (!TextUtils.isEmpty(showText)) {
            view.visibility = View.VISIBLE
            showText!!
        } else {
            view.visibility = View.GONE
            "空"
        }
    }


    /**
     * Resolves the discussion, registers its session with the discussion's org id, and opens the
     * chat screen with return_back set; failures go to the shared error handler.
     */
    private fun queryDiscussion(discussionId: String) {
        DiscussionManager.getInstance().queryDiscussion(requireContext(), discussionId, object : DiscussionAsyncNetService.OnQueryDiscussionListener {
            override fun onSuccess(discussion: Discussion) {
                val entrySessionRequest = EntrySessionRequest
                        .newRequest(SessionType.Discussion, discussion)
                        .setOrgId(discussion.getOrgId())

                ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest)

                val intent = ChatDetailActivity.getIntent(mActivity, discussion.id)
                intent.putExtra("return_back", true)
                startActivity(intent)
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }
        })
    }


    /** The user answered the schedule: detail answers asked for before it are dropped. */
    fun onScheduleAnswered() {
        // Any load still in flight holds the old number, so its answer no longer matches
        // detailLoads and is dropped.
        detailLoads++
    }

    /**
     * Does nothing when detached; otherwise enters the one-to-one session and opens its chat with
     * return_back set; every call in this class passes a newly built non-null User.
     */
    fun doSendMessage(mUser: User?) {
        if (activity == null) {
            return
        }

        val entrySessionRequest = EntrySessionRequest.newRequest(SessionType.User, mUser)
        ChatSessionDataWrap.getInstance().entrySession(entrySessionRequest)

        val intent = ChatDetailActivity.getIntent(mActivity, mUser!!.mUserId)
        intent.putExtra("return_back", true)
        startActivity(intent)
    }

    /**
     * Holds the fragment only through a weak reference, so a pending permission check does not
     * keep it alive; registerListener subclasses it to open the chat on success.
     */
    open class CheckCanChatAndActionListener(fragment: SchedulesDetailFragment): (CheckTalkAuthResult?) -> Unit {
        private val mFragmentWeakReference: WeakReference<SchedulesDetailFragment> = WeakReference(fragment)

        override fun invoke(checkTalkAuthResult: CheckTalkAuthResult?) {
            val fragment = mFragmentWeakReference.get()
            when (checkTalkAuthResult) {
                // CANNOT_TALK shows the domain's configured prompt and NETWORK_FAILED a network
                // toast; any other result, including null, shows nothing here.
                CheckTalkAuthResult.CANNOT_TALK -> AtworkToast.showToast(DomainSettingsManager.getInstance().connectionNonsupportPrompt)
                CheckTalkAuthResult.NETWORK_FAILED -> AtworkToast.showResToast(R.string.network_not_avaluable)
                else -> {}
            }
        }
    }


    companion object
}
