/*
 * Adapts a FileTransferChatMessage to the FileStatusInfo interface. Each getter and setter reads
 * or writes the wrapped message directly, so path, size, status and progress updates land on the
 * message itself. The behaviour flags are fixed answers rather than values read from the message.
 * Parcelling writes only the message, as a Serializable, and CREATOR rebuilds the wrapper around
 * the message it reads back, so the message class must be serializable.
 */
package com.selnotro.atwork.modules.chat.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

class FileTransferChatMessageFileStatusInfo(private val fileTransferChatMessage: FileTransferChatMessage): FileStatusInfo {


    /**
     * The message's delivery id serves as the key for this file.
     */
    override fun getKeyId(): String = fileTransferChatMessage.deliveryId

    override fun getName(): String = fileTransferChatMessage.name

    override fun getPath(): String = fileTransferChatMessage.filePath

    override fun setPath(path: String) {
        fileTransferChatMessage.filePath = path
    }

    override fun getSize(): Long = fileTransferChatMessage.size

    override fun setSize(size: Long) {
        fileTransferChatMessage.size = size
    }

    override fun getFileStatus(): FileStatus = fileTransferChatMessage.fileStatus

    override fun setFileStatus(fileStatus: FileStatus) {
        fileTransferChatMessage.fileStatus = fileStatus
    }

    override fun getMediaId(): String? = fileTransferChatMessage.mediaId

    override fun getAttachmentAuthorId(): String = fileTransferChatMessage.from

    override fun getProgress(): Int = fileTransferChatMessage.progress

    override fun setProgress(progress: Int) {
        fileTransferChatMessage.progress = progress
    }

    override fun getFileType(): FileData.FileType = fileTransferChatMessage.fileType

    /**
     * The answers are constant for every message: auto-download is on, extra actions are off, and
     * chat-file behaviour is on.
     */
    override fun needAutoDownload(): Boolean {
        return true
    }

    override fun needActionMore(): Boolean {
        return false
    }

    override fun needW6sChatFileBehavior(): Boolean {
        return true
    }

    /**
     * Null means this wrapper supplies no watermark setting and no request headers.
     */
    override fun commandWatermark(): Boolean? {
        return null
    }

    override fun header(): HashMap<String, String>? {
        return null
    }

    /**
     * createFromParcel must read the parcel back the same way, as a single Serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(fileTransferChatMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileTransferChatMessageFileStatusInfo> {
        override fun createFromParcel(parcel: Parcel): FileTransferChatMessageFileStatusInfo {
            // The cast throws a ClassCastException if the parcel holds another serializable type
            // at this position.
            return FileTransferChatMessageFileStatusInfo(parcel.readSerializable() as FileTransferChatMessage)
        }

        override fun newArray(size: Int): Array<FileTransferChatMessageFileStatusInfo?> {
            return arrayOfNulls(size)
        }
    }
}
