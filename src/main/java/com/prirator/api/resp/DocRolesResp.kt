/*
 * Gson fills result from the reply's "result" array; each element is an object whose "role" key
 * holds one DocRole, so a role is reached as result[i].docRole.
 */
package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.DocRole

/** The roles a volume offers (owner, editor, viewer, ...). */
class DocRolesResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: ArrayList<Result> = ArrayList()

    class Result {
        @SerializedName("role")
        var docRole: DocRole = DocRole()
    }
}
