package com.selnotro.atwork.api.sdk.users

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.infrastructure.model.user.User

/** The answers of the user queries that run in the background. */
class UserAsyncNetService private constructor() {

    /** Hears, on the main thread, the user that was asked for, or why it could not be had. */
    interface OnQueryUserListener : BaseNetWorkListener<User>

    companion object {
        private val sInstance = UserAsyncNetService()

        @JvmStatic
        fun getInstance(): UserAsyncNetService = sInstance
    }
}
