/*
 * Launches the people picker through UserSelectActivity.getIntent. The result is read from the
 * shared SelectedContactList, not from the returned intent's extras; any result other than OK
 * gives an empty list.
 */
package com.selnotro.atwork.modules.group.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

/** Opens the people picker with the action; the result is the people picked (none when cancelled). */
class UserSelectActivityResultContract : ActivityResultContract<UserSelectControlAction, List<ShowListItem>>() {

    override fun createIntent(context: Context, input: UserSelectControlAction): Intent =
        UserSelectActivity.getIntent(context, input)

    /**
     * Copied into a new list, so the caller gets its own list rather than the shared one.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<ShowListItem> =
        if (Activity.RESULT_OK == resultCode) ArrayList(SelectedContactList.getContactList()) else emptyList()
}
