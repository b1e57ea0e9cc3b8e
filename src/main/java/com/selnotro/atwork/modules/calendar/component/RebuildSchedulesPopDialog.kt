/*
 * Asks whether an edit to a schedule applies to one day or to the whole series, then sends the
 * update, stores the returned schedules and finishes the host activity. init chooses which id to
 * send and its type: the schedule's id with "id" when the logged-in user owns it, otherwise
 * scheduleId with "schedule_id". Both choice buttons rewrite fields of the shared request before
 * calling updateSchedules. isSending blocks further taps from the first tap until the network
 * callback clears it.
 */
package com.selnotro.atwork.modules.calendar.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.utils.ErrorHandleUtil

class RebuildSchedulesPopDialog(
    private val request: NewSchedulesRequest,
    private val schedulesListData: SchedulesListData,
    private val activity: Activity
) : BasicUIDialogFragment() {
    private lateinit var tvCancel: TextView
    private lateinit var tvRebuild: TextView
    private lateinit var tvRebuildAll: TextView
    private lateinit var rlItem: RelativeLayout
    /**
     * Set true on a choice tap and reset in both callbacks, so only one update request is in
     * flight at a time.
     */
    private var isSending = false
    /**
     * Captured before any button changes the request: if a today-only attempt fails after setting
     * endDate to beginDate, the all-occurrences button restores these values.
     */
    private val originalEndDate = request.endDate
    private val originalRepeatType = request.repeatType
    private val scheduleId: String
    /**
     * Default type for owners; init switches it to "schedule_id" for schedules owned by someone
     * else.
     */
    private var type = "id"

    init {
        // Compares the schedule owner's userId with the logged-in user id to pick the identifier
        // the server expects.
        scheduleId = if (schedulesListData.ownerData.userId == LoginUserInfo.getInstance()
                .getLoginUserId(context)
        ) {
            schedulesListData.id
        } else {
            type = "schedule_id"
            schedulesListData.scheduleId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.component_rebuild_pop, null)
        tvRebuild = view.findViewById(R.id.tvRebuild)
        tvRebuildAll = view.findViewById(R.id.tvRebuildAll)
        tvCancel = view.findViewById(R.id.tvCancel)
        rlItem = view.findViewById(R.id.rlItem)
        initView()
        registerListener()
        return view
    }


    private fun initView() {
    }

    private fun registerListener() {
        // A tap on the outer item area closes the dialog without sending anything.
        rlItem.setOnClickListener { dismiss() }
        tvRebuild.setOnClickListener {
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            // Today-only turns the edit into a single non-repeating occurrence: the end date
            // becomes the begin date and the repeat type becomes "none".
            request.updateTodayOnly = true
            request.endDate = request.beginDate
            request.repeatType = "none"
            updateSchedules()
        }
        tvRebuildAll.setOnClickListener {
            if (isSending) {
                return@setOnClickListener
            }
            isSending = true
            request.updateTodayOnly = false
            request.endDate = originalEndDate
            request.repeatType = originalRepeatType
            updateSchedules()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun updateSchedules() {
        CalendarService.postUpdateSchedules(
            context!!,
            scheduleId,
            type,
            request,
            object : BaseNetWorkListener<SchedulesListResponse> {
                override fun onSuccess(schedulesListResponse: SchedulesListResponse?) {
                    // The guard is cleared before the body is checked, so a null response still
                    // allows another tap.
                    isSending = false
                    if (schedulesListResponse != null) {
                        // Each returned schedule is marked "all_accepted", saved locally and
                        // announced by a local broadcast carrying its id. The toast and finish
                        // happen only for a non-null response.
                        for (item in schedulesListResponse.result) {
                            item.status = "all_accepted"
                            CalendarDataManager.getInstance().syncInsertSchedules(item)
                            val intent =
                                Intent("SCHEDULES_CHANGE_ID_DATA")
                            intent.putExtra("SCHEDULES_CHANGE_ID", item.id)
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                        }
                        AtworkToast.showToast(activity.getString(R.string.schedules_save_suc))
                        activity.finish()
                    }
                }

                // On failure the dialog stays open with the guard cleared, and the request keeps
                // whatever fields the last button set.
                override fun networkFail(reason: NetWorkFailReason) {
                    isSending = false
                    ErrorHandleUtil.handleError(reason)
                }
            })
    }
}
