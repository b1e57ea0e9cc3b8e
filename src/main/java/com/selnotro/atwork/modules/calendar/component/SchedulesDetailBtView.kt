/*
 * A horizontal row of equal-width text buttons, rebuilt by setShowType from the schedule and the
 * login user's id. Edit opens the schedule editor. Delete and quit both open the quit dialog, and
 * reject opens its own dialog. Accept posts the answer to the server. On success it updates the
 * schedule object, the local store and the fragment, then rebuilds the row from the changed data.
 * choiceDay is only passed along.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.fragment.SchedulesDetailFragment
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The buttons under a schedule's detail, by the login user's part in it: its owner and admins
 * edit or delete it; an attendee who has not answered accepts or rejects it; one who has accepted
 * may quit it, one who rejected may still accept. Sharers get no buttons.
 */
class SchedulesDetailBtView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The labels of the buttons shown now, in order. */
    val buttonLabels: List<String>
        get() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    init {
        orientation = HORIZONTAL
    }

    fun setShowType(data: SchedulesListData, choiceDay: Long, fragment: SchedulesDetailFragment) {
        // Old buttons are cleared first, so calling this again after an answer replaces the row
        // instead of adding to it.
        removeAllViews()
        val me = LoginUserInfo.getInstance().getLoginUserId(context)
        val role = data.scheduleRole
        // A sharer gets an empty, GONE row. The other branches leave visibility as it already is.
        if ("sharer" == role) {
            visibility = GONE
            return
        }
        // Ownership comes from the owner's id matching the login user, or from the role alone. An
        // "owner" or "admin" role therefore gets edit and delete even when ownerData is null.
        val isOwner = data.ownerData?.userId == me || "owner" == role || "admin" == role
        // The user's own attendee entry wins. With no entry, or no attendees at all, the
        // schedule's overall status is used. For example, an own entry of "rejected" shows only
        // accept, whatever data.status says.
        val myStatus = data.attendees?.firstOrNull { it.userId == me }?.status ?: data.status
        // Branches are tried in order, so an owner sees edit and delete whatever they answered.
        // Any other status, including null, counts as unanswered and gets accept and reject.
        when {
            isOwner || "attendee_admin" == role -> {
                addButton("编辑") { edit(data, choiceDay, fragment) }
                addButton("删除") { quit(data, choiceDay, fragment) }
            }
            "accepted" == myStatus || "all_accepted" == myStatus -> addButton("退出日程") { quit(data, choiceDay, fragment) }
            "rejected" == myStatus -> addButton("接受") { accept(data, choiceDay, fragment) }
            else -> {
                addButton("接受") { accept(data, choiceDay, fragment) }
                addButton("拒绝") {
                    RefuseSchedulesPopDialog(data, choiceDay, fragment).show(fragment.childFragmentManager, "RefuseSchedulesPopDialog")
                }
            }
        }
    }

    private fun addButton(label: String, onClick: () -> Unit) {
        val button = TextView(context)
        button.text = label
        button.gravity = Gravity.CENTER
        button.setPadding(0, 32, 0, 32)
        button.setOnClickListener { onClick() }
        // Width 0 with weight 1 gives each button an equal share, so two buttons take half the row
        // each.
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun edit(data: SchedulesListData, choiceDay: Long, fragment: SchedulesDetailFragment) {
        // The editor gets the schedule, the "SCHEDULES_UPDATE" marker and choiceDay under two
        // separate keys.
        val intent = NewSchedulesActivity.getIntent(context)
            .putExtra("SCHEDULES_DATA", data)
            .putExtra("SCHEDULES_UPDATE", "SCHEDULES_UPDATE")
            .putExtra("SCHEDULES_DAY_DATA", choiceDay)
            .putExtra("CHOICE_DAY_TIME", choiceDay)
        fragment.startActivity(intent)
    }

    private fun quit(data: SchedulesListData, choiceDay: Long, fragment: SchedulesDetailFragment) {
        // This is true only when attendees is non-null and every entry has accepted. An empty list
        // also gives true, because all on an empty list is true, while null gives false.
        val isAllAccept = data.attendees?.all { "accepted" == it.status || "all_accepted" == it.status } ?: false
        QuitSchedulesPopDialog(isAllAccept, data, choiceDay, fragment).show(fragment.childFragmentManager, "QuitSchedulesPopDialog")
    }

    private fun accept(data: SchedulesListData, choiceDay: Long, fragment: SchedulesDetailFragment) {
        val request = StatusScheduleRequest()
        request.status = "accepted"
        // Posts the status change for data.scheduleId. Nothing changes locally until the server
        // answers.
        CalendarService.postChangeReminderSchedules(context, data.scheduleId, "schedule_id", request, object : BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(t: BasicResponseJSON?) {
                val me = LoginUserInfo.getInstance().getLoginUserId(context)
                data.status = "accepted"
                // Status is set both on the schedule and on the user's own attendee entry.
                // setShowType then reads "accepted" whichever one it uses, and the rebuilt row
                // shows quit.
                data.attendees?.filter { it.userId == me }?.forEach { it.status = "accepted" }
                CalendarDataManager.getInstance().syncInsertSchedulesAttendeesData(data.id, "accepted")
                fragment.onScheduleAnswered()
                AtworkToast.showToast("已接受")
                // The row is rebuilt only while the fragment is still added, because the answer
                // can arrive after the fragment has left.
                if (fragment.isAdded) setShowType(data, choiceDay, fragment)
            }

            override fun networkFail(reason: NetWorkFailReason) {
                // On failure nothing local changes, and the buttons stay as they were.
                ErrorHandleUtil.handleError(reason)
            }
        })
    }
}
