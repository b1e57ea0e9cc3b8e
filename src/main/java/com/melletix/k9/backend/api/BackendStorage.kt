package com.melletix.k9.backend.api

/**
 * The local store of one account, folder by folder.
 */
interface BackendStorage {
    fun getFolder(folderServerId: String): BackendFolder
}
