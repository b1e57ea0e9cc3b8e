/*
 * Emits into a Boolean flow whether the domain's receive-image permission list grants
 * RECEIVE_IMAGE, passing no message to the check.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitReceiveImagePermission(showErrorToast: Boolean) {
    val permissionList = DomainSettingsManager.getInstance().receiveImagePermission
    emit(FilePermissionManager.hasPermission(permissionList, FilePermissionType.RECEIVE_IMAGE, showErrorToast, null))
}
