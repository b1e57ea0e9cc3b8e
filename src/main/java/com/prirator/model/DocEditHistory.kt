package com.prirator.model

import com.google.gson.annotations.SerializedName

/** An earlier version of a file: its id, size, when and by whom it was saved. */
class DocEditHistory {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("item_id")
    var itemId: String = ""

    @SerializedName("size")
    var size: Long = 0

    @SerializedName("operator")
    var operator: String = ""

    @SerializedName("create_time")
    var createTime: Long = 0
}
