package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

/** The login user's entries of an existing discussion note (all of them: they replace the user's previous ones). */
class AppendDiscussionNoteReq {
    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("items")
    val contents: MutableList<DiscussionNoteContentReq> = ArrayList()
}
