/*
 * One method that takes an IcsAction and IcsData and returns IcsActionRemoteResult; handle
 * suspends, so callers need a coroutine.
 */
package com.melletix.k9.calendar.spi

import android.content.Context
import com.melletix.k9.calendar.IcsActionRemoteResult
import com.melletix.k9.calendar.IcsData
import com.melletix.k9.mail.calendar.IcsAction

interface IIcsActionProvider {
    suspend fun handle(context: Context, icsAction: IcsAction, icsData: IcsData): IcsActionRemoteResult
}
