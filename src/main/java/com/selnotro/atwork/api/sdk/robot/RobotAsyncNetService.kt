package com.selnotro.atwork.api.sdk.robot

/** Callbacks of the voice assistant's background work. */
object RobotAsyncNetService {

    /** Told, on the main thread, whether the instructions were fetched and stored. */
    interface OnSqlListener {
        fun onCallback(isSuccess: Boolean)
    }
}
