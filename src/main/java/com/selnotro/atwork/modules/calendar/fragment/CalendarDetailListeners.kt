package com.selnotro.atwork.modules.calendar.fragment

import android.graphics.Color
import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.modules.calendar.component.ColorChoicePopDialog
import com.selnotro.atwork.modules.calendar.component.ShareUserStatePopDialog
import com.selnotro.atwork.modules.calendar.component.TextChangePopDialog

/** A new colour for the calendar: shown and sent. */
class ColorChoiceItemClickListener(private val fragment: CalendarDetailFragment) : ColorChoicePopDialog.ColorChoiceClick {
    override fun onResult(color: String) {
        val calendar = fragment.calendarDetailData ?: return
        fragment.choiceColor = color
        calendar.color = color
        fragment.ivColorName.setBackgroundColor(Color.parseColor(color))
        fragment.sendUpdate()
    }
}

/** A new name for the calendar: shown and sent. */
class SummaryChangeItemClickListener(private val fragment: CalendarDetailFragment) : TextChangePopDialog.PopClick {
    override fun onResult(text: String) {
        val calendar = fragment.calendarDetailData ?: return
        calendar.summary = text
        fragment.tvName.text = text
        fragment.sendUpdate()
    }
}

/** A new description for the calendar: shown and sent. */
class RemarkChangeItemClickListener(private val fragment: CalendarDetailFragment) : TextChangePopDialog.PopClick {
    override fun onResult(text: String) {
        val calendar = fragment.calendarDetailData ?: return
        calendar.description = text
        fragment.tvSummary.text = text
        fragment.sendUpdate()
    }
}

/**
 * A share's role changed, or the share was removed: the dialog changes the shares list itself
 * (removing only after this call), so the list is shown and sent once the dialog is done with it.
 */
class ShareUserStateItemClickListener(private val fragment: CalendarDetailFragment) : ShareUserStatePopDialog.StateClick {
    override fun onResult(sharesDataList: ArrayList<CalendarSharesData>, deleteData: CalendarSharesData) {
        Handler(Looper.getMainLooper()).post {
            fragment.sharesData = sharesDataList
            fragment.shareUserAdapter.updateData(sharesDataList)
            fragment.sendUpdate()
        }
    }
}

/** Clips the colour mark to a circle. */
class ColorNameOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(0, 0, view.width, view.height)
    }
}

/** Once the login user is known, the people picker opens (without the user) to choose who the calendar is shared with. */
class LoginUserListener(private val fragment: CalendarDetailFragment) : UserAsyncNetService.OnQueryUserListener {
    override fun onSuccess(loginUser: User) {
        val context = fragment.context ?: return
        SelectedContactList.setContactList(fragment.mContactSelectedList)
        val action = UserSelectControlAction(isSuggestiveHideMe = true)
        fragment.startActivityForResult(UserSelectActivity.getIntent(context, action), fragment.SELECT_SHARE)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        ErrorHandleUtil.handleError(reason)
    }
}
