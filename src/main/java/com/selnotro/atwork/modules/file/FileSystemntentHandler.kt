/*
 * Turns an Android share or view intent into chat messages, one per Uri it carries. Uris are
 * looked for in three places, and each place is tried only when the one before gave none. Each Uri
 * is resolved to a real path with the temporary share directory before a message is built from it.
 */
package com.selnotro.atwork.modules.file

import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.RealPathUtil
import com.w6s.ctxApp

fun getMediaMessagesFromAndroidIntent(intent: Intent): List<ChatPostMessage>? {

    // Any other action yields null, and so does an intent that carries no Uri.
    if (intent.action != Intent.ACTION_SEND
            && intent.action != Intent.ACTION_VIEW
            && intent.action != Intent.ACTION_SEND_MULTIPLE
    ) {
        return null
    }

    var uriList = intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
    if (ListUtil.isEmpty(uriList)) {
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        if (uri != null) {
            uriList = ArrayList<Parcelable>()
            uriList.add(uri)
        }
    }

    if (ListUtil.isEmpty(uriList)) {
        val uri = intent.data
        if (uri != null) {
            uriList = ArrayList<Parcelable>()
            uriList.add(uri)
        }
    }

    if (ListUtil.isEmpty(uriList)) {
        return null
    }

    val list = ArrayList<ChatPostMessage>()
    // Unwrapped only after ListUtil.isEmpty has reported a list. Entries that are not a Uri are
    // skipped, so the result can be empty rather than null.
    uriList!!.forEach { uri ->

        if (uri is Uri) {
            val path = RealPathUtil.getRealPath(ctxApp, uri, AtWorkDirUtils.getInstance().tmpShareSavePath)
            list.add(
                if (useImageChatMessage(intent, FileData.getFileType(path))) {
                    ImageChatMessage.getImageChatMessageFromPath(path)
                } else {
                    FileTransferChatMessage.getFileTransferChatMessageFromPath(path)
                }
            )

        }
    }


    return list
}

/**
 * Ignores both arguments and returns false, so every message built above is a
 * FileTransferChatMessage.
 */
private fun useImageChatMessage(intent: Intent, fileType: FileData.FileType): Boolean {

    return false
}
