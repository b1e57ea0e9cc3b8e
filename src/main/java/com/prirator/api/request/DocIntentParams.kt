package com.prirator.api.request

import java.io.Serializable

/**
 * Where a document screen opens (volume, folder) or the item an operation (move, copy) starts
 * from, passed between screens. title is the name shown at the top (a volume's or folder's).
 */
class DocIntentParams(
    var volumeId: String = "",
    var volumeType: String = "",
    var ownerCode: String = "",
    var parentId: String = "",
    var itemId: String = "",
    val title: String = "",
    var collectionType: String = ""
) : Serializable {

    /** The name shown at the top of the folder screen. */
    var displayName: String = title

    /** Whether the folder is pinned in the user's list. */
    var pin: Boolean = false
}
