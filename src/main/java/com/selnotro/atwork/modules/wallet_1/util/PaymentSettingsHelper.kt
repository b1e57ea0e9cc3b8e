/*
 * Caches payment settings in memory: until a value is stored, the settings request flow is used,
 * with responses lacking settings skipped and each emitted value stored.
 */
package com.selnotro.atwork.modules.wallet_1.util

import android.content.Context

import com.selnotro.atwork.api.sdk.wallet_1.responseJson.PaymentSettings
import com.selnotro.atwork.modules.wallet_1.service.getPaySettingsFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

object PaymentSettingsHelper {

    private var paymentSettings: PaymentSettings? = null

    fun getPaymentSettingsFlow(context: Context): Flow<PaymentSettings> {
        // Stored only once a returned flow is collected.
        return paymentSettings
            ?.let { flowOf(it) }
            ?: context.getPaySettingsFlow()
                .mapNotNull { it.paymentSettings }
                .onEach { paymentSettings = it }
    }
}
