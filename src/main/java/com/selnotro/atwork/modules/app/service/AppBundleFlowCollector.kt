/*
 * Forwards, for each App emitted upstream, its first bundle whose id equals bundleId, or null when
 * none matches.
 */
package com.selnotro.atwork.modules.app.service

import com.selnotro.atwork.infrastructure.model.app.App
import kotlinx.coroutines.flow.FlowCollector

class AppBundleFlowCollector<T>(private val collector: FlowCollector<Any?>,
                                 private val bundleId: String) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any non-App value fails this cast.
        val app = value as App
        val target = app.mBundles.firstOrNull {
            it.id == bundleId
        }

        collector.emit(target)
    }
}
