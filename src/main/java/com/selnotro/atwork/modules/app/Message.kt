/*
 * Finds the app behind a chat message. Only bot or app senders are looked up, by sender id and org
 * code, with a null org code sent as empty; any other sender gives null.
 */
package com.selnotro.atwork.modules.app

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.queryAppOrNullSuspend

suspend fun ChatPostMessage.deriveApp(context: Context): App? = if (ParticipantType.Bot == mFromType || ParticipantType.App == mFromType) {
    AppManager.getInstance().queryAppOrNullSuspend(context, from, mOrgId.orEmpty())
} else {
    null
}
