package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

/** A new discussion note: its topic, example format, remark and the creator's first entries. */
class CreateDiscussionNoteReq {
    @SerializedName("topic")
    var topic: String = ""

    @SerializedName("format")
    var format: String = ""

    @SerializedName("remark")
    var remark: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("create_time")
    var createTime: Long = 0

    /** level, owner and owner_name while the chat is classified; empty otherwise. */
    @SerializedName("classified_level")
    var classifiedLevel: HashMap<String, Any?> = HashMap()

    @SerializedName("items")
    val discussionNoteItemContent: MutableList<DiscussionNoteContentReq> = ArrayList()
}
