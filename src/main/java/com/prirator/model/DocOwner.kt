package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * Who a document belongs to.
 */
class DocOwner {
    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("username")
    var username: String? = null
}
