/*
 * Runs the app store's install-or-remove call off the main thread and reports the outcome through
 * a listener. The request is built from the arguments, and the blocking call runs on the IO
 * dispatcher inside a scope obtained from the passed context. The listener then gets either the
 * parsed response or a failure reason made from the server's error code and message.
 */
package com.selnotro.atwork.api.sdk.app

import android.content.Context
import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppRemoteRequest
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppRemoteResponse
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app store's calls that answer through a listener on the main thread.
 */
class AppAsyncNetService(private val context: Context) {

    interface AddOrRemoveAppListener {
        fun addOrRemoveSuccess(json: InstallOrRemoveAppRemoteResponse)

        fun networkFail(reason: NetWorkFailReason)
    }

    interface SearchAppBundlesListener {
        fun searchSuccess(kw: String, apps: List<App>, appBundles: List<AppBundles>)
    }

    fun asyncInstallOrRemoveAppFromRemote(
        context: Context,
        orgCode: String?,
        entrances: List<InstallOrDeleteAppRemoteRequest.AppEntrances>,
        install: Boolean,
        manual: Boolean,
        listener: AddOrRemoveAppListener
    ) {
        val request = InstallOrDeleteAppRemoteRequest.createInstance(entrances, orgCode, install, manual)
        // Launched on Main so that both listener callbacks run on the main thread; only the
        // network call itself is moved to IO by withContext.
        getCoroutineScope(context).launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) { installOrRemoveAppFromRemoteResponseSync(context, request) }
                listener.addOrRemoveSuccess(response)
            } catch (e: HttpResultException) {
                // Only HttpResultException is caught here, and its error code and message are
                // handed to networkFail unchanged.
                listener.networkFail(NetWorkFailReason(e.errorCode, e.errorMsg))
            }
        }
    }
}
