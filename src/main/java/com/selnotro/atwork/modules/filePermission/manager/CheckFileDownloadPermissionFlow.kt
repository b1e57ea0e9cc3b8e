/*
 * Emits exactly one Boolean, which says whether chatPostMessage may be downloaded according to
 * FilePermissionManager.hasPermission and the domain's file download setting.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import kotlinx.coroutines.flow.FlowCollector

internal class CheckFileDownloadPermissionFlow(private val showErrorToast: Boolean, private val chatPostMessage: ChatPostMessage): suspend (FlowCollector<Boolean>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        // showErrorToast is passed on unchanged, with FilePermissionType.DOWNLOAD selecting which
        // kind of check is run.
        collector.emit(FilePermissionManager.hasPermission(DomainSettingsManager.getInstance().fileDownloadPermission, FilePermissionType.DOWNLOAD, showErrorToast, chatPostMessage))
    }
}
