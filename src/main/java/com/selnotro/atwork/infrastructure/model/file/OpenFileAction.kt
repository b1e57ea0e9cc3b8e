package com.selnotro.atwork.infrastructure.model.file

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.model.FileTransferChatMessageFileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import kotlinx.parcelize.Parcelize
import java.io.File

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

/** The chat file of this action, as a file with download state; a file known by its path only is on the device. */
fun OpenFileAction.toFileStatusInfo(): FileStatusInfo =
    fileTransferChatMessage?.let { FileTransferChatMessageFileStatusInfo(it) } ?: LocalPathFileStatusInfo(filePath)

/** A file on the device known only by its path (e.g. one a web page opens). */
@Parcelize
class LocalPathFileStatusInfo(
    private var localPath: String,
    private var localSize: Long = File(localPath).length(),
    private var status: FileStatus = if (File(localPath).exists()) FileStatus.DOWNLOADED else FileStatus.NOT_DOWNLOAD,
    private var downloadProgress: Int = 0,
) : FileStatusInfo {

    override fun getKeyId(): String = localPath

    override fun getName(): String = File(localPath).name

    override fun getPath(): String = localPath

    override fun setPath(path: String) {
        localPath = path
    }

    override fun getSize(): Long = localSize

    override fun setSize(size: Long) {
        localSize = size
    }

    override fun getFileStatus(): FileStatus = status

    override fun setFileStatus(fileStatus: FileStatus) {
        status = fileStatus
    }

    override fun getMediaId(): String? = null

    override fun getProgress(): Int = downloadProgress

    override fun setProgress(progress: Int) {
        downloadProgress = progress
    }

    override fun getFileType(): FileData.FileType = FileData.getFileType(localPath)

    override fun commandWatermark(): Boolean? = null

    override fun getAttachmentAuthorId(): String? = null
}
