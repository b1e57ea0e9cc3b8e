package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A share link of a file. As listed, id is the file's item id and shareId the share's own.
 */
class DocShare {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("file_item_id")
    var fileItemId: String = ""

    @SerializedName("name")
    var docName: String = ""

    var docDisplayName: String = ""

    var shareId: String = ""

    @SerializedName("url")
    var url: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    /** 0: never. */
    @SerializedName("expire_time")
    var expireTime: Long = 0

    val isOverdue: Boolean get() = expireTime in 1..System.currentTimeMillis()
}
