package com.selnotro.atwork.api.sdk.auth

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

/** Asynchronous login requests: their listeners. */
object LoginAsyncNetService {

    /** Answer of a password check: [onAuth] when the server answered, [networkFail] otherwise. */
    interface OnAuthListener {

        fun onAuth(result: Boolean)

        fun networkFail(reason: NetWorkFailReason)
    }
}
