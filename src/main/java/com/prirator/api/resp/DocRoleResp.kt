package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.DocRole

/** The login user's role and rights (acl bits) on a volume or one of its items. */
class DocRoleResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("acl")
        var acl: Int = 0

        @SerializedName("role")
        var role: DocRole = DocRole()
    }
}
