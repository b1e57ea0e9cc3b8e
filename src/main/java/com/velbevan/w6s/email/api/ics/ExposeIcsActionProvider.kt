package com.velbevan.w6s.email.api.ics

import android.content.Context

/**
 * Lets the host app act on an invitation reply (accept, decline, ...) before the mail is sent.
 */
interface ExposeIcsActionProvider {
    suspend fun handle(context: Context, icsAction: ExposeIcsAction, icsData: ExposeIcsData): ExposeIcsActionRemoteResult
}
