package com.selnotro.atwork.utils

import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.ctxApp
import com.w6s.runOnMainThread

/** Names of people as the app shows them. */
object ContactShowNameHelper {

    /**
     * The user's shown name; the params' fail name when the user can't be found. With a title
     * holder ("%s ..."), the name is put into it. Blocking.
     */
    @JvmStatic
    fun getReadableNameSync(params: SetReadableNameParams): String {
        val userId = params.mUserId
        val name = if (userId.isNullOrEmpty()) null
        else UserManager.getInstance().queryUserInSyncByUserId(ctxApp, userId, params.mDomainId)?.showName?.takeIf { it.isNotEmpty() }
        val readable = name ?: params.mFailName ?: userId ?: ""
        val holder = params.mTitleHolder
        return if (holder.isNullOrEmpty()) readable else String.format(holder, readable)
    }

    /** Looks the name up in the background and shows it in the params' text view. */
    @JvmStatic
    fun setReadableNames(params: SetReadableNameParams) {
        val textView = params.mTextView ?: return
        val key = "${params.mUserId}@${params.mDomainId}"
        textView.tag = key
        AsyncTaskThreadPool.getInstance().execute {
            val name = getReadableNameSync(params)
            runOnMainThread {
                if (textView.tag == key) {
                    textView.text = name
                }
            }
        }
    }
}
