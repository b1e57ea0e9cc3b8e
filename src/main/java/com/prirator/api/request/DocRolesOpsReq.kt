package com.prirator.api.request

import com.google.gson.annotations.SerializedName

/**
 * Members given (or taken from) one role: their scopes ("org path" + user id for an employee, the
 * org path for an organisation) and what each scope shows.
 */
class DocRolesOpsReq {
    @SerializedName("role_id")
    var roleId: String = ""

    @SerializedName("scopes")
    var scopes: ArrayList<String> = ArrayList()

    @SerializedName("metadatas")
    var metadatas: ArrayList<DocRolesMetaData> = ArrayList()
}

/** One scope of a role change: the scope, its full name path, and its kind (1 employee, 2 org). */
class DocRolesMetaData {
    @SerializedName("scope")
    var scope: String = ""

    @SerializedName("metadata")
    var metadata: String = ""

    @SerializedName("type")
    var type: Int = 0
}

/** Every role's members at once (a reset sends the whole assignment). */
class Authorizations {
    @SerializedName("authorizations")
    var authorizations: ArrayList<DocRolesOpsReq> = ArrayList()
}
