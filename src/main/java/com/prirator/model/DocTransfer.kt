package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * One upload or download of the document space. type 1 is an upload, 2 a download. state: 0
 * done; uploads 1 running, 2 paused or broken off, 3 failed; downloads 4 running, 5 paused or
 * broken off, 6 failed. progress is in bytes.
 */
class DocTransfer {
    @SerializedName("transfer_id")
    var transferId: String = ""

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("volume_id")
    var volumeId: String = ""

    @SerializedName("volume_type")
    var volumeType: String = ""

    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("parent_id")
    var parentId: String = ""

    @SerializedName("item_id")
    var itemId: String = ""

    @SerializedName("media_id")
    var mediaId: String = ""

    @SerializedName("history_id")
    var historyId: String = ""

    @SerializedName("md5")
    var md5: String = ""

    @SerializedName("digest")
    var digest: String? = null

    @SerializedName("file_sum")
    var fileSum: String? = null

    @SerializedName("display_name")
    var displayName: String = ""

    @SerializedName("local_path")
    var localPath: String = ""

    @SerializedName("file_size")
    var fileSize: Long = 0

    @SerializedName("progress")
    var progress: Long = 0

    @SerializedName("state")
    var state: Int = 0

    @SerializedName("create_time")
    var createTime: Long = System.currentTimeMillis()

    @SerializedName("finish_time")
    var finishTime: Long = 0

    /**
     * The tag of the repository (RepositoryManager) to tell when the transfer is done.
     */
    @SerializedName("transfer_tag")
    var transferTag: String = ""

    @SerializedName("extend_map")
    var extendMap: HashMap<String, String> = HashMap()

    override fun equals(other: Any?): Boolean = other is DocTransfer && other.transferId == transferId

    override fun hashCode(): Int = transferId.hashCode()
}
