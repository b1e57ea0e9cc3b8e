package com.selnotro.atwork.api.sdk.message.model

/**
 * One query of an app's (service account's) message history, optionally filtered by a message
 * tag. Paging: skip counts the messages already loaded; a page holds at most limit messages.
 * The two flags tell whether the local and the remote lookups of the current page have finished.
 */
class QueryMessageHistoryRequest(
    val orgId: String = "",
    val appId: String = "",
    val tagId: String = "",
    var skip: Int = 0,
    val limit: Int = 20
) {
    var isQueryLocalFinish = false
    var isQueryRemoteFinish = false
}
