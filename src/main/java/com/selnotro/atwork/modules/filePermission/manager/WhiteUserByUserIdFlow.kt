/*
 * Cold flow that, on each collection, calls isWhiteUserByUserSuspend and emits its one result.
 */
package com.selnotro.atwork.modules.filePermission.manager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun FilePermissionManager.isWhiteUserByUserIdFlow(userId: String): Flow<Boolean> {
    return flow {
        emit(isWhiteUserByUserSuspend(userId))
    }
}
