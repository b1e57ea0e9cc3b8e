/*
 * Drives a form that creates a calendar schedule, or edits one passed in the activity's intent,
 * and posts it through CalendarService or, for AI bot edits, hands the request to
 * IntentUtil.requestBotAction. Times are held twice: as yyyyMMdd numbers plus HHmm strings for
 * upload, and as the beginTime/endTime Calendars the pickers show; initBeginTime, compileSchedule,
 * the picker callbacks and the all-day toggle keep both in step. onViewCreated wires listeners
 * before initData, which reaches initDataAfterCheck, directly or after an IO load, to build the
 * pickers and start the loads that fill the form. Picked attachments join mSchedulesMedias, the
 * adapter's list, and upload at once.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.pickerview.builder.TimePickerBuilder
import com.velbevan.pickerview.listener.OnTimeSelectListener
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.textview.AutoSplitTextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.component.editText.InputFilterEmoji
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.SelectMediaType
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.BotAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.calendar.activity.ScheduleRepeatActivity
import com.selnotro.atwork.modules.calendar.adapter.SchedulesMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.component.CalendarChoiceDialog
import com.selnotro.atwork.modules.calendar.component.ConflictsListDialog
import com.selnotro.atwork.modules.calendar.component.RebuildSchedulesPopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.calendar.util.getRemindListData
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.PopupListDialogSupportPack
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.BurnModeHelper
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ContactQueryHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.IntentUtil
import com.selnotro.atwork.utils.TimeViewUtil
import com.rockerhieu.emojicon.EmojiconHandler
import com.w6s.ctxApp
import com.prirator.ui.protal.DocsCenterPortalBaseFragment

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewSchedulesFragment : BackHandledFragment() {

    private lateinit var rvMedia: RecyclerView
    private lateinit var btCancel: TextView
    private lateinit var tvAddAccessory: TextView

    private lateinit var etTitle: EditText
    private lateinit var ivSwitchAllDay: Switch
    private lateinit var rlBeginTime: RelativeLayout
    private lateinit var tvBeginTime: TextView
    private lateinit var rlEndTime: RelativeLayout
    private lateinit var tvEndTime: TextView
    private lateinit var rlPlayers: RelativeLayout
    private lateinit var tvPlayersName: TextView
    private lateinit var llHasClash: LinearLayout

    private lateinit var rlCalendar: RelativeLayout
    private lateinit var ivCalendarColor: ImageView
    private lateinit var tvCalendarName: AutoSplitTextView
    private lateinit var rlRemind: RelativeLayout
    internal lateinit var tvRemindType: TextView
    private lateinit var rlRepeat: RelativeLayout
    private lateinit var tvRepeatType: TextView
    private lateinit var etLocation: EditText
    private lateinit var etRemark: EditText
    private lateinit var btSave: RelativeLayout
    private lateinit var btSend: RelativeLayout
    private lateinit var rlMoreBT: RelativeLayout
    private lateinit var llMore: LinearLayout
    private lateinit var ivCalendarJump: ImageView
    private lateinit var tvHasClash: TextView
    private lateinit var ivHasClashJump: ImageView


    /**
     * Path returned by CameraIntentUtil.camera when the camera is launched;
     * onHandleGetCameraResult sends it to the preview screen, and onHandleGetCameraEditResult
     * falls back to it when the editor returns no path.
     */
    private var mPhotoPath: String? = null
    /**
     * Created in initList and bound to rvMedia; it displays mSchedulesMedias itself, so additions
     * to that list appear once notifyDataSetChanged runs.
     */
    private var mBingMediaAttachAdapter: SchedulesMediaAttachAdapter? = null

    private val ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA"
    /**
     * Local broadcast action that refreshBingMediaListLightly sends and mBroadcastReceiver turns
     * into refreshAdapter, so a list redraw can be requested from outside the click handlers and
     * still run on the main thread.
     */
    private val ACTION_REFRESH_LIGHTLY = "ACTION_REFRESH_LIGHTLY"

    private val DATA_BING_HYPERLINKS = "DATA_BING_HYPERLINKS"

    private var aiMessage: ChatPostMessage? = null
    /**
     * Set in sendDate when the schedule being updated repeats; it then routes the request to
     * RebuildSchedulesPopDialog instead of a direct update call.
     */
    private var isRebuild: Boolean = false
    private var aiBotAction: BotAction? = null
    private var schedulesListData: SchedulesListData? = null
    /**
     * Schedules already shown for the chosen day, passed to syncQueryBeginTime. When the intent
     * does not carry it, initData loads it on an IO thread before setup continues.
     */
    internal var showSchedulesList: ArrayList<SchedulesListData>? = null

    private var color_2 = ""
    /**
     * True when the form edits a schedule proposed by an AI bot message; sendDate then returns the
     * request through IntentUtil.requestBotAction with aiMessage and aiBotAction instead of
     * calling the server.
     */
    private var isFromAiEdit = false
    private var schedulesListDataAttendees: java.util.ArrayList<SchedulesAttendeesData>? = null

    /**
     * Attachment cap: tvAddAccessory refuses to open the chooser at this count, the image and file
     * pickers are given the full cap, and the other picker gets the remaining room from
     * getAttachmentUploadLimit.
     */
    private val ATTACHMENT_MAX = 1000
    private val IMAGE_TYPE = "image/*"
    /**
     * Day the edit was opened from, read only when SCHEDULES_UPDATE is set; for repeating
     * schedules compileSchedule starts the form from this day and createdNewSchedules sends it as
     * scheduleDate.
     */
    private var choiceDay: Long = 0

    /**
     * True when the intent marks an edit; sendDate then updates instead of creating, and
     * CalendarChoiceDialog is constructed with this value.
     */
    private var isUpdate = false

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; the repeat screen
     * uses the literal 1001 instead of a named constant.
     */
    internal val DATA_REQUEST_SELECT_CONTACTS = 1

    private val DATA_REQUEST_GET_CAMERA = 2

    private val DATA_REQUEST_GET_CAMERA_EDIT = 3

    private val DATA_REQUEST_GET_PHOTO = 4

    private val DATA_REQUEST_GET_FILE = 5

    private val DATA_REQUEST_GET_DROPBOX_TO_SEND = 6

    /**
     * Attachments in display order. The adapter holds this same list, each upload appends to it,
     * and getAttachmentCount and getImgBingAttach filter it by type.
     */
    private val mSchedulesMedias = ArrayList<SchedulesMediaFollow>()
    /**
     * CHOICE_DAY_TIME extra. initBeginTime appends two hour digits and 00 to it, the same
     * yyyyMMdd-plus-HHmm shape the other callers of changeTypeChoiceDayTime build, so it holds a
     * yyyyMMdd day; 0 or less skips the default-time setup.
     */
    internal var intentTime: Long = 0
    /**
     * Begin date of the schedule being edited, taken in initDataAfterCheck; createdNewSchedules
     * sends it as scheduleDate when the request does not repeat.
     */
    private var oldScheduleDate: Long = 0


    /**
     * Contacts resolved from the attendee ids by queryContactsWithParticipant; each result
     * replaces the whole list.
     */
    internal val mContactSelectedList = ArrayList<ShowListItem>()
    /**
     * Contacts from the last attendee selection; btSend creates a discussion from them only when
     * there are at least two.
     */
    private var discussionList = ArrayList<ShowListItem>()
    private var uploadBeginTime = ""
    /**
     * -1 marks an unset date; btSave refuses to save while either upload date is negative or
     * either time string is empty.
     */
    private var uploadBeginDate: Long = -1
    private var uploadEndTime = ""
    private var uploadEndDate: Long = -1
    private var beginDateMain = ""
    private var endDateMain = ""
    private var spanDay: Int = 0
    internal var isFullDay: Boolean = false
    /**
     * Calendar the schedule is saved into; btSave stops while it or its calendarId is null. The
     * default-calendar query, the calendar dialog and the server detail of an edited schedule all
     * set it, and whichever answers last wins.
     */
    internal var showCalendarDetailData: CalendarDetailData? = null

    private lateinit var pvBeginTime: TimePickerBuilder
    private lateinit var pvEndTime: TimePickerBuilder
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar
    /**
     * Reminder lead time in seconds: 900, fifteen minutes, is the timed default, and 0 is the
     * full-day default. createdNewSchedules turns any value of 0 or less into remind = false.
     */
    internal var remindTime = 900L
    private var repeatType = "none"
    /**
     * Repeat end as an 8-digit yyyyMMdd-style number, defaulting to getTenYearLater(). Only an end
     * earlier than that default is shown in tvRepeatType, and a repeating request sends it as
     * endDate.
     */
    private var repeatEndTime = CalendarDateUtil.getTenYearLater()
    private var repeatEndTimeStr = ""
    /**
     * Whether the pickers show hour and minute columns; isFullDay clears both, so all-day picks
     * are date only.
     */
    private var showHour = true
    private var showMin = true
    /**
     * Blocks a second submit while a request or permission check is pending; the network callbacks
     * and the early-exit branches clear it again.
     */
    private var isSending: Boolean = false
    /**
     * Title sent to the server; it stays the no-subject text from initData unless the title field
     * has text when the user submits.
     */
    private var summaryStr: String = ""

    /**
     * Calendars behind the picker dialogs. The end picker's range starts at beginTime, and the
     * begin picker compares against endTime to push the end forward.
     */
    private val beginTime = Calendar.getInstance()
    private val endTime = Calendar.getInstance()
    /**
     * All calendars from the local database; while it is empty, rlCalendar does nothing and
     * compileSchedule hides ivCalendarJump.
     */
    private val calendarDatas = ArrayList<CalendarDetailData>()
    private val attendeesData = ArrayList<SchedulesAttendeesData>()
    /**
     * Replaced by each conflict response; llHasClash opens the list dialog only when it is
     * non-empty.
     */
    private var conflictsDataList = ArrayList<ScheduleConflictsData>() //所选时段内的冲突日程

    /**
     * Redraws the attachment list when ACTION_REFRESH_LIGHTLY arrives; other actions are ignored.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_REFRESH_LIGHTLY == action) {
                refreshAdapter()
            }
        }
    }

    /**
     * Called from onCreate and undone in onDestroy, so the receiver lives as long as the fragment
     * instance rather than its view.
     */
    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction(ACTION_REFRESH_LIGHTLY)
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(mBroadcastReceiver, filter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Listeners are wired before initData fills the form, so the title set there already passes
     * through the emoji TextWatcher. Both steps use views bound in findViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the shared contact selection that onActivityResult reads after attendee picking,
        // so a selection left from an earlier screen does not carry into this form.
        SelectedContactList.clear()
        registerBroadcast()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_schedule, container, false)
    }

    /**
     * Closes the screen itself and reports false to the back handling.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun findViews(v: View) {
        rvMedia = v.findViewById(R.id.rvMedia)
        btCancel = v.findViewById(R.id.btCancel)
        tvAddAccessory = v.findViewById(R.id.tvAddAccessory)
        etTitle = v.findViewById(R.id.etTitle)
        ivSwitchAllDay = v.findViewById(R.id.ivSwitchAllDay)
        rlBeginTime = v.findViewById(R.id.rlBeginTime)
        tvBeginTime = v.findViewById(R.id.tvBeginTime)
        rlEndTime = v.findViewById(R.id.rlEndTime)
        tvEndTime = v.findViewById(R.id.tvEndTime)
        rlPlayers = v.findViewById(R.id.rlPlayers)
        tvPlayersName = v.findViewById(R.id.tvPlayersName)
        llHasClash = v.findViewById(R.id.llHasClash)
        rlCalendar = v.findViewById(R.id.rl_item_0_layout_flow_above_chat_list)
        ivCalendarColor = v.findViewById(R.id.ivCalendarColor)
        tvCalendarName = v.findViewById(R.id.tvCalendarName)
        rlRemind = v.findViewById(R.id.rlRemind)
        tvRemindType = v.findViewById(R.id.tvRemindType)
        rlRepeat = v.findViewById(R.id.rlRepeat)
        tvRepeatType = v.findViewById(R.id.tvRepeatType)
        etLocation = v.findViewById(R.id.etLocation)
        etRemark = v.findViewById(R.id.etRemark)
        btSave = v.findViewById(R.id.btSave)
        btSend = v.findViewById(R.id.btSend)
        rlMoreBT = v.findViewById(R.id.rlMoreBT)
        llMore = v.findViewById(R.id.llMore)
        ivCalendarJump = v.findViewById(R.id.ivCalendarJump)
        tvHasClash = v.findViewById(R.id.tvHasClash)
        ivHasClashJump = v.findViewById(R.id.ivHasClashJump)
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcast()
    }

    /**
     * Reads the intent and arguments, sets input limits and defaults, then continues in
     * initDataAfterCheck once showSchedulesList is available.
     */
    private fun initData() {
        summaryStr = getString(R.string.schedules_no_subject)

        // Emoji input is filtered out, and location and remarks are capped at 128 and 512
        // characters.
        etLocation.filters = arrayOf<InputFilter>(InputFilterEmoji(), InputFilter.LengthFilter(128))
        etRemark.filters = arrayOf<InputFilter>(InputFilterEmoji(), InputFilter.LengthFilter(512))
        etTitle.requestFocus()

        val titleContent = arguments?.getString("TITLE_CONTENT", "")

        etTitle.setText(titleContent)

        tvRemindType.text = CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME
        // Picker bounds. java.util.Calendar counts months from 0, so month 1 here is February of
        // 1900 and of 2100.
        startDate = Calendar.getInstance()
        startDate.set(1900, 1, 1)

        endDate = Calendar.getInstance()
        endDate.set(2100, 1, 1)

        // Intent extras decide the mode: SCHEDULES_DATA is an existing or prefilled schedule,
        // SCHEDULES_UPDATE makes it an update, and the AI extras switch sendDate to the bot path.
        schedulesListData = mActivity.intent.getParcelableExtra("SCHEDULES_DATA")
        showSchedulesList = mActivity.intent.getParcelableArrayListExtra<SchedulesListData>("SCHEDULES_LIST_DATA")
        schedulesListDataAttendees = mActivity.intent.getParcelableArrayListExtra<SchedulesAttendeesData>("SCHEDULES_DATA_ATTENDEES")
        // A separate attendees extra replaces the attendees inside SCHEDULES_DATA, which must then
        // be present, because of the !! dereference.
        if (null != schedulesListDataAttendees) {
            schedulesListData!!.attendees = schedulesListDataAttendees
        }
        if (!TextUtils.isEmpty(mActivity.intent.getStringExtra("SCHEDULES_UPDATE"))) {
            isUpdate = true
            choiceDay = mActivity.intent.getLongExtra("SCHEDULES_DAY_DATA", 0)
        }
        isFromAiEdit = mActivity.intent.getBooleanExtra("SCHEDULES_DATA_FROM_AI", false)
        aiMessage = mActivity.intent.getSerializableExtra("SCHEDULES_DATA_FROM_AI_MESSAGE") as ChatPostMessage?
        aiBotAction = mActivity.intent.getParcelableExtra("SCHEDULES_DATA_FROM_AI_BOTACTION")
        intentTime = mActivity.intent.getLongExtra("CHOICE_DAY_TIME", 0)

        // The permission results are written to shared fields on DocsCenterPortalBaseFragment;
        // tvAddAccessory queries FilePermissionManager again on each tap instead of reading them.
        DocsCenterPortalBaseFragment.hasSendFilePermission = FilePermissionManager.hasFileUploadPermission(false)
        DocsCenterPortalBaseFragment.hasSendImagePermission = FilePermissionManager.hasSendImagePermission(false, "")

        // Without a passed list, the day's schedules load on Dispatchers.IO and initDataAfterCheck
        // is switched back to Main because it touches views; lifecycleScope cancels the load if
        // the fragment is destroyed first.
        if (showSchedulesList == null) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    showSchedulesList = CalendarDataManager.getInstance().loadShowSchedulesList(intentTime)
                    withContext(Dispatchers.Main) {
                        initDataAfterCheck()
                    }
                }
            }
        } else {
            initDataAfterCheck()
        }
    }

    /**
     * Second half of setup. It has to run before the time rows are tapped, because pvBeginTime and
     * pvEndTime are only created here.
     */
    internal fun initDataAfterCheck() {
        // Default times come first; its callback may also run compileSchedule for a passed
        // schedule, which then overrides them.
        initBeginTime(intentTime)
        // Begin-picker result: rewrites the upload begin fields, hides the repeat row when the
        // range spans days, moves the end when needed, and rechecks conflicts for timed schedules.
        pvBeginTime = TimePickerBuilder(mActivity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                uploadBeginTime = TimeUtil.getStringForMillis(date.time, "HHmm")
                uploadBeginDate = TimeUtil.getStringForMillis(date.time, "yyyyMMdd").toLong()
                // Only the sign matters. Both values are yyyyMMdd numbers, so any later end day
                // gives a positive value, though across a month end the difference is not a day
                // count. Multi-day ranges drop repeating and hide the repeat row. The check uses
                // the end date from before this pick.
                val date_span = uploadEndDate - uploadBeginDate
                if (date_span > 0) {
                    AtworkToast.showToast(getString(R.string.schedules_repeat_one_day))
                    repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }
                var text: String
                if (isFullDay) {//选择了全天　只显示　年-月-日
                    text = CalendarDateUtil.checkBeyondYearDate(date.time, CalendarDateUtil.isBeyondYear(date.time))
                } else {//选择了按某时段，显示时和分
                    // An end day earlier than the new begin day moves the end to one hour after
                    // the chosen begin: 60 * 60 * 1000 ms.
                    if (uploadEndDate < uploadBeginDate) {
                        val endTimeDefault = date.time + 60 * 60 * 1000//小于开始时间，结束时间默认加1小时，显示当前时间-当前时间+1小时
                        tvEndTime.text = CalendarDateUtil.checkBeyondYearDateTime(endTimeDefault, CalendarDateUtil.isBeyondYear(endTimeDefault))
                        endTime.time = Date(endTimeDefault)
                        uploadEndTime = TimeUtil.getStringForMillis(endTimeDefault, "HHmm")
                        uploadEndDate = TimeUtil.getStringForMillis(endTimeDefault, "yyyyMMdd").toLong()
                    }
                    text = CalendarDateUtil.checkBeyondYearDateTime(date.time, CalendarDateUtil.isBeyondYear(date.time))
                }
                tvBeginTime.text = text
                beginTime.time = date

                // If the begin is still at or after endTime, the end moves to
                // getNextHourTime(begin, 60). Otherwise the end text colour is reset from the
                // warning colour the end picker may have set.
                if (beginTime.time.compareTo(endTime.time) >= 0) {//选择的开始时间大于结束时间，结束时间默认加1小时
                    val nextHourTime = CalendarDateUtil.getNextHourTime(date.time, 60)
                    endTime.setTime(Date(nextHourTime))
                    uploadEndDate = TimeUtil.getStringForMillis(nextHourTime, "yyyyMMdd").toLong()
                    uploadEndTime = TimeUtil.getStringForMillis(nextHourTime, "HHmm")
                    tvEndTime.text = CalendarDateUtil.checkBeyondYearDateTime(nextHourTime, CalendarDateUtil.isBeyondYear(nextHourTime))
                } else {
                    tvEndTime.setTextColor(SkinThemeResource.getColor(context!!, SkinR.color.skin_primary_text))
                }

                // Full-day schedules skip the conflict request. The repeat label is rebuilt
                // because its wording is derived from uploadBeginDate.
                if (!isFullDay)
                    postScheduleConflictsUrl()
                tvRepeatType.text = CalendarDateUtil.getScheduleRepeatType(mActivity, uploadBeginDate, intentTime, repeatType) + repeatEndTimeStr
            }
        })


        // End-picker result. Unlike the begin picker it moves nothing: an end at or before the
        // begin is only coloured skin_accent0, and btSave's compareTime check stops the save.
        pvEndTime = TimePickerBuilder(mActivity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                uploadEndDate = TimeUtil.getStringForMillis(date.time, "yyyyMMdd").toLong()
                val date_span = uploadEndDate - uploadBeginDate
                if (date_span > 0) {
                    AtworkToast.showToast(getString(R.string.schedules_repeat_one_day))
                    repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }
                // In full-day mode uploadEndTime is left as it is, because createdNewSchedules
                // writes 2359 for full-day requests. The begin text is redrawn so both rows use
                // the same format.
                if (isFullDay) {
                    tvBeginTime.text = CalendarDateUtil.checkBeyondYearDate(beginTime.timeInMillis, CalendarDateUtil.isBeyondYear(beginTime.timeInMillis))
                    tvEndTime.text = CalendarDateUtil.checkBeyondYearDate(date.time, CalendarDateUtil.isBeyondYear(date.time))
                } else {
                    uploadEndTime = TimeUtil.getStringForMillis(date.time, "HHmm")
                    tvBeginTime.text = CalendarDateUtil.checkBeyondYearDateTime(beginTime.timeInMillis, CalendarDateUtil.isBeyondYear(beginTime.timeInMillis))
                    tvEndTime.text = CalendarDateUtil.checkBeyondYearDateTime(date.time, CalendarDateUtil.isBeyondYear(date.time))
                }
                endTime.time = date
                if (beginTime.time.compareTo(endTime.time) >= 0) {//开始时间大于结束时间，结束时间标红
                    tvEndTime.setTextColor(SkinThemeResource.getColor(context!!, SkinR.color.skin_accent0))
                } else {
                    tvEndTime.setTextColor(SkinThemeResource.getColor(context!!, SkinR.color.skin_primary_text))
                }
                if (!isFullDay)
                    postScheduleConflictsUrl()
            }
        })

        // The list comes first so the adapter exists before compileSchedule notifies it; then the
        // default calendar and the full calendar list are queried from the local database.
        initList()
        getSqlData()
        getSqlCalendarListData()

        // The send button starts hidden when no attendees are known yet.
        if (attendeesData.isEmpty()) {
            btSend.visibility = View.GONE
        }
        // A non-empty id means a stored schedule: attendees are queried from the database and the
        // full detail is fetched from the server, whose answer goes to compileSchedule. An empty
        // id means prefilled data, which is compiled at once.
        if (schedulesListData != null) {
            val data = schedulesListData!!
            oldScheduleDate = data.beginDate
            val id = data.id
            if (0 < id.length) {
                getAttendees(data)
                getSchedulesDetail()
            } else {
                compileSchedule(data)
            }
        }
        //参数中带入的参与人
        val attendeesData = arguments?.getParcelable<SchedulesAttendeesData>("ATTENDEES_DATA")
        // An ATTENDEES_DATA argument adds one attendee and shows that name directly, without
        // setPlayersName and without a conflict recheck.
        if (attendeesData != null) {
            this.attendeesData.add(attendeesData)
            tvPlayersName.text = attendeesData.name
            queryContactsWithParticipant()
        }
    }

    /**
     * Sets the default range for a chosen day. syncQueryBeginTime answers with a time whose hour
     * starts the schedule, and the end is 60 minutes later. With intentTime at 0 or less nothing
     * is set, so the upload fields stay -1 and empty until the user picks times.
     */
    private fun initBeginTime(intentTime: Long) {
        if (intentTime <= 0)
            return
        CalendarDataManager.getInstance().syncQueryBeginTime(intentTime, showSchedulesList, object : CalendarSqlListener<Long>() {
            override fun onResult(result: Long) {
                // Builds yyyyMMdd + HH + 00. A result at 14:37 gives a begin on that day at 14:00
                // and an end at 15:00.
                beginDateMain = intentTime.toString() + TimeUtil.getStringForMillis(result, "HH") + "00"
                val beginTime = CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
                val endTime = CalendarDateUtil.getNextHourTime(beginTime, 60)
                this@NewSchedulesFragment.beginTime.time = Date(beginTime)
                this@NewSchedulesFragment.endTime.time = Date(endTime)
                uploadBeginDate = TimeUtil.getStringForMillis(beginTime, "yyyyMMdd").toLong()
                uploadBeginTime = TimeUtil.getStringForMillis(beginTime, "HHmm")
                uploadEndDate = TimeUtil.getStringForMillis(endTime, "yyyyMMdd").toLong()
                uploadEndTime = TimeUtil.getStringForMillis(endTime, "HHmm")
                // One flag for both rows, so begin and end use the same format when isBeyondYear
                // holds for either of them.
                val flag = CalendarDateUtil.isBeyondYear(beginTime) || CalendarDateUtil.isBeyondYear(endTime)
                tvBeginTime.text = CalendarDateUtil.checkBeyondYearDateTime(beginTime, flag)
                tvEndTime.text = CalendarDateUtil.checkBeyondYearDateTime(endTime, flag)
                // Same day-span rule as the pickers: an end on a later day clears repeating and
                // hides the repeat row.
                val date_span = uploadEndDate - uploadBeginDate
                if (date_span > 0) {
                    AtworkToast.showToast(getString(R.string.schedules_repeat_one_day))
                    this@NewSchedulesFragment.repeatType = "none"
                    rlRepeat.visibility = View.GONE
                } else {
                    rlRepeat.visibility = View.VISIBLE
                }
                postScheduleConflictsUrl()
                // A passed schedule then overwrites these defaults with its own times.
                if (schedulesListData != null)
                    compileSchedule(schedulesListData!!)
            }

            override fun onError(msg: String) {}
        })
    }

    private fun registerListener() {

        // Reveals the extra fields and hides the button that revealed them.
        rlMoreBT.setOnClickListener {
            rlMoreBT.visibility = View.GONE
            llMore.visibility = View.VISIBLE
        }

        tvAddAccessory.setOnClickListener {
            val hasSendFileAccess = FilePermissionManager.hasFileUploadPermission(false)
            val hasSendImagePermission = FilePermissionManager.hasSendImagePermission(false, "")
            // Either file-upload or image-send permission is enough to open the chooser; the
            // camera and image entries check image permission again themselves.
            if (!hasSendFileAccess && !hasSendImagePermission) {
                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                return@setOnClickListener
            }
            // Only SchedulesAttachmentsData entries are counted; at 1000 the chooser does not
            // open.
            if (ATTACHMENT_MAX <= getAttachmentCount()) {
                AtworkToast.showResToast(R.string.calendar_attachment_max_tip)
                return@setOnClickListener
            }
            AtworkUtil.hideInput(mActivity)
            uploadActionPopUp()
        }

        // Toggles all-day mode. The label set first is replaced by isNotFullDay or isFullDay,
        // which also reset the reminder. Leaving all-day reruns the conflict check, and entering
        // it hides the conflict row.
        ivSwitchAllDay.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            if (isFullDay) {
                isFullDay = false
                tvRemindType.text = CalendarDateUtil.FULL_REMIND_NOW_NAME
                isNotFullDay()
                postScheduleConflictsUrl()
            } else {
                isFullDay = true
                tvRemindType.text = CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME
                isFullDay()
                llHasClash.visibility = View.GONE
            }
        }

        rlBeginTime.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            // The six type flags line up with the six labels: year, month and day, then hour and
            // minute from showHour/showMin, with seconds off. The range passed last is startDate
            // to endDate.
            pvBeginTime.setRangDate(null, Calendar.getInstance())
                .setDate(beginTime)
                .setCancelText(getString(R.string.CANCEL))
                .setSubmitText(getString(R.string.OK))
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubCalSize(16)
                .setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#333333"))
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, true, showHour, showMin, false))
                .setLabel(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day), getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒")
                .build().show()
        }

        rlEndTime.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            // Same dialog as the begin picker, but the range passed last starts at beginTime, the
            // current begin.
            pvEndTime.setRangDate(null, Calendar.getInstance())
                .setDate(endTime)
                .setCancelText(getString(R.string.CANCEL))
                .setSubmitText(getString(R.string.OK))
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubCalSize(16)
                .setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#333333"))
                .setRangDate(beginTime, endDate)
                .setType(booleanArrayOf(true, true, true, showHour, showMin, false))
                .setLabel(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day), getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒")
                .build().show()
        }

        rlPlayers.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            // Attendee picking starts from a lookup of the logged-in user;
            // PlayersLoginUserListener receives this fragment.
            ApplicationHelper.getLoginUser(PlayersLoginUserListener(this))
        }

        rlRemind.setOnClickListener {
            activity ?: return@setOnClickListener
            AtworkUtil.hideInput(mActivity)
            // Needs an attached activity for its fragment manager. getRemindListData(isFullDay)
            // gives different options for full-day and timed schedules, and RemindSelectListener
            // receives this fragment.
            W6sSelectDialogFragment()
                .setData(CommonPopSelectData(getRemindListData(isFullDay), null))
                .setOnClickItemListener(RemindSelectListener(this))
                .show(activity!!.supportFragmentManager, "tvMeetingTime")
        }

        rlRepeat.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            // The repeat screen gets the edited schedule's stored begin date when there is one,
            // else the picked begin date; its answer comes back under request code 1001.
            var uploadDate = uploadBeginDate
            if (schedulesListData != null) {
                uploadDate = schedulesListData!!.beginDate
            }
            val intent = ScheduleRepeatActivity.getIntent(mActivity)
            intent.putExtra("REPEAT_TYPE", repeatType)
            intent.putExtra("REPEAT_BEGIN_TIME", uploadDate)
            intent.putExtra("REPEAT_END_TIME", repeatEndTime)
            startActivityForResult(intent, 1001)
        }

        rlCalendar.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            if (!calendarDatas.isEmpty())
                // The calendar can change only once calendars are loaded: for a new schedule, and
                // for an edit only when the owner is the logged-in user and the role is not
                // attendee_admin. compileSchedule applies the same rule to ivCalendarJump.
                if (schedulesListData == null) {//新建日程
                    changeCalendar()
                } else {//编辑日程
                    val data = schedulesListData!!
                    if (data.ownerData != null && !calendarDatas.isEmpty())
                        if (data.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(getContext())) {
                            if (data.scheduleRole != "attendee_admin")
                                changeCalendar()
                        }
                }
        }

        // Cancel drops the form without saving.
        btCancel.setOnClickListener {
            AtworkUtil.hideInput(mActivity)
            finish()
        }

        // Save checks, in order: fast click, a chosen calendar, both dates and times set, begin
        // before end, then isSending.
        btSave.setOnClickListener {
            if (CalendarDataManager.getInstance().isFastClick)
                return@setOnClickListener
            if (showCalendarDetailData == null || showCalendarDetailData!!.calendarId == null) {
                AtworkToast.showToast(getString(R.string.calednar_no_default))
                return@setOnClickListener
            }
            AtworkUtil.hideInput(mActivity)
            // Empty time strings are caught before toLong runs on them.
            if (uploadBeginTime.isEmpty() || uploadEndTime.isEmpty() || uploadBeginTime.toLong() < 0 || uploadEndTime.toLong() < 0 || uploadBeginDate < 0 || uploadEndDate < 0) {
                AtworkToast.showToast(getString(R.string.schedules_choice_time))
                return@setOnClickListener
            }
            // A true result from compareTime is reported with the wrong-time message and stops the
            // save.
            if (CalendarDateUtil.compareTime(uploadBeginDate, uploadBeginTime.toLong(), uploadEndDate, uploadEndTime.toLong())) {
                AtworkToast.showToast(getString(R.string.schedules_choice_time_error))
                return@setOnClickListener
            }
            // Checked after validation, so a failed check leaves isSending false; from here a send
            // path has to clear it.
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true

            // An empty field keeps summaryStr, which starts as the no-subject text set in
            // initData.
            if (!(TextUtils.isEmpty(etTitle.text.toString()))) {
                summaryStr = etTitle.text.toString().trim()
            }
            // A plain save passes no discussion id, so sendDate opens no chat after creating.
            createdNewSchedules("")


        }

        btSend.setOnClickListener {
            if (CalendarDataManager.getInstance().isFastClick)
                return@setOnClickListener
            AtworkUtil.hideInput(mActivity)
            if (!isSending) {
                isSending = true
                // Send needs at least two contacts in discussionList. It then creates a discussion
                // named after the title, and isSending stays set while that runs; with fewer
                // contacts it only clears isSending.
                if (discussionList.size > 1) {
                    if (!(TextUtils.isEmpty(etTitle.text.toString()))) {
                        summaryStr = etTitle.text.toString().trim()
                    }
                    DiscussionManager.getInstance().createDiscussion(mActivity, discussionList, summaryStr, null, null, null, true, DiscussionCreateListener(this))
                } else {
                    isSending = false
                }
            }
        }


        llHasClash.setOnClickListener {
            val timeStr = CalendarDateUtil.scheduleDetailTimeStr(mActivity, uploadBeginDate, uploadBeginTime.toLong(), spanDay, uploadEndTime.toLong(), isFullDay)
            // The dialog opens only with a non-empty time string and at least one conflict from
            // the last response.
            if (TextUtils.isEmpty(timeStr) || conflictsDataList.isEmpty()) return@setOnClickListener
            // Self is the edited schedule's owner, or the logged-in user for a new schedule or one
            // without owner data; postScheduleConflictsUrl builds its organizer the same way.
            var selfData = SchedulesOwnerData()
            if (schedulesListData != null) {
                if (schedulesListData!!.ownerData != null) {
                    selfData = schedulesListData!!.ownerData
                } else {
                    selfData.userId = LoginUserInfo.getInstance().getLoginUserId(getContext())
                    selfData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(getContext())
                    selfData.name = LoginUserInfo.getInstance().getLoginUserName(getContext())
                }
            } else {
                selfData.userId = LoginUserInfo.getInstance().getLoginUserId(getContext())
                selfData.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(getContext())
                selfData.name = LoginUserInfo.getInstance().getLoginUserName(getContext())
            }
            val dialog = ConflictsListDialog(timeStr!!, conflictsDataList, attendeesData, selfData)
            dialog.show(fragmentManager!!, "ConflictsListDialog")
            dialog.setItemClickListener(ConflictsItemClickListener())
        }


        etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each text change runs EmojiconHandler over the whole editable at the field's
                // text size, so emoji typed or pasted are rendered with the emoji library's
                // images.
                EmojiconHandler.addEmojis(etTitle.context, etTitle.editableText, etTitle.textSize.toInt())
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Fills a NewSchedulesRequest from the form and passes it to sendDate, possibly after
     * image-permission checks; a non-empty discussionId is attached to the request.
     */
    internal fun createdNewSchedules(discussionId: String) {
        val request = NewSchedulesRequest()
        request.summary = summaryStr
        request.fullTime = isFullDay
        // Full-day requests send 0000 to 2359 and overwrite the upload time fields, so a later
        // switch back to timed mode rebuilds from these values.
        if (request.fullTime) {
            uploadBeginTime = "0000"
            uploadEndTime = "2359"
        }
        request.beginTime = uploadBeginTime.toLong()
        request.endTime = uploadEndTime.toLong()
        request.beginDate = uploadBeginDate
        request.endDate = uploadEndDate
        request.calendarId = showCalendarDetailData!!.calendarId
        request.location = etLocation.text.toString().trim()
        request.description = etRemark.text.toString().trim()

        // Example: 900 sends remind = true with 900 seconds; 0 sends remind = false and leaves
        // remindBeforeSeconds as the request built it.
        if (remindTime <= 0) {
            request.reminder.remind = false
        } else {
            request.reminder.remind = true
            request.reminder.remindBeforeSeconds = remindTime
        }

        request.repeatType = repeatType
        // For a repeating schedule, endDate carries the repeat end and scheduleDate the day the
        // edit was opened from. For a one-off, endDate is the begin day, scheduleDate is the old
        // begin date, and the length of the schedule goes in spanDays.
        if (request.repeatType != "none") {
            request.endDate = repeatEndTime
            request.scheduleDate = choiceDay
        } else {
            request.endDate = uploadBeginDate
            request.scheduleDate = oldScheduleDate
        }
        if (!mSchedulesMedias.isEmpty()) {
            request.attachments = CalendarDataManager.getInstance().getAttachments(mSchedulesMedias)
        }
        if (!attendeesData.isEmpty()) {
            request.attendees = SchedulesAttendeesRequest.toSchedulesAttendeesRequest(attendeesData)
        }
        if (!TextUtils.isEmpty(discussionId)) {
            request.discussionId = discussionId
        }
        // Both ends get 0000 appended, so getFewDay compares the two days at the same clock time.
        request.spanDays = CalendarDateUtil.getFewDay(uploadBeginDate.toString() + "0000", uploadEndDate.toString() + "0000")
        // With image sending enabled system-wide the checks are skipped; otherwise they apply only
        // when an attachment title is judged an image or video file.
        if (FilePermissionManager.hasSendImagePermissionSystemEnabled()) {
            sendDate(request)
            return
        }

        var hasImageFile = false
        for (media in request.attachments) {
            val filePath = media.title
            if (FilePermissionManager.isImageOrVideoFile(filePath)) {
                hasImageFile = true
            }
        }
        if (hasImageFile) {
            // The sender's own image permission is checked first; a refusal clears isSending and
            // stops.
            if (!FilePermissionManager.hasSendImagePermission(true, "")) {
                isSending = false
                return
            }
            // Only attendees with userType true, which onActivityResult sets for User entries, are
            // checked per person. Their userIds go to checkSendImageDenyAndAllowDataPermission,
            // whose callback either sends or clears isSending.
            val imAttendees = ArrayList<SchedulesAttendeesData>()
            for (attendee in attendeesData) {
                if (attendee.userType) {
                    imAttendees.add(attendee)
                }
            }
            val ids = ArrayList<String>()
            for (imAttendee in imAttendees) {
                ids.add(imAttendee.userId)
            }

            FilePermissionManager.checkSendImageDenyAndAllowDataPermission(requireContext(), true, ids) { hasAllSendImagePermission ->
                if (hasAllSendImagePermission) {
                    sendDate(request)
                } else {
                    isSending = false
                }
            }
        } else {
            sendDate(request)
        }


    }

    /**
     * Shows the calendar picker, constructed with isUpdate; the picked calendar becomes the
     * current one through showCalendarData.
     */
    private fun changeCalendar() {
        val dialog = CalendarChoiceDialog(isUpdate)
        dialog.show(fragmentManager!!, "ColorChoicePopDialog")

        dialog.setItemClickListener(object : CalendarChoiceDialog.StateClick {

            override fun onResult(data: CalendarDetailData) {
                showCalendarData(data)
            }
        })
    }

    /**
     * Routes a built request back to the bot for AI edits, to an update for existing schedules, or
     * to a create; each network callback clears isSending.
     */
    private fun sendDate(request: NewSchedulesRequest) {
        // The AI path makes no network call here and closes the screen straight away.
        if (isFromAiEdit) {
            //来自ai创建日程的编辑
            IntentUtil.requestBotAction(aiMessage, aiBotAction, request)
            finish()
        } else {
            if (isUpdate) {

                // A repeating original switches to RebuildSchedulesPopDialog, which receives the
                // request and the original schedule.
                if (schedulesListData!!.repeatType != "none") {
                    isRebuild = true
                }
                var id = ""
                var idType = ""

                // The owner updates by id with type "id"; anyone else updates by scheduleId with
                // type "schedule_id".
                if (schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(getContext())) {
                    id = schedulesListData!!.id
                    idType = "id"
                } else {
                    id = schedulesListData!!.scheduleId
                    idType = "schedule_id"
                }
                if (!isRebuild) {
                    CalendarService.postUpdateSchedules(context!!, id, idType, request, object : BaseNetWorkListener<SchedulesListResponse> {
                        override fun onSuccess(response: SchedulesListResponse?) {
                            isSending = false
                            if (response != null) {
                                // Each returned schedule is stored locally. When its id differs
                                // from the edited one, the old local row is removed and
                                // SCHEDULES_CHANGE_ID_DATA broadcasts the new id. A null response
                                // clears isSending but keeps the screen open.
                                for (data in response.result) {
                                    CalendarDataManager.getInstance().syncInsertSchedules(data)
                                    if (schedulesListData!!.id != data.id) {
                                        deleteSchedules(schedulesListData!!.id)
                                        val intent = Intent("SCHEDULES_CHANGE_ID_DATA")
                                        intent.putExtra("SCHEDULES_CHANGE_ID", data.id)
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent)
                                    }
                                }
                                AtworkToast.showToast(getString(R.string.schedules_save_suc))
                                this@NewSchedulesFragment.finish()
                            }
                        }

                        override fun networkFail(reason: NetWorkFailReason) {
                            isSending = false
                            ErrorHandleUtil.handleError(reason)
                        }
                    })
                } else {
                    isSending = false
                    val dialog = RebuildSchedulesPopDialog(request, schedulesListData!!, mActivity)
                    dialog.show(fragmentManager!!, "RebuildSchedulesPopDialog")
                }
            } else {
                CalendarService.postNewSchedules(context!!, request, object : BaseNetWorkListener<SchedulesDetailResponse> {
                    override fun onSuccess(response: SchedulesDetailResponse?) {
                        isSending = false
                        if (response != null) {
                            AtworkToast.showToast(getString(R.string.schedules_save_suc))
                            // A new schedule is stored locally with status all_accepted; with a
                            // discussion id, the chat opens before this screen finishes.
                            response.result.status = "all_accepted"
                            CalendarDataManager.getInstance().syncInsertSchedules(response.result)
                            if (!TextUtils.isEmpty(request.discussionId)) {
                                val intent = ChatDetailActivity.getIntent(mActivity, request.discussionId)
                                startActivity(intent)
                            }
                            finish()
                        }
                    }
                    override fun networkFail(reason: NetWorkFailReason) {
                        isSending = false
                        ErrorHandleUtil.handleError(reason)
                    }
                })
            }
        }
    }

    /**
     * Returns to timed mode: restores the hour and minute columns, sets the reminder to 900
     * seconds, and rebuilds beginTime/endTime from the upload fields. After a full-day save
     * attempt those fields hold 0000 and 2359, so the timed range then covers the whole day.
     */
    private fun isNotFullDay() {
        showHour = true
        showMin = true
        ivSwitchAllDay.isChecked = false
        remindTime = 900L
        tvRemindType.text = CalendarDataManager.getInstance().getRemindType(context!!, 900L)
        //用户选择了日期
        beginDateMain = uploadBeginDate.toString() + uploadBeginTime//时间做日期准备
        endDateMain = uploadEndDate.toString() + uploadEndTime
        val beginTime_ = CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
        val endTime_ = CalendarDateUtil.changeTypeChoiceDayTime(endDateMain)
        beginTime.time = Date(beginTime_)
        endTime.time = Date(endTime_)

        val flag = CalendarDateUtil.isBeyondYear(beginTime.timeInMillis) || CalendarDateUtil.isBeyondYear(endTime.timeInMillis)
        tvBeginTime.text = CalendarDateUtil.checkBeyondYearDateTime(beginTime.timeInMillis, flag)
        tvEndTime.text = CalendarDateUtil.checkBeyondYearDateTime(endTime.timeInMillis, flag)
    }

    /**
     * Full-day mode covers 0000 to 2359 of the upload dates and hides the hour and minute columns.
     * The upload time strings are not changed here; createdNewSchedules overwrites them on save.
     */
    private fun isFullDay() {
        showHour = false
        showMin = false
        ivSwitchAllDay.isChecked = true
        beginDateMain = uploadBeginDate.toString() + "0000"
        endDateMain = uploadEndDate.toString() + "2359"
        val beginTime_ = CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
        val endTime_ = CalendarDateUtil.changeTypeChoiceDayTime(endDateMain)
        beginTime.time = Date(beginTime_)
        endTime.time = Date(endTime_)

        tvBeginTime.text = CalendarDateUtil.checkBeyondYearDate(beginTime_, CalendarDateUtil.isBeyondYear(beginTime_))
        tvEndTime.text = CalendarDateUtil.checkBeyondYearDate(endTime_, CalendarDateUtil.isBeyondYear(endTime_))
        // The reminder is reset to 0 and shown with the full-day reminder label.
        remindTime = 0L
        tvRemindType.text = CalendarDataManager.getInstance().getFullTimeRemindType(context!!, 0L)
    }


    private fun deleteSchedules(schedulesId: String) {
        CalendarDataManager.getInstance().syncRemoveSchedules(schedulesId)
    }

    /**
     * Fetches the server detail using the list item's urlBeginTime. The result runs through
     * compileSchedule again, and a failure is ignored, leaving the earlier values.
     */
    private fun getSchedulesDetail() {
        val data = schedulesListData!!
        val id = data.id
        val beginTime = data.urlBeginTime
        CalendarService.getSchedulesDetail(mActivity, id, beginTime, "id", object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(response: SchedulesDetailResponse?) {
                val data = response?.result
                if (data != null) compileSchedule(data)
            }

            override fun networkFail(reason: NetWorkFailReason) {}
        })
    }


    /**
     * Looks up stored attendees by schedule id; AttendeesListener receives the item and this
     * fragment.
     */
    private fun getAttendees(data: SchedulesListData) {
        CalendarDataManager.getInstance().syncQuerySchedulesAttendeesById(data.id, AttendeesListener(data, this))
    }

    //处理　日程数据源
    internal fun compileSchedule(data: SchedulesListData) {
        // Fills the form from a schedule. It can run more than once per screen, for the passed
        // data, from initBeginTime and for the server detail, and each run rewrites times,
        // attendees and calendar while attachments are appended.
        etTitle.setText(data.summary)
        var beginDate: Any
        // For a repeating schedule opened from a specific day (choiceDay > 0), that day is the
        // start, so the form shows that occurrence rather than the series start.
        if (choiceDay > 0 && data.repeatType != "none") {
            beginDate = choiceDay.toString()
        } else {
            beginDate = data.beginDate.toString()
        }
        // beginDate is typed Any but holds a String; yyyyMMdd plus the padded begin time feeds
        // changeTypeChoiceDayTime.
        beginDateMain = beginDate.toString() + CalendarDateUtil.timeReplenishStr(data.beginTime)//时间做日期准备
        val beginTime_ = CalendarDateUtil.changeTypeChoiceDayTime(beginDateMain)
        val span = data.spanDays
        // A positive spanDays moves only the date part: the end is the start day plus span days,
        // at data.endTime. With span 2, a start on day D ends on day D+2.
        if (span > 0) {
            beginDate = CalendarDateUtil.getEndTime(beginDate.toString(), span.toLong())
        }
        // Unknown repeat values leave repeatType as it was. Every repeating type takes
        // data.endDate as the repeat end, while none keeps the previous repeat end.
        if (data.repeatType != null) {
            when (data.repeatType) {
                "weekly" -> {
                    repeatType = "weekly"
                    repeatEndTime = data.endDate
                }

                "yearly" -> {
                    repeatType = "yearly"
                    repeatEndTime = data.endDate
                }

                "none" -> {
                    repeatType = "none"
                }

                "daily" -> {
                    repeatType = "daily"
                    repeatEndTime = data.endDate
                }

                "monthly" -> {
                    repeatType = "monthly"
                    repeatEndTime = data.endDate
                }

                "workday" -> {
                    repeatType = "workday"
                    repeatEndTime = data.endDate
                }
            }
        }
        val timeReplenish = CalendarDateUtil.timeReplenishStr(data.endTime)
        endDateMain = beginDate.toString() + timeReplenish
        val endTime_ = CalendarDateUtil.changeTypeChoiceDayTime(endDateMain)

        // The Calendars and the upload fields are refreshed together from the same computed
        // millis.
        this.beginTime.time = Date(beginTime_)
        endTime.time = Date(endTime_)
        uploadBeginDate = TimeUtil.getStringForMillis(beginTime_, "yyyyMMdd").toLong()
        uploadBeginTime = TimeUtil.getStringForMillis(beginTime_, "HHmm")
        uploadEndDate = TimeUtil.getStringForMillis(endTime_, "yyyyMMdd").toLong()
        uploadEndTime = TimeUtil.getStringForMillis(endTime_, "HHmm")

        if (data.reminder != null) {
            remindTime = data.reminder.remindBeforeSeconds
        }

        val repeatTypeStr = CalendarDateUtil.getScheduleRepeatType(mActivity, uploadBeginDate, intentTime, repeatType)
        repeatEndTimeStr = ""
        // The end-date text is added only when the repeat end is earlier than the ten-year
        // default.
        if (repeatEndTime < CalendarDateUtil.getTenYearLater())
            repeatEndTimeStr = String.format(getString(R.string.schedules_repeat_end_date), TimeUtil.getStringForMillis(TimeViewUtil.getScheduleTime(repeatEndTime.toString() + "0000"), TimeUtil.getTimeFormat7(mActivity)))
        tvRepeatType.text = repeatTypeStr + repeatEndTimeStr

        val flag = CalendarDateUtil.isBeyondYear(beginTime_) || CalendarDateUtil.isBeyondYear(endTime_)
        tvBeginTime.text = CalendarDateUtil.checkBeyondYearDateTime(beginTime_, flag)
        tvEndTime.text = CalendarDateUtil.checkBeyondYearDateTime(endTime_, flag)

        // The mode setters reset remindTime and its label, which is why the reminder block after
        // them restores the stored values.
        if (data.fullTime) {
            isFullDay = true
            isFullDay()
        } else {
            isFullDay = false
            isNotFullDay()
        }
        // Attendees are replaced, their names shown and conflicts rechecked through
        // setPlayersName, and their contacts are resolved.
        if (data.attendees != null) {
            attendeesData.clear()
            attendeesData.addAll(data.attendees)
            setPlayersName()
            queryContactsWithParticipant()
        }
        // Incoming attachments are marked SENDED before being appended to mSchedulesMedias.
        if (data.attachments != null) {
            val size = data.attachments!!.size
            for (i in 0 until size) {
                data.attachments!!.get(i).mFileStatus = FileStatus.SENDED
            }
            mSchedulesMedias.addAll(data.attachments)
            if (mBingMediaAttachAdapter != null)
                mBingMediaAttachAdapter!!.notifyDataSetChanged()
        }
        // Calendar details are fetched from the server by id and replace showCalendarDetailData
        // when they arrive.
        getCalendarDetailData(data.calendarId)
        etLocation.setText(data.location)
        etRemark.setText(data.description)

        // Needs the fragment attached because the labels need a context. remind = false shows
        // REMIND_FALSE and sets 0; otherwise the stored seconds pick the full-day or timed label.
        if (data.reminder != null && isAdded) {
            if (!data.reminder.remind) {
                remindTime = 0L
                tvRemindType.text = CalendarDateUtil.REMIND_FALSE
            } else {
                remindTime = data.reminder.remindBeforeSeconds
                if (isFullDay) {
                    tvRemindType.text = CalendarDataManager.getInstance().getFullTimeRemindType(context!!, data.reminder.remindBeforeSeconds)
                } else {
                    tvRemindType.text = CalendarDataManager.getInstance().getRemindType(context!!, data.reminder.remindBeforeSeconds)
                }
            }
        }
        // ivCalendarJump is visible only when calendars are loaded, the owner is the logged-in
        // user and the role is not attendee_admin; it reads schedulesListData, not the data
        // argument.
        var visibility = View.VISIBLE
        if (calendarDatas.isEmpty()) {
            visibility = View.INVISIBLE
        } else {
            if (schedulesListData!!.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(getContext())) {
                if (schedulesListData!!.scheduleRole == "attendee_admin") {
                    visibility = View.INVISIBLE
                }
            } else {
                visibility = View.INVISIBLE
            }
        }
        ivCalendarJump.visibility = visibility
    }


    /**
     * Shows up to two attendee names, each cut to six characters plus ..., joined by a comma, and
     * adds a suffix with the total count when there are more than two. Example: ABCDEFGHI, XY and
     * Z give ABCDEF...,XY followed by the suffix with 3.
     */
    private fun setPlayersName() {
        val duty = StringBuilder("")

        var i = 0
        while (i < attendeesData.size) {
            if (i <= 1) {
                if (!TextUtils.isEmpty(duty)) {
                    duty.append(",")
                }
                var account = attendeesData[i].displayName()
                if (account.length > 6)
                    account = account.substring(0, 6) + "..."
                duty.append(account)
            }
            i++
        }
        if (attendeesData.size > 2) {
            duty.append("等" + attendeesData.size + "人")
        }
        tvPlayersName.text = duty
        // Attendees are part of the conflict query, so it is sent again.
        postScheduleConflictsUrl()
    }

    /**
     * The adapter shows mSchedulesMedias; image taps open the image viewer and other taps open the
     * file status dialog.
     */
    private fun initList() {
        val llm = LinearLayoutMgr(activity)
        mBingMediaAttachAdapter = SchedulesMediaAttachAdapter(activity, mSchedulesMedias)
        mBingMediaAttachAdapter!!.setMediaAttachItemClickListener(object : SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener {
            override fun imageClick(bingAttachment: SchedulesAttachmentsData) {
                showImageSwitchFragmentInAttach(bingAttachment)
            }

            override fun fileClick(attachment: SchedulesAttachmentsData) {
                showFileStatusFragmentInAttach(attachment)
            }
        })
        // Retry marks the item SENDING and uploads it again; uploadFile gives it a new UUID key.
        mBingMediaAttachAdapter!!.setOnReUploadListener { bingAttachment ->
            bingAttachment.mFileStatus = FileStatus.SENDING
            uploadFile(bingAttachment)
        }

        rvMedia.layoutManager = llm
        rvMedia.adapter = mBingMediaAttachAdapter
    }

    /**
     * Default calendar: the first entry returned for the logged-in user's id becomes the current
     * calendar; errors are ignored.
     */
    private fun getSqlData() {
        //初始化日程日历为默认日历
        CalendarDataManager.getInstance().syncQueryCalendarById(LoginUserInfo.getInstance().getLoginUserId(ctxApp), object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                showCalendarData(result[0])
            }

            override fun onError(msg: String) {

            }
        })
    }

    /**
     * Calendar list for the picker and the ownership rules; each result replaces calendarDatas.
     */
    private fun getSqlCalendarListData() {
        CalendarDataManager.getInstance().syncQueryCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                calendarDatas.clear()
                calendarDatas.addAll(result)
            }

            override fun onError(msg: String) {

            }
        })
    }

    /**
     * The colour string is parsed with Color.parseColor only when non-empty; a network failure
     * leaves the current calendar.
     */
    private fun getCalendarDetailData(calendarId: String) {
        CalendarService.getCalendarDetail(mActivity, calendarId, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response?.result != null) {
                    showCalendarDetailData = response.result
                    val result = response.result
                    if (!TextUtils.isEmpty(result.color)) {
                        ivCalendarColor.setColorFilter(Color.parseColor(result.color))
                    }
                    tvCalendarName.text = result.summary
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
            }
        })
    }

    /**
     * 判断冲突式并设置相关view
     */
    private fun postScheduleConflictsUrl() {
        // Full-day hides the row without a request. Timed ranges are sent as yyyyMMdd plus the
        // padded HHmm numbers; the time string goes through toLong first, so 0930 becomes 930
        // before timeReplenishStr turns it back into text.
        if (isFullDay) {
            llHasClash.visibility = View.GONE
        } else {
            llHasClash.visibility = View.VISIBLE
            val beginDate = uploadBeginDate.toString() + CalendarDateUtil.timeReplenishStr(uploadBeginTime.toLong())
            val endDate = uploadEndDate.toString() + CalendarDateUtil.timeReplenishStr(uploadEndTime.toLong())
            // When editing a schedule with owner data, that owner is the organizer and its
            // scheduleId goes into schedulesId; otherwise the logged-in user is the organizer and
            // the list stays empty.
            val schedulesId = ArrayList<String>()
            var organizer = SchedulesOwnerData()
            if (schedulesListData != null) {
                if (schedulesListData!!.ownerData != null) {
                    organizer = schedulesListData!!.ownerData
                    schedulesId.add(schedulesListData!!.scheduleId)
                } else {
                    organizer.userId = LoginUserInfo.getInstance().getLoginUserId(getContext())
                    organizer.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(getContext())
                    organizer.name = LoginUserInfo.getInstance().getLoginUserName(getContext())
                }
            } else {
                organizer.userId = LoginUserInfo.getInstance().getLoginUserId(getContext())
                organizer.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(getContext())
                organizer.name = LoginUserInfo.getInstance().getLoginUserName(getContext())
            }

            CalendarService.postScheduleConflictsUrl(beginDate.toLong(), endDate.toLong(), organizer, attendeesData, schedulesId, object : BaseNetWorkListener<ScheduleConflictsResponse> {

                override fun onSuccess(response: ScheduleConflictsResponse?) {
                    conflictsDataList.clear()
                    if (response != null && !response.result.isEmpty()) {
                        // Server conflicts are filtered by excludeConflictsData with intentTime
                        // and the two HHmm values; only what remains marks a conflict and shows
                        // the jump arrow.
                        conflictsDataList = CalendarDateUtil.excludeConflictsData(intentTime, uploadBeginTime.toLong(), uploadEndTime.toLong(), response.result)
                        if (conflictsDataList.size > 0) {
                            tvHasClash.text = getString(R.string.schedules_conflict)
                            tvHasClash.setTextColor(SkinThemeResource.getColor(mActivity, SkinR.color.skin_accent0))
                            ivHasClashJump.visibility = View.VISIBLE
                            return
                        }
                    }
                    // An empty or fully filtered result shows no conflict and hides the arrow.
                    tvHasClash.text = getString(R.string.schedules_no_conflict)
                    tvHasClash.setTextColor(SkinThemeResource.getColor(mActivity, SkinR.color.skin_primary_text))
                    ivHasClashJump.visibility = View.INVISIBLE
                }


                // A failure leaves the previous label and conflict list in place.
                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(reason)
                }
            })
        }
    }


    //得到默认日历
    private fun showCalendarData(data: CalendarDetailData) {
        // Makes the calendar current and shows its name; an empty colour leaves the icon tint
        // unchanged.
        showCalendarDetailData = data
        tvCalendarName.text = data.summary
        if (!TextUtils.isEmpty(data.color)) {
            ivCalendarColor.setColorFilter(Color.parseColor(data.color))
        }
    }

    /**
     * Counts SchedulesAttachmentsData items in mSchedulesMedias; the add button and
     * getAttachmentUploadLimit depend on it.
     */
    fun getAttachmentCount(): Int {
        var count = 0
        mSchedulesMedias.forEach {
            if (it is SchedulesAttachmentsData) count++
        }
        return count
    }

    private fun showImageSwitchFragmentInAttach(bingAttachment: SchedulesAttachmentsData) {
        refreshImageAttachList()
        // image_count is the number of viewer entries before the one whose deliveryId matches the
        // tapped keyId; with no match it equals the list size. Example: tapping the third image
        // gives 2.
        var count = 0
        val iterator = ImageSwitchInChatActivity.sImageChatMessageList.iterator()
        while (iterator.hasNext()){
            if(iterator.next().deliveryId!=bingAttachment.keyId) {
                count++
            }else{
                break
            }
        }

        val intent = Intent().apply {
            putExtra("image_count", count)
        }
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        startActivity(intent,false)
    }

    /**
     * Rebuilds ImageSwitchInChatActivity's shared list from the image attachments, setting
     * deliveryId to keyId so the index lookup in showImageSwitchFragmentInAttach finds the tapped
     * item.
     */
    private fun refreshImageAttachList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        for (bingAttachment in getImgBingAttach()) {
            if (bingAttachment.isImgType) {
                val chatPostMessage = ImageChatMessage().apply {
                    mBodyType = BodyType.Image
                    deliveryId = bingAttachment.keyId
                    mediaId = bingAttachment.mediaId
                    isGif = bingAttachment.isGifType
                }
                ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage)
            }
        }
    }

    /**
     * Image attachments in list order; the viewer list and the index passed to it follow this
     * order.
     */
    fun getImgBingAttach(): List<SchedulesAttachmentsData> {
        val bingAttachmentList = ArrayList<SchedulesAttachmentsData>()
        for (item in mSchedulesMedias) {
            if (item is SchedulesAttachmentsData && item.isImgType) {
                bingAttachmentList.add(item)
            }
        }
        return bingAttachmentList
    }

    private fun refreshAdapter() {
        mBingMediaAttachAdapter!!.notifyDataSetChanged()
    }

    /**
     * Wraps a picked file, appends it, starts its upload and redraws; the path overload below does
     * the same.
     */
    private fun uploadFile(fileData: FileData) {
        val bingAttachment = SchedulesAttachmentsData.createBingUploadAttachment(fileData)
        mSchedulesMedias.add(bingAttachment)
        uploadFile(bingAttachment)
        refreshAdapter()
    }

    private fun uploadFile(filePath: String) {
        val bingAttachment = SchedulesAttachmentsData.createBingUploadAttachment(filePath)
        mSchedulesMedias.add(bingAttachment)
        uploadFile(bingAttachment)
        refreshAdapter()
    }

    private fun uploadFile(bingUploadAttachment: SchedulesAttachmentsData) {
        // A new UUID becomes both the attachment's key and the upload's message id, which
        // addUploadListener uses to tie progress back to this item.
        val messageId = UUID.randomUUID().toString()
        bingUploadAttachment.mKeyId = messageId

        val paramsMaker = UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(messageId)
                .setFilePath(bingUploadAttachment.mPath)

        MediaCenterNetManager.uploadFile(getActivity(), paramsMaker)
        addUploadListener(bingUploadAttachment, messageId)
    }

    /**
     * Offers camera, image and file entries; the picked label text is compared with getStrings
     * results to choose the action.
     */
    private fun uploadActionPopUp() {
        val labels = ArrayList<String>()

        labels.add(getStrings(R.string.label_camera_chat_pop))
        labels.add(getStrings(R.string.label_image_chat_pop))
        labels.add(getStrings(R.string.label_file_chat_pop))

        val dialogFragment = PopupListDialogSupportPack()
        val dataItemsBundle = Bundle()
        val dataItems = ArrayList<String>()
        dataItems.addAll(labels)
        dataItemsBundle.putStringArrayList("DATA_ITEMS_LIST", dataItems)
        dialogFragment.arguments = dataItemsBundle

        dialogFragment.setOnListItemClickListener { item ->
            if (getStrings(R.string.label_camera_chat_pop) == item) {
                clickCamera()
            } else if (getStrings(R.string.label_image_chat_pop) == item) {
                clickImage()
            } else if (getStrings(R.string.label_file_chat_pop) == item) {
                clickFile()
            } else if (getStrings(R.string.dropbox) == item) {
                clickDropbox()
            }
        }

        // The dialog is shown only while the fragment has an activity.
        if (activity != null) {
            dialogFragment.show(childFragmentManager, "TEXT_POP_DIALOG")
        }
    }


    /**
     * Needs image-send permission, no VoIP call in progress, the CAMERA runtime permission and a
     * camera feature; the returned path is kept in mPhotoPath for the result.
     */
    private fun clickCamera() {
        if (!FilePermissionManager.hasSendImagePermission(true, "")) return

        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        val permissions = arrayOf(Manifest.permission.CAMERA)

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, object : PermissionsResultAction() {
            override fun onGranted() {
                // Checked after the grant, so a device without a camera shows a message instead of
                // starting the camera intent.
                if (!ctxApp.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    AtworkToast.showToast(resources.getString(R.string.CAN_NOT_FOUND_CAMERA))
                    return
                }
                mPhotoPath = CameraIntentUtil.camera(this@NewSchedulesFragment, DATA_REQUEST_GET_CAMERA)
                activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(context, Manifest.permission.CAMERA)
            }
        })
    }

    private fun clickImage() {
        if (!FilePermissionManager.hasSendImagePermission(true, "")) return
        val intent = MediaSelectActivity.getIntent(ctxApp)
        // Outside burn mode, videos are added to the selectable types and full mode is enabled.
        if (!BurnModeHelper.isBurnMode()) {
            val mediaTypes = ListUtil.makeSingleList(SelectMediaType.VIDEO)
            intent.putExtra("DATA_SELECT_MEDIA_TYPE_ADD", mediaTypes as Serializable)
        }
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", !BurnModeHelper.isBurnMode())
        intent.type = IMAGE_TYPE

        // Multiple selection is on because the cap of 1000 is above 1.
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = ATTACHMENT_MAX
        val chooseMediasRequest = ChooseMediasRequest().apply {
            this.mFileLimit = fileLimit
            this.mMultiple = 1 < fileLimit.mMaxSelectCount
        }
        intent.putExtra("data_choose_image_request", chooseMediasRequest)

        startActivityForResult(intent, DATA_REQUEST_GET_PHOTO)
    }

    /**
     * The source is the logged-in user under AtworkConfig.DOMAIN_ID, and the picker is limited to
     * the remaining room: with 3 attachments, 997.
     */
    private fun clickDropbox() {
        val sourceDropbox = Dropbox().apply {
            mDomainId = AtworkConfig.DOMAIN_ID
            mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity)
            mSourceType = Dropbox.SourceType.User
        }
        val intent = SaveToDropboxActivity.getIntent(mActivity, sourceDropbox, DropboxBaseActivity.DisplayMode.Send, false)
        intent.putExtra("KEY_INTENT_SELECT_MAX", getAttachmentUploadLimit())

        startActivityForResult(intent, DATA_REQUEST_GET_DROPBOX_TO_SEND)
    }

    /**
     * File picker in send mode with the full 1000 cap and multiple selection.
     */
    private fun clickFile() {
        val limit = ChooseFilesRequest.FileLimit()
        limit.mMaxSelectCount = ATTACHMENT_MAX

        val request = ChooseFilesRequest().apply {
            this.mFileLimit = limit
            this.mMultiple = 1 < limit.mMaxSelectCount
        }

        val intent =
            FileSelectActivity.getIntent(ctxApp, FileSelectActivity.SelectMode.SEND, true, false)
        intent.putExtra("data_choose_files_request", request)

        startActivityForResult(intent, DATA_REQUEST_GET_FILE)
    }

    private fun getAttachmentUploadLimit(): Int {
        return ATTACHMENT_MAX - getAttachmentCount()
    }

    /**
     * Registers an UploadListener for this message id unless MediaCenterNetManager already holds a
     * common-file listener for it.
     */
    private fun addUploadListener(bingUploadAttachment: SchedulesAttachmentsData, messageId: String) {
        val mediaUploadListener = MediaCenterNetManager.getMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE)
        if (mediaUploadListener == null) {
            MediaCenterNetManager.addMediaUploadListener(UploadListener(messageId, bingUploadAttachment, this))
        }
    }

    /**
     * Opens the file status dialog for an attachment with a no-op update listener, and stops any
     * audio playback.
     */
    private fun showFileStatusFragmentInAttach(item: FileStatusInfo) {
        val commonFileStatusFragment = CommonFileStatusFragment()
        commonFileStatusFragment.initBundle(null, item)
        commonFileStatusFragment.setUpdateFileDataListener { fileData -> }

        commonFileStatusFragment.show(childFragmentManager, "FILE_DIALOG")
        AudioRecord.stopPlaying()
    }

    /**
     * Redraw request sent as a local broadcast; LocalBroadcastManager delivers it on the main
     * thread, where mBroadcastReceiver calls refreshAdapter.
     */
    fun refreshBingMediaListLightly() {
        val intent = Intent(ACTION_REFRESH_LIGHTLY)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    /**
     * Picked stored files become attachments marked SENDED with their existing mediaId, so no
     * upload starts; the shared selection in DropboxBaseActivity is cleared afterwards.
     */
    private fun onHandleGetDropboxResult(data: Intent?) {
        if (data == null) {
            return
        }
        val dropboxChatMessages = data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND") as ArrayList<ChatPostMessage>
        if (ListUtil.isEmpty(dropboxChatMessages)) {
            return
        }
        for (message in dropboxChatMessages) {
            val fileTransferChatMessage = message as FileTransferChatMessage
            val bingAttachment = SchedulesAttachmentsData().apply {
                mFileStatus = FileStatus.SENDED
                mProgress = 0
                name = fileTransferChatMessage.name
                size = fileTransferChatMessage.size
                fileType = FileData.getFileType(fileTransferChatMessage.name).toString()
                mediaId = fileTransferChatMessage.mediaId
            }
            mSchedulesMedias.add(bingAttachment)
            refreshAdapter()
        }
        DropboxBaseActivity.mSelectedDropbox.clear()
    }

    /**
     * Files that already have a mediaId are added as SENDED without uploading; the others are
     * uploaded from their local data.
     */
    private fun onHandleGetFileResult(data: Intent) {
        val sendFileList: ArrayList<FileData> = data.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        for (fileData in sendFileList) {
            if (!StringUtils.isEmpty(fileData.mediaId)) {
                val f = SchedulesAttachmentsData.createBingUploadAttachment(fileData)
                f.mediaId = fileData.mediaId
                f.mFileStatus = FileStatus.SENDED
                mSchedulesMedias.add(f)
                refreshAdapter()
                continue
            }
            uploadFile(fileData)
        }
    }

    /**
     * Empty-size files are skipped; the rest are resolved by EncryptCacheDisk to their original
     * path and uploaded.
     */
    private fun onHandleGetPhotoResult(data: Intent) {
        val selectedImages: List<MediaItem> = data.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        if (ListUtil.isEmpty(selectedImages)) {
            return
        }
        for (mediaItem in selectedImages) {
            val filePath: String = if (FileUtil.isEmptySize(mediaItem.filePath)) {
                continue
            } else {
                mediaItem.filePath
            }
            val originalFilePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false)
            uploadFile(originalFilePath)
        }
    }

    /**
     * Uses the edited image path, else the original camera path; an empty-size file stops here.
     */
    private fun onHandleGetCameraEditResult(data: Intent) {
        var photoPath = data.getStringExtra("data_img_path")
        if (StringUtils.isEmpty(photoPath)) {
            photoPath = mPhotoPath
        }

        if (FileUtil.isEmptySize(photoPath)) {
            return
        }

        uploadFile(photoPath!!)
    }

    /**
     * The camera result goes to the preview screen first, whose result comes back under
     * DATA_REQUEST_GET_CAMERA_EDIT.
     */
    private fun onHandleGetCameraResult() {
        val selectedImages = ArrayList<MediaItem>()

        val mediaItem: MediaItem = ImageItem()
        mediaItem.filePath = mPhotoPath
        selectedImages.add(mediaItem)

        val intent = MediaPreviewActivity
            .getImagePreviewIntent(this.activity, MediaPreviewActivity.FromAction.CAMERA)
        intent.putExtra("image_select_list", selectedImages)
        startActivityForResult(intent, DATA_REQUEST_GET_CAMERA_EDIT)
    }

    /**
     * Resolves the attendee user ids to contacts asynchronously; the result replaces
     * mContactSelectedList.
     */
    private fun queryContactsWithParticipant() {
        val ids = ArrayList<String>()
        val total = attendeesData.size
        for (i in 0 until total)
            ids.add(attendeesData[i].userId)
        ContactQueryHelper.queryContactsWithParticipant(activity, ids, "") { result ->
            mContactSelectedList.clear()
            mContactSelectedList.addAll(result)
        }
    }

    /**
     * Only RESULT_OK results are handled. The camera result is checked before the null-data return
     * because it reads mPhotoPath, not the intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        if (DATA_REQUEST_GET_CAMERA == requestCode) {
            onHandleGetCameraResult()
            return
        }

        data ?: return

        if (DATA_REQUEST_GET_CAMERA_EDIT == requestCode) {
            onHandleGetCameraEditResult(data)
            return
        }

        //选择照片结果
        if (DATA_REQUEST_GET_PHOTO == requestCode) {
            onHandleGetPhotoResult(data)
            return
        }

        if (DATA_REQUEST_GET_FILE == requestCode) {
            onHandleGetFileResult(data)
            return
        }

        if (DATA_REQUEST_GET_DROPBOX_TO_SEND == requestCode) {
            onHandleGetDropboxResult(data)
            return
        }

        //添加参与人
        if (DATA_REQUEST_SELECT_CONTACTS == requestCode) {

            // Attendees and discussionList are both replaced by the new selection.
            attendeesData.clear()
            // Reads the shared SelectedContactList cleared in onCreate. Employee entries become
            // attendees with userType false and User entries attendees with userType true; other
            // types stay in discussionList but do not become attendees.
            val selectList = SelectedContactList.getContactList()
            discussionList.clear()
            discussionList.addAll(selectList)
            val total = selectList.size
            //选中的联系人转换为参与人
            for (i in 0 until total) {
                if (selectList[i] is Employee) {
                    val selectEmployee = selectList[i] as Employee
                    val attendeesData = SchedulesAttendeesData()
                    attendeesData.userId = selectEmployee.userId
                    attendeesData.domainId = selectEmployee.domainId
                    attendeesData.name = ContactHelper.getContactName(selectEmployee)
                    attendeesData.username = selectEmployee.username
                    attendeesData.avatar = selectEmployee.avatar
                    attendeesData.userType = false
                    this@NewSchedulesFragment.attendeesData.add(attendeesData)

                } else if (selectList[i] is User) {
                    val user = selectList[i] as User
                    val attendeesData = SchedulesAttendeesData()
                    attendeesData.userId = user.id
                    attendeesData.domainId = user.domainId
                    attendeesData.name = ContactHelper.getContactName(user)
                    attendeesData.username = user.mUsername
                    attendeesData.avatar = user.avatar
                    attendeesData.userType = true
                    this@NewSchedulesFragment.attendeesData.add(attendeesData)
                }
            }
            setPlayersName()
            queryContactsWithParticipant()
            return
        }
        // Repeat screen result. A positive end time replaces repeatEndTime, and the end text
        // appears only when it is before the ten-year default and the type is not none. Without a
        // positive end, the previous repeatEndTime stays but the text is cleared.
        if (1001 == requestCode) {
            repeatType = data.getStringExtra("DATA_REPEAT_TYPE")!!
            var repeatRepeatEndTimeStr = ""
            if (data.getLongExtra("DATA_REPEAT_END_TIME", -1) > 0) {
                repeatEndTime = data.getLongExtra("DATA_REPEAT_END_TIME", -1)
                if (repeatEndTime < CalendarDateUtil.getTenYearLater())
                    if (repeatType != "none")
                        repeatRepeatEndTimeStr = String.format(getString(R.string.schedules_repeat_end_date), getEndDateText(repeatEndTime.toString()))
            }
            this.repeatEndTimeStr = repeatRepeatEndTimeStr
            tvRepeatType.text = CalendarDateUtil.getScheduleRepeatType(mActivity, uploadBeginDate, intentTime, repeatType) + repeatRepeatEndTimeStr
        }
    }

    /**
     * Formats an 8-character yyyyMMdd value; other lengths give empty text, and unparsable parts
     * become 0.
     */
    private fun getEndDateText(repeatEndTime: String): String {
        if (TextUtils.isEmpty(repeatEndTime))
            return ""
        if (8 != repeatEndTime.length)
            return ""
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()

        val repeatYear = runCatching { Integer.parseInt(repeatEndTime.substring(0, 4)) }.getOrDefault(0)
        val repeatMonth = runCatching { Integer.parseInt(repeatEndTime.substring(4, 6)) }.getOrDefault(0)
        val repeatDay = runCatching { Integer.parseInt(repeatEndTime.substring(6, 8)) }.getOrDefault(0)

         // The month is reduced by 1 because Calendar counts months from 0. A year equal to the
         // current one uses getTimeFormat5, any other year getTimeFormat7.
         return Calendar.getInstance().apply {
            set(repeatYear, repeatMonth-1, repeatDay)
        }.let { repeatCalendar ->
            if (currentYear.equals(repeatYear.toString(),ignoreCase = true))
                TimeUtil.getStringForMillis(repeatCalendar.timeInMillis,TimeUtil.getTimeFormat5(mActivity))
            else
                TimeUtil.getStringForMillis(repeatCalendar.timeInMillis,TimeUtil.getTimeFormat7(mActivity))

        }

    }
}
