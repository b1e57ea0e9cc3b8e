package com.selnotro.atwork.infrastructure.newmessage.post.task

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A task's identity on the to-do service: its id and domain.
 */
@Parcelize
class Todo(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("domain_id")
    var domain_id: String? = null
) : Parcelable, Serializable
