/*
 * DocRole maps a role entry from JSON: roleId nests the role's id, domain and owner code, and the
 * other fields hold its name, property, sort order, a refresh time and flags for system, pinned,
 * expanded and disabled.
 */
package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * The login user's role on a folder (or a volume's root): parentId is the folder.
 */
class DocRole {
    @SerializedName("role_id")
    var roleId: RoleId = RoleId()

    @SerializedName("parent_id")
    var parentId: String? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("property")
    var property: String? = null

    @SerializedName("sort")
    var sort: Int = 0

    @SerializedName("system")
    var system: Boolean = false

    @SerializedName("pinned")
    var pinned: Boolean = false

    @SerializedName("expanded")
    var expanded: Boolean = false

    @SerializedName("disabled")
    var disabled: Boolean = false

    @SerializedName("refresh_time")
    var refreshTime: Long = 0

    /**
     * The nested object under "role_id"; its fields are nullable and stay null when the JSON lacks
     * them.
     */
    class RoleId {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("domain_id")
        var domainId: String? = null

        @SerializedName("owner_code")
        var ownerCode: String? = null
    }
}
