package com.selnotro.atwork.modules.main.helper

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusActivity

/** What a tap on an entry of the main screen's entry rows and pop-ups does. */
object MainFabPopupHelper {

    /**
     * Opens the screen of the tapped entry's [action], tapped on [parentLayout] from [view]; an
     * entry without a screen in this build does nothing.
     */
    @JvmStatic
    fun handleItemClick(activity: FragmentActivity, action: MainFlowEntryAction?, parentLayout: MainParentLayout, view: View) {
        when (action) {
            MainFlowEntryAction.ANONYMITY_CHAT -> activity.startActivity(AnonymityChatListActivity.getIntent(activity))
            MainFlowEntryAction.CALENDAR -> activity.startActivity(CalendarActivity.getIntent(activity))
            MainFlowEntryAction.WORK_STATUS -> WorkStatusActivity.startActivity(activity)
            MainFlowEntryAction.CREATE_NEW_ORG, MainFlowEntryAction.APPLY_TO_JOIN_ORG ->
                activity.startActivity(Intent(activity, AddOrCreateOrganizationActivity::class.java))
            else -> {}
        }
    }
}
