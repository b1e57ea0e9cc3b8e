package com.prirator.api

import android.content.Context
import com.prirator.model.DocTransfer
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * Addresses of the document space's file transfers, below the API URL setting.
 */
class DocsCenterUrlConstantManager private constructor() {

    private fun base(docTransfer: DocTransfer) = AtworkConfig.API_URL + "volumes/" + docTransfer.volumeId + "/items"

    private fun token(context: Context?) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /** The file's current content. */
    fun downloadVolume(context: Context?, docTransfer: DocTransfer): String =
        "${base(docTransfer)}/${docTransfer.itemId}/download?access_token=${token(context)}"

    /** One earlier version of the file. */
    fun downloadHistoryVolume(context: Context?, docTransfer: DocTransfer, historyId: String): String =
        "${base(docTransfer)}/${docTransfer.itemId}/histories/$historyId/download?access_token=${token(context)}"

    /** Where the file's bytes go once the server knows it (its item id). */
    fun uploadVolume(context: Context?, docTransfer: DocTransfer): String =
        "${base(docTransfer)}/${docTransfer.itemId}/upload?access_token=${token(context)}"

    /** Announces a file (name and size) in the folder; the answer says whether it is there already. */
    fun checkVolumeExistRemote(context: Context?, docTransfer: DocTransfer): String =
        "${base(docTransfer)}/digest?parent_id=${docTransfer.parentId}&access_token=${token(context)}"

    companion object {
        private val instance = DocsCenterUrlConstantManager()

        @JvmStatic
        fun getInstance(): DocsCenterUrlConstantManager = instance
    }
}
