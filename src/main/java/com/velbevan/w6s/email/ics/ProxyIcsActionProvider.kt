/*
 * Bridges k9 calendar invitation handling to an ExposeIcsActionProvider. The action and ICS data
 * are converted to exposed types and handled by the delegate, and its exposed result is converted
 * back.
 */
package com.velbevan.w6s.email.ics

import android.content.Context

import com.velbevan.w6s.email.api.ics.ExposeIcsActionProvider
import com.velbevan.w6s.email.ics.transfer.transfer
import com.melletix.k9.calendar.IcsActionRemoteResult
import com.melletix.k9.calendar.IcsData
import com.melletix.k9.calendar.spi.IIcsActionProvider
import com.melletix.k9.mail.calendar.IcsAction

class ProxyIcsActionProvider(
    private val exposeIcsActionProvider: ExposeIcsActionProvider
): IIcsActionProvider {

    override suspend fun handle(context: Context, icsAction: IcsAction, icsData: IcsData): IcsActionRemoteResult {
        // Context passes through unchanged; only the action and the data are converted.
        return exposeIcsActionProvider.handle(
            context,
            icsAction.transfer(),
            icsData.transfer()
        ).transfer()
    }

}
