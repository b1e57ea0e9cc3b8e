package com.selnotro.atwork.modules.chat.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/**
 * Read-through and write-through wrapper: every setter changes the wrapped message itself.
 */
class FileTransferChatMessageFileStatusInfo(private val fileTransferChatMessage: FileTransferChatMessage): FileStatusInfo {


    /**
     * The message's deliveryId serves as the file key.
     */
    override val keyId: String
        get() = fileTransferChatMessage.deliveryId

    override val name: String
        get() = fileTransferChatMessage.name

    override var path: String
        get() = fileTransferChatMessage.filePath
        set(value) {
            fileTransferChatMessage.filePath = value
        }

    override var size: Long
        get() = fileTransferChatMessage.size
        set(value) {
            fileTransferChatMessage.size = value
        }

    override var fileStatus: FileStatus
        get() = fileTransferChatMessage.fileStatus
        set(value) {
            fileTransferChatMessage.fileStatus = value
        }

    override val mediaId: String?
        get() = fileTransferChatMessage.mediaId

    override val attachmentAuthorId: String
        get() = fileTransferChatMessage.from

    override var progress: Int
        get() = fileTransferChatMessage.progress
        set(value) {
            fileTransferChatMessage.progress = value
        }

    override val fileType: FileData.FileType
        get() = fileTransferChatMessage.fileType

    /**
     * Chat file transfers always download automatically.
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

    override fun commandWatermark(): Boolean? {
        return null
    }

    override fun header(): HashMap<String, String>? {
        return null
    }

    /**
     * The whole message is written as Serializable; createFromParcel casts it back, so both sides
     * must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(fileTransferChatMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileTransferChatMessageFileStatusInfo> {
        override fun createFromParcel(parcel: Parcel): FileTransferChatMessageFileStatusInfo {
            return FileTransferChatMessageFileStatusInfo(parcel.readSerializable() as FileTransferChatMessage)
        }

        override fun newArray(size: Int): Array<FileTransferChatMessageFileStatusInfo?> {
            return arrayOfNulls(size)
        }
    }
}
