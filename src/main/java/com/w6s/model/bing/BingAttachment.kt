/*
 * Models a file attached to a message, combining fields Gson maps from JSON (media id, domain,
 * type, name and size) with local state (local path, transfer status, upload progress, author and
 * an image flag). Callers reach that state through the FileStatusInfo and BingMediaFollow
 * accessors below, several of which read the same field. Companion factories build an outgoing
 * attachment from a local path or a FileData and start it in SENDING. The object moves between
 * Android components as a Parcelable, so writeToParcel and the private parcel constructor must
 * list the fields in the same order.
 */
package com.w6s.model.bing

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID

class BingAttachment(
    @Expose
    val attachmentId: String = UUID.randomUUID().toString(),
    @Expose
    @SerializedName("media_domain")
    private val mediaDomain: String = "",
    @Expose
    @SerializedName("media_id")
    var attachmentMediaId: String = "",
    @Expose
    @SerializedName("media_type")
    var mediaType: String = "",
    @Expose
    @SerializedName("name")
    var attachmentName: String = "",
    @Expose
    @SerializedName("size")
    var attachmentSize: Long = 0L,

    var attachmentLocalPath: String = "",

    var attachmentFileStatus: FileStatus = FileStatus.NOT_DOWNLOAD,
    var uploadProgress:Int=0,
    private val attachmentWidth: Int = 100,
    private val attachmentHeight: Int = 100,
    var fileAuthorId : String = "",
    var canReceiveImage : Boolean = true
) : Parcelable, FileStatusInfo, BingMediaFollow{

    /**
     * Prefers the locally generated id, and falls back to the server media id only when
     * StringUtils.isEmpty reports the id empty. For example, an attachment built with attachmentId
     * "" and media id "m1" is keyed as "m1".
     */
    override fun getKeyId(): String {
        return if (!StringUtils.isEmpty(attachmentId)) attachmentId else attachmentMediaId
    }

    override fun getName(): String = attachmentName

    override fun getPath(): String = attachmentLocalPath

    override fun setPath(path: String) {
        attachmentLocalPath = path
    }


    override fun setSize(size: Long) {
        attachmentSize = size
    }

    override fun getSize(): Long = attachmentSize

    override fun getFileStatus(): FileStatus = attachmentFileStatus


    override fun setFileStatus(fileStatus: FileStatus) {
        attachmentFileStatus = fileStatus
    }

    override fun getMediaId(): String {
        return attachmentMediaId
    }

    override fun getProgress(): Int {
       return uploadProgress
    }

    override fun setProgress(progress: Int) {
       uploadProgress = progress
    }

    /**
     * The type is derived from the name on every call, so renaming the attachment also changes the
     * result of isImgType, isGifType and isCommonFileType.
     */
    override fun getFileType(): FileData.FileType = FileData.getFileType(attachmentName)
    override fun commandWatermark(): Boolean {
       return false
    }


    override fun getAttachmentAuthorId(): String {
        return fileAuthorId
    }

    /**
     * getTitle returns the same field as getName, and getStatus the same as getFileStatus, so both
     * interfaces always agree.
     */
    override fun getTitle(): String {
        return attachmentName
    }

    override fun getId(): String {
        return attachmentId
    }

    override fun getStatus(): FileStatus {
        return attachmentFileStatus
    }


    /**
     * 是否为图片类型（含 gif）
     */
    override fun isImgType() = getFileType().let {
        FileData.FileType.File_Image == it || FileData.FileType.File_Gif == it
    }

    /**
     * Gifs count as images here, so a gif is never a common file.
     */
    fun isCommonFileType() = isImgType().not()

    /**
     * 是否为 gif 图片
     */
    override fun isGifType() = getFileType().let {
        FileData.FileType.File_Gif == it
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BingAttachment> = object : Parcelable.Creator<BingAttachment> {
            override fun newArray(size: Int): Array<BingAttachment?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel?): BingAttachment {
                return BingAttachment(
                    parcel = source!!
                )
            }
        }

        /**
         * Builds an outgoing attachment from a local file path. The media id stays empty,
         * mediaType is the toString of the type derived from the file name, and the status starts
         * at SENDING.
         */
        fun createBingUploadAttachment(path: String): BingAttachment {
            val bingAttachment = BingAttachment()
            bingAttachment.attachmentName = FileUtil.getName(path)
            bingAttachment.attachmentSize = FileUtil.getSize(path)
            bingAttachment.mediaType = FileData.getFileType(bingAttachment.attachmentName).toString()
            bingAttachment.attachmentLocalPath = path
            bingAttachment.setFileStatus(FileStatus.SENDING)
            return bingAttachment
        }

        /**
         * Works like the path variant, but takes the name and size from FileData. A null filePath
         * leaves attachmentLocalPath at "".
         */
        fun createBingUploadAttachment( fileData: FileData ): BingAttachment {
            val bingAttachment = BingAttachment()
            bingAttachment.attachmentName = fileData.title
            bingAttachment.attachmentSize = fileData.size
            bingAttachment.mediaType = FileData.getFileType(bingAttachment.attachmentName).toString()
            fileData.filePath?.let {
                bingAttachment.attachmentLocalPath = it
            }
            bingAttachment.setFileStatus(FileStatus.SENDING)
            return bingAttachment
        }
    }

    override fun needAutoDownload(): Boolean {
        return true


    }

    override fun header(): HashMap<String, String>? {
        return null
    }

    override fun needActionMore(): Boolean {
        return false
    }

    override fun needW6sChatFileBehavior(): Boolean {
        return true
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding or reordering one
     * on only one side shifts every later read. The status is rebuilt with FileStatus.valueOf, so
     * a name that is not an enum constant throws IllegalArgumentException.
     */
    private constructor(parcel: Parcel) : this(
        attachmentId = parcel.readString(),
        mediaDomain = parcel.readString(),
        attachmentMediaId = parcel.readString(),
        mediaType = parcel.readString(),
        attachmentName = parcel.readString(),
        attachmentSize = parcel.readLong(),
        attachmentLocalPath = parcel.readString(),
        attachmentFileStatus = FileStatus.valueOf(parcel.readString()),
        uploadProgress = parcel.readInt(),
        attachmentWidth = parcel.readInt(),
        attachmentHeight = parcel.readInt(),
        fileAuthorId = parcel.readString(),
        canReceiveImage = parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(attachmentId)
        writeString(mediaDomain)
        writeString(attachmentMediaId)
        writeString(mediaType)
        writeString(attachmentName)
        writeLong(attachmentSize)
        writeString(attachmentLocalPath)
        // The status is written as its enum name rather than its ordinal, so renaming a FileStatus
        // constant breaks parcels that are read back.
        writeString(attachmentFileStatus.name)
        writeInt(uploadProgress)
        writeInt(attachmentWidth)
        writeInt(attachmentHeight)

        writeString(fileAuthorId)
        // The Boolean is stored as an int: true writes 1, and the reader maps any nonzero value
        // back to true.
        writeInt(if (canReceiveImage) 1 else 0)
    }

    override fun describeContents() = 0
}
