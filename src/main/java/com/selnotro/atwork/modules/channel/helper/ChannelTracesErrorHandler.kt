/*
 * Handles a flow error by printing the throwable's stack trace, without emitting anything to the
 * collector.
 */
package com.selnotro.atwork.modules.channel.helper

import com.selnotro.atwork.api.sdk.net.HttpResult

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelTracesErrorHandler {
    suspend operator fun invoke(it: FlowCollector<HttpResult>, e: Throwable) {
        e.printStackTrace()
    }
}
