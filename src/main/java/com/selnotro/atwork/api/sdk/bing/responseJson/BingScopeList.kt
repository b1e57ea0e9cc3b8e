package com.selnotro.atwork.api.sdk.bing.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A list of scope types ("result": {"type": [...]}), e.g. the kinds of discussion members denied tasks. */
class BingScopeList : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Scope = Scope()

    class Scope {
        @SerializedName("type")
        @JvmField
        var type: ArrayList<String> = ArrayList()
    }
}
