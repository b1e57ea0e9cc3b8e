package com.prirator.api.request

import java.io.Serializable

/**
 * The item an operation (move, copy) starts from, passed between screens.
 */
class DocIntentParams(
    var itemId: String = "",
    var parentId: String = "",
    var volumeId: String = "",
    var volumeType: String = "",
    var ownerCode: String = ""
) : Serializable
