/*
 * Holds a document owner's domain, user id, name and username, all nullable; the empty constructor
 * serves Gson and defaults, and the four-argument one sets every field at once.
 */
package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * Who a document belongs to.
 */
class DocOwner() : java.io.Serializable {

    constructor(domainId: String?, userId: String?, name: String?, username: String?) : this() {
        this.domainId = domainId
        this.userId = userId
        this.name = name
        this.username = username
    }

    @SerializedName("domain_id")
    var domainId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("username")
    var username: String? = null
}
