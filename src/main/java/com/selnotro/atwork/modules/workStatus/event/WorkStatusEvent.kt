@file:JvmName("WorkStatusEvent")

package com.selnotro.atwork.modules.workStatus.event

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.w6s.ctxApp

/** A work status of the user was made or changed; the extra (keyed by the class's name) is the status now. */
const val EVENT_NEW_OR_UPDATE_WORK_STATUS = "EVENT_NEW_OR_UPDATE_WORK_STATUS"

fun dispatchNewOrUpdateWorkStatusEvent(workStatus: UserWorkStatus) {
    val intent = Intent(EVENT_NEW_OR_UPDATE_WORK_STATUS)
    intent.putExtra(UserWorkStatus::class.java.toString(), workStatus)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
}
