// Stand-in for the smart-lock (Deling) device SDK: there is no lock hardware here, so a scan finds
// no lock and every lock action answers that its lock was not found.
package com.selnotro.atwork.modules.deling

import android.content.Context
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingDeviceAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction

object DelingManager {

    const val ERROR_ILLEGAL_ARGUMENTS = 1
    const val ERROR_LOCK_NOT_FOUND = 2

    /** Hears how a lock call ended. */
    interface DelingCallback<T> {
        fun onSuccess(result: T)

        fun onFailure(errorCode: Int, errorMsg: String)
    }

    /** The ids of the locks in reach (none without lock hardware). */
    fun scanDevices(context: Context, callback: DelingCallback<List<String>>) = callback.onSuccess(emptyList())

    fun openDoor(context: Context, action: DelingOpenDoorAction, callback: DelingCallback<Boolean>) = withLock(action, callback) { true }

    /** The lock's open records, as (record id, time) pairs. */
    fun getLockRecords(context: Context, action: DelingReadRecordsAction, callback: DelingCallback<List<Pair<String, Long>>>) =
        withLock(action, callback) { emptyList() }

    fun deleteLockRecords(context: Context, action: DelingDeleteRecordsAction, callback: DelingCallback<Boolean>) = withLock(action, callback) { true }

    private fun <T> withLock(action: DelingDeviceAction, callback: DelingCallback<T>, onLock: () -> T) {
        when {
            !action.isLegal() -> callback.onFailure(ERROR_ILLEGAL_ARGUMENTS, "device_id is required")
            action.deviceId !in scannedDevices() -> callback.onFailure(ERROR_LOCK_NOT_FOUND, "lock ${action.deviceId} not found")
            else -> callback.onSuccess(onLock())
        }
    }

    private fun scannedDevices(): List<String> = emptyList()
}
