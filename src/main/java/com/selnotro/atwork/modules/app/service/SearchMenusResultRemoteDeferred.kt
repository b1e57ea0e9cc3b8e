/*
 * Runs a blocking menu search for a keyword as a suspend call and returns the raw HttpResult.
 */
package com.selnotro.atwork.modules.app.service

import android.content.Context
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.net.HttpResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchMenusResultRemoteDeferred(private val context: Context,
                                       private val kw: String) {
    suspend operator fun invoke(): HttpResult {
        // Moves the synchronous network call off the caller's thread.
        return withContext(Dispatchers.IO) {
            AppSyncNetService.getInstance().searchAppMenuSync(context, kw)
        }
    }
}
