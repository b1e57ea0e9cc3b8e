package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.UserManager
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.ctxApp
import com.w6s.runOnMainThread

/** Looking up several contacts at once. */
object ContactQueryHelper {

    /**
     * Looks up the users with these ids (device first, then server) in the background and gives
     * the ones found, in the order of [ids], to [block] on the main thread. [domainId] empty means
     * the users' own domain.
     */
    @JvmStatic
    fun queryContactsWithParticipant(context: Context?, ids: List<String>, domainId: String, block: (MutableList<ShowListItem>) -> Unit) {
        val ctx = context ?: ctxApp
        AsyncTaskThreadPool.getInstance().execute {
            val users: MutableList<ShowListItem> = ids.mapNotNull {
                UserManager.getInstance().queryUserInSyncByUserId(ctx, it, domainId.ifEmpty { null })
            }.toMutableList()
            runOnMainThread { block(users) }
        }
    }
}
