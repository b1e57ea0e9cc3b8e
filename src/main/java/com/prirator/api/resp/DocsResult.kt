package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.prirator.model.DocRole
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * One page of a folder: its documents and the login user's role there.
 */
class DocsResult : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("records")
        var records: ArrayList<Doc> = ArrayList()

        @SerializedName("role")
        var role: DocRole = DocRole()

        /** The login user's rights in the folder (bits, see canViewItem etc.). */
        @SerializedName("acl")
        var acl: Int = 0

        @SerializedName("total")
        var total: Int = 0

        /** The volume's settings and space (bytes), sent with each page. */
        @SerializedName("shareable")
        var shareable: Boolean = false

        @SerializedName("watermark")
        var watermark: String = ""

        @SerializedName("readonly")
        var readOnly: Boolean = false

        @SerializedName("max_size")
        var maxSize: Long = 0

        @SerializedName("total_size")
        var totalSize: Long = 0

        /** Filled in by the client: the folder and volume asked for. */
        var parentId: String = ""
        var volumeId: String = ""
    }
}
