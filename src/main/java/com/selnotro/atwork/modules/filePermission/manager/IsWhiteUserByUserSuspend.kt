/*
 * Queries the file-permission scope for "chat_file" and the given user, storing the boolean answer
 * in a shared holder.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.modules.filePermission.remote.remoteQueryFilePermissionScopeSync
import com.w6s.ctxApp
import kotlin.jvm.internal.Ref

private suspend fun isWhiteUserByUserSuspend(hasPermission: Ref.BooleanRef, userId: String) {
    // The answer goes into the Ref holder because this function returns Unit.
    hasPermission.element = remoteQueryFilePermissionScopeSync(
        ctxApp, UrlConstantManager.getInstance().filePermissionScope, "chat_file", userId
    )

}
