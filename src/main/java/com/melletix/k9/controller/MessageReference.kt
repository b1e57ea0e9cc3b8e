package com.melletix.k9.controller

/**
 * Names one stored message: its account, folder (server id) and uid.
 */
data class MessageReference(
    val accountUuid: String,
    val folderServerId: String,
    val uid: String
)
