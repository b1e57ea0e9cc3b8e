@file:JvmName("UploadFollowUps")

package com.prirator.repository

import android.app.Activity
import com.prirator.model.DocTransfer
import com.selnotro.atwork.api.sdk.upload.model.MediaDigestResponse

/**
 * An upload to a folder is done: the file is created in the folder of the repository's list.
 */
suspend fun postExecuteUploadDoc(repository: DocListRepository, context: Activity?, docTransfer: DocTransfer) {
    context ?: return
    repository.createNewFile(context, docTransfer, false)
}

/**
 * A new version was uploaded: the document takes the uploaded file (its media id) as its content.
 */
suspend fun postExecuteResetDoc(
    repository: DocListRepository,
    context: Activity?,
    docTransfer: DocTransfer,
    mediaDigestResult: MediaDigestResponse.MediaDigestResult?
) {
    context ?: return
    val fileId = mediaDigestResult?.id ?: docTransfer.mediaId.ifEmpty { docTransfer.itemId }
    repository.resetDoc(context, docTransfer, false, fileId)
}
