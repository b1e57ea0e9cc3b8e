package com.selnotro.atwork.utils

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Tells the user what went wrong with a request: a network failure (no answer, code -1) as "no
 * network", any other failure by the server's message, or a general error text when there is none.
 */
object ErrorHandleUtil {

    /** The part of the app a failure comes from; named in the log. */
    enum class Module {
        App, Group, Login, Voip
    }

    private const val TAG = "[error]"

    private fun toReason(throwable: Throwable?): NetWorkFailReason = when (throwable) {
        is HttpResultException -> NetWorkFailReason(throwable.errorCode, throwable.errorMsg)
        null -> NetWorkFailReason()
        else -> NetWorkFailReason(-1, throwable.message)
    }

    /**
     * Handles the failures every request can meet. Returns true when this was one of them (and
     * the user was told, unless [showToast] is false).
     */
    @JvmStatic
    @JvmOverloads
    fun handleBaseError(reason: NetWorkFailReason?, showToast: Boolean = true): Boolean {
        val code = reason?.errorCode ?: -1
        if (code == -1) {
            if (showToast) {
                AtworkToast.showResToast(R.string.network_not_avaluable)
            }
            return true
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun handleBaseError(throwable: Throwable?, showToast: Boolean = true): Boolean =
        handleBaseError(toReason(throwable), showToast)

    @JvmStatic
    fun handleError(reason: NetWorkFailReason?) {
        LogUtil.e(TAG, "request failed: $reason")
        if (handleBaseError(reason)) {
            return
        }
        val message = reason?.errorMsg
        if (message.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.error_common)
        } else {
            AtworkToast.showToast(message)
        }
    }

    @JvmStatic
    fun handleError(throwable: Throwable?) = handleError(toReason(throwable))

    @JvmStatic
    fun handleError(module: Module, reason: NetWorkFailReason?) {
        LogUtil.e(TAG, "[$module] request failed")
        handleError(reason)
    }

    @JvmStatic
    fun handleError(module: Module, throwable: Throwable?) = handleError(module, toReason(throwable))
}
