package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.DocRole
import com.selnotro.atwork.infrastructure.model.employee.Position

/** Who holds which role on a volume or folder: the roles, and one node per member. */
class RoleViewsResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("roles")
        var docRoles: ArrayList<DocRole> = ArrayList()

        @SerializedName("nodes")
        var nodes: ArrayList<DocRoleNode> = ArrayList()
    }

    /** A member: an employee (userId, positions) or a whole organisation unit (path). */
    class DocRoleNode {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("role_id")
        var roleId: String = ""

        @SerializedName("role_property")
        var roleProperty: String = ""

        /** "employee" or "org". */
        @SerializedName("type")
        var type: String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName("user_id")
        var userId: String = ""

        @SerializedName("positions")
        var positions: ArrayList<Position> = ArrayList()

        @SerializedName("path")
        var path: String = ""

        @SerializedName("full_name_path")
        var fullNamePath: String = ""
    }
}
