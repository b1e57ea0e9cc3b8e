package com.prirator.exception

import com.prirator.R
import com.prirator.utli.toastMessage
import com.w6s.ctxApp

/**
 * A refused or failed document space call: the server's status (or the HTTP code) and message.
 */
class DocError(val errorCode: Int, val errorMessage: String?) : Exception(errorMessage) {

    /**
     * Tells the user: the server's message when it gave one, else the plain failure.
     */
    fun showCommonErrorToast() {
        toastMessage(errorMessage?.takeIf { it.isNotBlank() } ?: ctxApp.getString(R.string.doc_ops_fail))
    }
}
