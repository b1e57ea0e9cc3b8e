/*
 * Lets an invited user reject a schedule: it sends the status "rejected", records the rejection
 * locally and closes the host screen. The layout holds two alternative sections, and onCreateView
 * shows the single reject row while hiding the other. initView picks the tip text from the repeat
 * type and shows the share entry only when chat initiative is enabled. The server call identifies
 * the schedule by scheduleId, while the local update uses schedulesListData.id.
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
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.utils.ErrorHandleUtil

import java.util.ArrayList

class RefuseSchedulesPopDialog(
    private val schedulesListData: SchedulesListData,
    private val choiceDay: Long,
    private val fragment: Fragment
) :
    BasicUIDialogFragment() {
    private lateinit var llShareDelete: LinearLayout
    private lateinit var llDeleteSecond: LinearLayout
    private var deleteOneDay = true
    private val excludes = ArrayList<ExcludeBaseData>()
    private lateinit var tvDeleteSecond: TextView
    private lateinit var tvShare: TextView
    private lateinit var vDivider0: View
    private lateinit var tvTips: TextView
    private lateinit var tvCancel: TextView
    private lateinit var rlItem: RelativeLayout
    /**
     * Fixed type sent with scheduleId; unlike the rebuild dialog, no owner check chooses it.
     */
    private var typeId = "schedule_id"

    init {
        if (null != schedulesListData.excludes) {
            excludes.addAll(schedulesListData.excludes!!)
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
        val view = inflater.inflate(R.layout.component_quit_schedule_pop, null)
        rlItem = view.findViewById(R.id.rlItem)
        llDeleteSecond = view.findViewById(R.id.llDeleteSecond)
        llShareDelete = view.findViewById(R.id.llShareDelete)
        // Shows the single reject section of the shared layout and hides the share-and-delete
        // section.
        llDeleteSecond.visibility = View.VISIBLE
        llShareDelete.visibility = View.GONE
        tvTips = view.findViewById(R.id.tvDeleteSecondTips)
        tvDeleteSecond = view.findViewById(R.id.tvDeleteSecond)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvShare = view.findViewById(R.id.tvShare)
        vDivider0 = view.findViewById(R.id.vDivider0)
        initView()
        registerListener()
        return view
    }

    private fun initView() {
        // Any repeatType other than exactly "none" selects the reject-all tip.
        tvTips.text =
            if (schedulesListData.repeatType != "none") "拒绝全部日程" else "拒绝当前日程"
        tvDeleteSecond.text = "拒绝"
        // The share row and its divider follow the same chat config flag, so they always appear or
        // hide together.
        tvShare.visibility = if (AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE
        vDivider0.visibility =
            if (AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE

    }

    private fun registerListener() {
        tvDeleteSecond.setOnClickListener {
            refuseSchedules()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        rlItem.setOnClickListener { dismiss() }
    }

    private fun refuseSchedules() {
        // The request carries only the new status, "rejected".
        val request = StatusScheduleRequest()
        request.status = "rejected"
        CalendarService.postChangeReminderSchedules(
            context!!,
            schedulesListData.scheduleId,
            typeId,
            request,
            object : BaseNetWorkListener<BasicResponseJSON> {
                // On failure the dialog stays open, so the user can tap reject again.
                override fun networkFail(reason: NetWorkFailReason) {
                    ErrorHandleUtil.handleError(reason)
                }

                override fun onSuccess(basicResponseJSON: BasicResponseJSON) {
                    // On success the chat message list is refreshed and the local attendee status
                    // is set to "rejected". The dialog then closes and the host activity finishes,
                    // skipped by ?. if the fragment is no longer attached.
                    ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
                    CalendarDataManager.getInstance().syncInsertSchedulesAttendeesData(
                        schedulesListData.id,
                        "rejected"
                    )
                    AtworkToast.showToast("拒绝日程成功")
                    dismiss()
                    fragment.activity?.finish()
                }
            }
        )
    }
}
