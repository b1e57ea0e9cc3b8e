/*
 * Gson reads the reply's "result" object into Result; a key the reply leaves out keeps its
 * default, an empty string or 0.
 */
package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A share link just made: its id, address and password. */
class DocShareResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName("url")
        var url: String = ""

        @SerializedName("password")
        var password: String = ""

        // Stays 0 when the reply has no expire_time.
        @SerializedName("expire_time")
        var expireTime: Long = 0
    }
}
