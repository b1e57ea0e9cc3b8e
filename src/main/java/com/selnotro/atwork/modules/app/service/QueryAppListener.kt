/*
 * Bridges AppManager's callback into a producer channel: success sends one App and then closes,
 * and network failure closes it with an HttpResultException built from the reason's code and
 * message.
 */
package com.selnotro.atwork.modules.app.service

import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.manager.AppManager
import kotlinx.coroutines.channels.ProducerScope

internal class QueryAppListener(private val producerScope: ProducerScope<App>) : AppManager.GetAppFromMultiListener {
    override fun onSuccess(app: App) {
        // A failed send is ignored.
        producerScope.trySend(app).isSuccess
        producerScope.close()
    }

    override fun networkFail(reason: NetWorkFailReason) {
        producerScope.close(HttpResultException(reason.errorCode, reason.errorMsg))
    }
}
