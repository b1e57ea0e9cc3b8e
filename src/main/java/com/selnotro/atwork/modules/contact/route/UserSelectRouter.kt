/*
 * Registers a user-selection result contract on the caller and launches it right away with the
 * action built by the lambda, passing the selected list items to block when a result arrives.
 */
package com.selnotro.atwork.modules.contact.route

import androidx.activity.result.ActivityResultCaller

import com.velbevan.ktx.activity.registerActivityResultDirectly
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.group.activity.UserSelectActivityResultContract
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

fun ActivityResultCaller.routeUserSelect(action: () -> UserSelectControlAction, block: (List<ShowListItem>) -> Unit) {
    val resultCaller = registerActivityResultDirectly(contract = UserSelectActivityResultContract()) {
        block(it)
    }

    // The action is built only after registration.
    resultCaller.launch(action())
}
