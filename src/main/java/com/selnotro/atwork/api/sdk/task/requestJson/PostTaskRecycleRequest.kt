package com.selnotro.atwork.api.sdk.task.requestJson

import com.google.gson.annotations.SerializedName

/** The tasks (todo ids) to move to or out of the user's recycle bin. */
class PostTaskRecycleRequest(
    @SerializedName("todo_ids")
    var todoIds: Array<String> = arrayOf()
)
