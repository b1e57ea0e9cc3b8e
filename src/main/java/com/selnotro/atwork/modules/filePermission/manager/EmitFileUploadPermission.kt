/*
 * Reads the domain's fileUploadPermission setting, checks it with
 * FilePermissionManager.hasPermission for the UPLOAD type, and emits the resulting Boolean to this
 * collector, suspending while emit does.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitFileUploadPermission(showErrorToast: Boolean) {
    val fileUploadPermission = DomainSettingsManager.getInstance().fileUploadPermission
    emit(FilePermissionManager.hasPermission(fileUploadPermission, FilePermissionType.UPLOAD, showErrorToast, null))
}
