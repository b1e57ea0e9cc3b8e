package com.selnotro.atwork.manager

import androidx.annotation.DrawableRes
import com.selnotro.atwork.R
import java.util.concurrent.ConcurrentHashMap

/** Who is online, as the server last reported. */
class OnlineManager private constructor() {

    private val onlineUsers = ConcurrentHashMap.newKeySet<String>()

    /** Records the users the server reports as online (replacing the earlier report). */
    fun updateOnlineUsers(userIds: Collection<String>) {
        onlineUsers.clear()
        onlineUsers.addAll(userIds)
    }

    /** The dot shown before the name: online or offline. */
    @DrawableRes
    fun getOnlineStatusShowRes(userId: String?): Int =
        if (userId != null && userId in onlineUsers) R.mipmap.icon_status_online else R.mipmap.icon_status_offline

    companion object {
        private val sInstance = OnlineManager()

        @JvmStatic
        fun getInstance(): OnlineManager = sInstance
    }
}
