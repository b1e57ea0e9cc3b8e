package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.w6s.runOnMainThread
import java.util.concurrent.ConcurrentHashMap

/**
 * Users (people) by id: from memory, then from the database, then from the server; users fetched
 * from the server are kept in both.
 */
class UserManager private constructor() {

    private val userCache = ConcurrentHashMap<String, User>()

    /** The user as kept on the device, or null. */
    fun queryLocalUser(userId: String?): User? {
        if (userId.isNullOrEmpty()) return null
        userCache[userId]?.let { return it }
        return UserRepository.getInstance().queryUserByUserId(userId)?.also { userCache[userId] = it }
    }

    /** The user from the device, else from the server (blocking; not on the main thread). */
    fun queryUserInSyncByUserId(context: Context, userId: String?, domainId: String?): User? {
        if (userId.isNullOrEmpty()) return null
        queryLocalUser(userId)?.let { return it }
        return UserSyncNetService.getInstance().queryUserSync(context, userId, domainId)?.also { addUserToLocal(it) }
    }

    /** As [queryUserInSyncByUserId], answering [listener] on the main thread. */
    fun queryUserByUserId(context: Context, userId: String?, domainId: String?, listener: UserAsyncNetService.OnQueryUserListener) {
        AsyncTaskThreadPool.getInstance().execute {
            val user = queryUserInSyncByUserId(context, userId, domainId)
            runOnMainThread {
                if (user != null) listener.onSuccess(user) else listener.networkFail(NetWorkFailReason(-1, "user $userId not found"))
            }
        }
    }

    /** The users, in the order of [userIds]; those not on the device are fetched when [remoteIfAbsent]. */
    fun batchQueryUsersSync(context: Context, userIds: List<String>, remoteIfAbsent: Boolean): List<User> =
        userIds.mapNotNull { id ->
            if (remoteIfAbsent) queryUserInSyncByUserId(context, id, null) else queryLocalUser(id)
        }

    /** The name to show for the user; the id when the user is unknown. */
    fun getReadableName(context: Context, userId: String, domainId: String?): String =
        queryUserInSyncByUserId(context, userId, domainId)?.showName?.takeIf { it.isNotEmpty() } ?: userId

    private fun addUserToLocal(user: User) {
        if (user.mUserId.isNullOrEmpty()) return
        userCache[user.mUserId] = user
        DbThreadPoolExecutor.getInstance().execute { UserRepository.getInstance().insertUser(user) }
    }

    /** Keeps the user in memory at once and in the database in the background. */
    fun asyncAddUserToLocal(user: User) = addUserToLocal(user)

    companion object {
        private val sInstance = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = sInstance
    }
}
