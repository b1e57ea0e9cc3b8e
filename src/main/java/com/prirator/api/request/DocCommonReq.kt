package com.prirator.api.request

import android.app.Activity

/**
 * One request to the document space: where (volume, folder, item), what (ops, params) and for
 * which screen.
 */
class DocCommonReq private constructor(var activity: Activity?) {
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var parentId: String = ""
    var itemId: String = ""

    /** The role asked about or changed (role views). */
    var roleId: String = ""
    var fileType: String? = null

    /** The user's list asked for: "favorite", "recently_usage" or the trash. */
    var collectionType: String = ""

    /** One entry of that list (its item id); empty for all. */
    var id: String = ""

    /** 0 normal list; 4 choosing a file; other values choose a folder (folders only). */
    var moveMode: Int = 0
    var requestSkip: Int = 0
    var requestLimit: Int = 20
    var ops: String = ""
    var params: String? = null
    var isDir: Int = 0
    var dismissActivity: Boolean = false

    class Builder(activity: Activity?) {
        private val request = DocCommonReq(activity)

        fun volumeId(volumeId: String?) = apply { request.volumeId = volumeId.orEmpty() }
        fun volumeType(volumeType: String?) = apply { request.volumeType = volumeType.orEmpty() }
        fun ownerCode(ownerCode: String?) = apply { request.ownerCode = ownerCode.orEmpty() }
        fun parentId(parentId: String?) = apply { request.parentId = parentId.orEmpty() }
        fun itemId(itemId: String?) = apply { request.itemId = itemId.orEmpty() }
        fun roleId(roleId: String?) = apply { request.roleId = roleId.orEmpty() }
        fun fileType(fileType: String?) = apply { request.fileType = fileType }
        fun collectionType(collectionType: String?) = apply { request.collectionType = collectionType.orEmpty() }
        fun id(id: String?) = apply { request.id = id.orEmpty() }
        fun moveMode(moveMode: Int) = apply { request.moveMode = moveMode }
        fun requestLimit(limit: Int) = apply { request.requestLimit = limit }
        fun ops(ops: String) = apply { request.ops = ops }
        fun params(params: String?) = apply { request.params = params }
        fun isDir(isDir: Int) = apply { request.isDir = isDir }
        fun dismissActivity(dismiss: Boolean) = apply { request.dismissActivity = dismiss }

        fun build(): DocCommonReq = request
    }
}
