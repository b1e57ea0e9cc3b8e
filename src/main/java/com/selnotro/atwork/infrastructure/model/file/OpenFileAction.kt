package com.selnotro.atwork.infrastructure.model.file

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.model.FileTransferChatMessageFileStatusInfo
import kotlinx.parcelize.Parcelize

/**
 * What to open in the file viewer: a file on the device, and where it came from. intentType says
 * which: 2 or 0 a chat file (fileTransferChatMessage), 3 a picked file (fileData).
 */
@Parcelize
class OpenFileAction(
    var filePath: String,
    var intentType: Int? = null,
    var sessionId: String? = null,
    var fileTransferChatMessage: FileTransferChatMessage? = null,
    var fileData: FileData? = null,
    var uiConfig: UiConfig = UiConfig(),
    var waterMarkConfig: WaterMarkConfig = WaterMarkConfig(),
) : Parcelable {

    /** What the viewer shows around the file. */
    @Parcelize
    class UiConfig(
        /** null leaves it to the viewer. */
        var showMoreButton: Boolean? = null,
    ) : Parcelable

    /** A watermark over the file. */
    @Parcelize
    class WaterMarkConfig(
        var showWatermark: Boolean = false,
        var watermarkContent: String? = null,
        /** "#RRGGBB"; null for white. */
        var watermarkColor: String? = null,
    ) : Parcelable

    val fileTransferChatMessageNonNull: FileTransferChatMessage
        get() = checkNotNull(fileTransferChatMessage) { "no chat file message" }

    fun shouldShowWatermark(): Boolean = waterMarkConfig.showWatermark
}

/** The chat file of this action, as a file with download state. */
fun OpenFileAction.toFileStatusInfo(): FileStatusInfo = FileTransferChatMessageFileStatusInfo(fileTransferChatMessageNonNull)
