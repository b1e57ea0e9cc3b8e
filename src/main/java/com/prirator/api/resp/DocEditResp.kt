package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** An online edit session of a file: its edit id and the editor's address. */
class DocEditResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("edit_id")
        var editId: String = ""

        @SerializedName("url")
        var url: String = ""
    }
}
