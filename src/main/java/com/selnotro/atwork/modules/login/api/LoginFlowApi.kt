/*
 * Implements ILoginFlowApi by forwarding login-flow provider registration to LoginFlowOwner and
 * lifecycle-observer registration to LoginLifecycleOwner, keeping no state of its own. The two
 * handleTokenError overloads wrap an error code in NetWorkFailReason and return whatever
 * ErrorHandleUtil.handleBaseError reports.
 */
package com.selnotro.atwork.modules.login.api

import android.content.Context
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * The annotation publishes this class as the ILoginFlowApi service for the component library.
 */
@ServiceAnno(ILoginFlowApi::class)
class LoginFlowApi : ILoginFlowApi {
    override fun registerLoginFlowProvider(name: String, loginFlowProvider: ILoginFlowProvider) {
        LoginFlowOwner.registerLoginFlowProvider(name, loginFlowProvider)
    }

    override fun registerLoginLifecycleObserver(
        lifecycleOwner: Context?,
        key: String,
        loginLifecycleObserver: ILoginLifecycleObserver
    ) {
        // The context may be null and is passed on untouched together with the key.
        LoginLifecycleOwner.registerObserver(lifecycleOwner, key, loginLifecycleObserver)
    }

    /**
     * Always reports the fixed code 10013 with no message.
     */
    fun handleTokenError(): Boolean {
        return ErrorHandleUtil.handleBaseError(NetWorkFailReason(10013))
    }

    /**
     * Same path as above, but with the caller's code and optional message.
     */
    fun handleTokenError(errorCode: Int, msg: String?): Boolean {
        return ErrorHandleUtil.handleBaseError(NetWorkFailReason(errorCode, msg))
    }
}
