/*
 * Gson reads "result" as an object and its "items" array into DocShare entries; when the key is
 * absent, the empty default list stays.
 */
package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.DocShare
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class DocShareListResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("items")
        var items: ArrayList<DocShare> = ArrayList()
    }
}
