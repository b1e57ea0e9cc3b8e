/*
 * Holds the reason, entry id, code, path and path name for Gson, which writes them under
 * snake_case keys such as entry_id and path_name.
 */
package com.selnotro.atwork.modules.appstore.model

import com.google.gson.annotations.SerializedName

class ApplyAccessAppReq (
    @SerializedName("reason")
    private var reason: String,

    @SerializedName("entry_id")
    private var entryId: String,

    @SerializedName("code")
    private var code: String,

    @SerializedName("path")
    private var path: String,

    @SerializedName("path_name")
    private var pathName: String
)
