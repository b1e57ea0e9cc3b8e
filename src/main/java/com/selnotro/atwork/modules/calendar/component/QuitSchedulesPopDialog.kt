/*
 * Shows a pop-up menu for deleting, leaving or sharing one calendar schedule, given the schedule,
 * the chosen day and the host fragment. The first delete button only reveals a second row of
 * choices, picked from the repeat type, attendance and ownership; those buttons then run
 * deleteOneDay or the delete-from-this-day path. Each path ends in one of three CalendarService
 * calls: delete the whole schedule, add an exclude range, or reject the invitation. The excludes
 * list is a working copy that these paths update before the call, and it is handed back to the
 * schedule so the local store stays in sync. On a non-null response the dialog closes and the host
 * fragment's activity finishes.
 */
package com.selnotro.atwork.modules.calendar.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

import java.util.Collections

/**
 * isAllAccept only matters for attendees of a repeating schedule who are not the owner: when true
 * they get the repeat choices instead of the single delete button.
 */
class QuitSchedulesPopDialog(private var isAllAccept:Boolean,var schedulesListData:SchedulesListData, var choiceDay:Long, private var fragment: Fragment) : BasicUIDialogFragment() {

    /**
     * No-argument form lets the framework re-create the dialog; it carries an empty schedule and a
     * blank Fragment, so the instance only dismisses itself.
     */
    constructor() : this(false, SchedulesListData().apply { ownerData = SchedulesOwnerData() }, 0, Fragment())

    private lateinit var rlItem: RelativeLayout
    private lateinit var llRepeat: LinearLayout
    private lateinit var llDeleteSecond: LinearLayout
    private lateinit var llShareDelete: LinearLayout

    private lateinit var tvRepeatDelete: TextView
    private lateinit var tvRepeatDeleteAll: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvShare: TextView

    private lateinit var vDivider0: View
    private lateinit var tvDeleteFirst: TextView
    private lateinit var tvDeleteSecond: TextView

    /**
     * Set in initView by comparing the owner's user id with the login user; deleteOneDay uses it
     * as a late fallback.
     */
    private var isOwner = false

    /**
     * Working copy of the schedule's exclude ranges; it is written back to
     * schedulesListData.excludes before a local sync.
     */
    private val excludes = ArrayList<ExcludeBaseData>()

    /**
     * Holds only the newest exclude range, which is what goes to the server, not the full list.
     */
    private val changeExcludes = ArrayList<ExcludeBaseData>()

    /**
     * typeId and scheduleId name the key used by the delete and reject calls; they switch to the
     * row id when the login user owns the schedule.
     */
    private var typeId = "schedule_id"
    private var scheduleId = ""
    init {
        scheduleId=schedulesListData.scheduleId
        // Copied, not shared, so the changes made in this dialog stay in this list until they are
        // assigned back.
        if(schedulesListData.excludes!=null) {
            excludes.addAll(schedulesListData.excludes)
        }
        if (schedulesListData.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)){
            scheduleId = schedulesListData.id
            typeId = "id"
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the schedule, the day and
        // the host fragment the caller gave, so it closes instead of deleting an empty schedule.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Inflated with a null parent, so the layout's own root parameters are not applied by a
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.component_quit_schedule_pop, null)

        rlItem = view.findViewById(R.id.rlItem)
        llRepeat = view.findViewById(R.id.llRepeat)
        llDeleteSecond = view.findViewById(R.id.llDeleteSecond)
        llShareDelete = view.findViewById(R.id.llShareDelete)
        tvRepeatDelete = view.findViewById(R.id.tvRepeatDelete)
        tvRepeatDeleteAll = view.findViewById(R.id.tvRepeatDeleteAll)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvShare = view.findViewById(R.id.tvShare)
        vDivider0 = view.findViewById(R.id.vDivider0)
        tvDeleteFirst = view.findViewById(R.id.tvDeleteFirst)
        tvDeleteSecond = view.findViewById(R.id.tvDeleteSecond)


        initView()
        registerListener()
        return view
    }

    private fun initView() {
        val ownerData = schedulesListData.ownerData
        if (ownerData?.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
            isOwner = true
        }

        // Sharing is offered only when chat initiative is enabled, and the divider beside it
        // follows the same flag.
        if (AtworkConfig.CHAT_CONFIG.chatInitiative){
            tvShare.visibility = View.VISIBLE
        } else {
            tvShare.visibility = View.GONE
        }

        vDivider0.visibility = if (AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE

    }

    private fun registerListener() {
        tvRepeatDelete.setOnClickListener {
            deleteOneDay()
        }

        tvRepeatDeleteAll.setOnClickListener {
            // Deletes from choiceDay up to the schedule's end date; the server gets just this
            // range in changeExcludes.
            val exclude=ExcludeBaseData()
            exclude.beginTime=choiceDay
            exclude.endTime=schedulesListData.endDate
            changeExcludes.clear()
            changeExcludes.add(exclude)
            var hasDay= false
            // If an exclude already starts on choiceDay, it is stretched to the end date rather
            // than adding a second range for the same day.
            for (i in 0 until excludes.size){
                if (excludes[i].beginTime == choiceDay){
                    hasDay = true
                    excludes[i].endTime=schedulesListData.endDate
                }
            }
            if (!hasDay){
                excludes.add(exclude)
            }
            schedulesListData.excludes = excludes

            // Cutting a repeating schedule from its first day leaves nothing, so the whole
            // schedule is deleted instead of excluded.
            if (schedulesListData.repeatType != "none" && schedulesListData.beginDate == choiceDay){
                deleteSchedules()
            } else {
                excludesSchedules()
            }
        }

        tvCancel.setOnClickListener {
            dismiss()
        }

        // First step of two: hides the share/delete row and shows either the repeat choices
        // (llRepeat) or the single delete (llDeleteSecond).
        tvDeleteFirst.setOnClickListener {
            llShareDelete.visibility=View.GONE
            if (schedulesListData.repeatType != "none") {
                var isData=false
                // isData becomes true if any attendee is the login user.
                for (i in schedulesListData.attendees){
                    if (i.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)){
                        isData=true
                    }
                }
                // An attendee of a repeating schedule who is neither owner nor isAllAccept gets
                // only the single delete; a non-attendee always gets the repeat choices.
                if (isData ) {
                    if (schedulesListData.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(context)){
                        llRepeat.visibility = View.VISIBLE
                    } else if (isAllAccept) {
                        llRepeat.visibility = View.VISIBLE
                    } else {
                        llDeleteSecond.visibility = View.VISIBLE
                    }
                }else {
                    llRepeat.visibility = View.VISIBLE
                }
            } else {
                llDeleteSecond.visibility = View.VISIBLE
            }
        }


        tvDeleteSecond.setOnClickListener {
            deleteOneDay()
        }



        tvCancel.setOnClickListener {
            dismiss()
        }

        // Clicking the outer area closes the dialog.
        rlItem.setOnClickListener {
            dismiss()
        }

        tvShare.setOnClickListener {

            // The share message is built only after the login user is fetched; a failure is passed
            // to ErrorHandleUtil.
            ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(loginUser: User) {

                    val scheduleItem = ShareChatMessage.newScheduleItem(schedulesListData)
                    val shareChatMessage = ShareChatMessage.newSendShareMessage(ctxApp, scheduleItem, BodyType.Share, ShareChatMessage.ShareType.ScheduleInvite)

                    val messageList: MutableList<ShareChatMessage> = ArrayList()
                    messageList.add(shareChatMessage)
                    val messageControlAction = TransferMessageControlAction()
                    messageControlAction.sendMessageList = (messageList)
                    messageControlAction.sendMode = TransferMessageMode.SEND

                    // Started from the host fragment's activity, so it still works after this
                    // dialog has been dismissed.
                    fragment.activity?.startActivity(TransferMessageActivity.getIntent(ctxApp, messageControlAction))

                }

                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(reason)
                }
            })

            // Runs right after the request is sent, without waiting for the login-user callback.
            dismiss()

        }


    }


    private fun initExcludes(){
        // A one-day range, with begin and end both set to choiceDay.
        val exclude=ExcludeBaseData()
        exclude.beginTime=choiceDay
        exclude.endTime=choiceDay
        var hasDay= false
        // An existing exclude that starts on choiceDay counts as already covering the day, so no
        // duplicate is added to the working list.
        for (i in 0 until excludes.size){
            if (excludes[i].beginTime == choiceDay){
                hasDay = true
            }
        }
        if (!hasDay){
            excludes.add(exclude)
        }
        // The server still gets this one-day range even when the working list had an entry for the
        // day already.
        changeExcludes.clear()
        changeExcludes.add(exclude)
        schedulesListData.excludes = excludes
    }

    private fun deleteOneDay() {
        // Chooses the action in order: repeating and isDelete true, meaning only this day is left,
        // deletes everything; repeating otherwise excludes the day; a one-off schedule is deleted
        // for owner or admin roles, excluded for attendee_admin, deleted if isOwner, and otherwise
        // the invitation is rejected.
        if (schedulesListData.repeatType != "none" && isDelete(choiceDay,choiceDay)){
            deleteSchedules()
        } else if (schedulesListData.repeatType != "none") {
            initExcludes()
            excludesSchedules()
        }  else if (schedulesListData.scheduleRole == "owner" || schedulesListData.scheduleRole == "admin") {
            deleteSchedules()
        } else if (schedulesListData.scheduleRole == "attendee_admin") {
            initExcludes()
            excludesSchedules()
        } else if (isOwner){
            deleteSchedules()
        } else {
            refuseSchedules()
        }
    }

    /**
     * 排除日程
     */
    private fun excludesSchedules() {
        // Always keyed by the row id with type "id", whatever typeId holds.
        CalendarService.excludesSchedules(ctxApp, schedulesListData.id, "id", changeExcludes,
                object : BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(response: BasicResponseJSON?) {
                // A null response is ignored and the dialog stays open; only a non-null one syncs
                // the local store with the updated excludes and finishes the host activity.
                response?.let {
                    CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData, null)
                    AtworkToast.showToast("删除成功")
                    dismiss()
                    fragment.activity?.finish()
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }
        })
    }


    /**
     * 是否删除
     */
    private fun isDelete(beginDate: Long, endDate:Long): Boolean {
        // Returns true when beginDate is the schedule's first day and the last remaining day,
        // found as described below, equals endDate.
        var endTime=endDate
        if (schedulesListData.excludes!=null && schedulesListData.excludes.isNotEmpty()) {
            // Sorts schedulesListData.excludes in place by end time, so the list order seen by
            // later code changes too.
            Collections.sort(
                    schedulesListData.excludes,
                    Comparator<ExcludeBaseData> { a, b -> a.endTime.compareTo(b.endTime) })
            // Any exclude that reaches the schedule's end date marks where the series is cut off;
            // its begin time becomes the candidate end, and after the sort the last such match
            // wins.
            for (i in 0 until schedulesListData.excludes.size){
                if (schedulesListData.excludes[i].endTime==schedulesListData.endDate){
                    endTime=schedulesListData.excludes[i].beginTime
                }
            }
        }

        // Offsets the cut-off by -1 with getLaterDay and formats the result as yyyyMMdd, so
        // endDate must use that numeric form to be equal.
        val laterDay = CalendarDateUtil.getLaterDay(endTime.toString(), -1)
        val later = TimeUtil.getStringForMillis(laterDay, "yyyyMMdd")
            .toLong()
        return schedulesListData.beginDate == beginDate && later == endDate
    }


    /**
     * 删除日程
     */
    private fun deleteSchedules() {
        // Uses scheduleId and typeId as chosen in init, so an owner deletes by the row id.
        CalendarService.deleteSchedules(ctxApp, scheduleId, typeId,
                object : BaseNetWorkListener<BasicResponseJSON> {
                    override fun onSuccess(response: BasicResponseJSON?) {
                        response?.let {
                            // Marked disabled locally rather than removed, then written to the
                            // local store.
                            schedulesListData.disabled=true
                            CalendarDataManager.getInstance().syncInsertSchedules(schedulesListData, null)
                            AtworkToast.showToast("删除成功")
                            dismiss()
                            fragment.activity?.finish()
                        }
                    }

                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(reason)
                    }
                })
    }

    /**
     * 重新拒绝邀请
     */
    private fun refuseSchedules() {
        // Rejection is sent as a status change, not as a delete.
        val body = StatusScheduleRequest()
        body.status = "rejected"
        // context!! throws if the dialog is no longer attached when the user clicks; the id is
        // always schedulesListData.scheduleId, while typeId may already be "id".
        CalendarService.postChangeReminderSchedules(context!!, schedulesListData.scheduleId, typeId, body,
                object : BaseNetWorkListener<BasicResponseJSON> {
                    override fun networkFail(reason: NetWorkFailReason) {
                        ErrorHandleUtil.handleError(reason)
                    }

                    override fun onSuccess(basicResponseJSON: BasicResponseJSON?) {
                        basicResponseJSON?.let {
                            ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
                            AtworkToast.showToast("拒绝日程成功")
                            // Only the attendee status of this schedule is updated locally, keyed
                            // by the row id.
                            CalendarDataManager.getInstance().syncInsertSchedulesAttendeesData(schedulesListData.id, "rejected")
                            dismiss()
                            fragment.activity?.finish()
                        }
                    }
                })
    }

}
