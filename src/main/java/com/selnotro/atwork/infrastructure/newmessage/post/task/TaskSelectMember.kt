package com.selnotro.atwork.infrastructure.newmessage.post.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A person picked for a task role, as sent when creating or updating a task.
 */
class TaskSelectMember(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("domain_id")
    var domainId: String? = null,

    @SerializedName("name")
    var name: String = "",

    @SerializedName("avatar")
    var avatar: String? = null
) : Serializable
