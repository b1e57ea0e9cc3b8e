package com.selnotro.atwork.api.sdk.dropbox.requestJson

import com.google.gson.annotations.SerializedName

/**
 * A file to create in a folder: its media (file id), name, size and digest, and who creates it;
 * or the items (ids) of a folder that an operation is about.
 */
class DropboxRequestJson {
    @SerializedName("digest")
    var mDigest: String? = null

    @SerializedName("size")
    var mSize: Long = 0

    @SerializedName("file_id")
    var mFileId: String? = null

    @SerializedName("name")
    var mName: String? = null

    @SerializedName("parent_id")
    var mParentId: String? = null

    /** The items an operation (delete) is about. */
    @SerializedName("ids")
    var mIds: Array<String>? = null

    @SerializedName("user")
    var mUser: OptUser? = null

    class OptUser {
        @SerializedName("name")
        var nName: String? = null
    }
}
