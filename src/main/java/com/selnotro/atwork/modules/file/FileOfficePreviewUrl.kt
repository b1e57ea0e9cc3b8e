/*
 * Builds a preview link by putting a file's download URL into a template read from the domain
 * environment setting PREVIEW_FILE_SERVICE_URL, then opens the link through UrlRouteHelper. The
 * download URL comes from getDownloadUrl, which may first upload a local file while a progress
 * dialog is shown. Routing runs in a coroutine on the context's scope and does nothing when either
 * the template or the download URL is missing.
 */
package com.selnotro.atwork.modules.file

import android.content.Context
import android.net.Uri

import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.model.toFileStatusInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * False both when the setting is absent and when it is empty.
 */
fun shouldPreviewFileUsingServiceUrl(): Boolean {
    return previewFileServiceUrl()?.isNotEmpty() ?: false
}

suspend fun previewFileServiceUrl(context: Context?, media: String?, localPath: String?): String? {
    // Returns null when no template is configured or no download URL can be found, so callers skip
    // routing.
    val previewFileServiceUrl = previewFileServiceUrl() ?: return null
    val actualFileUrl = getDownloadUrl(context, media, localPath) ?: return null
    // The file URL is encoded, so its own query stays inside the parameter: the template
    // "view?src={{url}}" with the file URL "u?a=1&b=2" gives "view?src=u%3Fa%3D1%26b%3D2".
    return previewFileServiceUrl.replace("{{url}}", Uri.encode(actualFileUrl))
}


private fun previewFileServiceUrl(): String? {
    return DomainSettingsManager.getInstance().getEnvSettingValueOrNull("PREVIEW_FILE_SERVICE_URL")
}

/**
 * 如果是网络地址, 则直接返回
 * 如果是本地地址, 会自动上传到资源服务器, 取得网络地址
 * 如果是 mediaId, 会自动取得 url
 */
private suspend fun getDownloadUrl(context: Context?, media: String?, localPath: String?): String? {
    if (media?.startsWith("http", true) == true) {
        return media
    }

    if (media?.startsWith("local", true) == true || media?.startsWith("file", true) == true) {
        return localPath2DownloadUrl(context, media)
    }

    // Any other non-null media value is looked up as a media id.
    if (media != null) {
        return MediaCenterNetManager.getDownloadUrl(context, media)
    }

    if (localPath != null) {
        return localPath2DownloadUrl(context, localPath)
    }

    return null
}

private suspend fun localPath2DownloadUrl(context: Context?, localPath: String): String? {
    // The dialog is dismissed in finally, so it closes even when the upload throws or the
    // coroutine is cancelled.
    ProgressDialogHelper(context).run {
        show()
        try {
            // The upload runs on the IO dispatcher; a null media id makes the whole result null.
            val mediaId = withContext(Dispatchers.IO) {
                MediaCenterHttpURLConnectionUtil.getInstance()
                    .syncUploadFileAndGetMediaIdOrNull(context, localPath, true)
            }
            return mediaId?.let { MediaCenterNetManager.getDownloadUrl(context, mediaId) }
        } finally {
            dismiss()
        }
    }
}


fun routePreviewFileServiceUrl(context: Context, fileTransferChatMessage: FileTransferChatMessage) {
    routePreviewFileServiceUrl(context, fileTransferChatMessage.toFileStatusInfo())
}

fun routePreviewFileServiceUrl(context: Context, filePath: String) {
    val fileTransferChatMessage = FileTransferChatMessage.getFileTransferChatMessageFromPath(filePath)
    routePreviewFileServiceUrl(context, fileTransferChatMessage)
}

fun routePreviewFileServiceUrl(context: Context, fileStatusInfo: FileStatusInfo) {
    // The launch returns at once; the preview opens later, or never if no URL is produced.
    context.coroutineScope.launch {
        val previewFileUrl = previewFileServiceUrl(context, fileStatusInfo.mediaId, fileStatusInfo.path)
        if (previewFileUrl != null) {
            UrlRouteHelper.routeUrl(context, previewFileUrl)
        }
    }
}
