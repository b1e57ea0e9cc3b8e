package com.melletix.k9.backend.api

import com.melletix.k9.mail.Flag
import java.util.Date

/**
 * How a folder is synced: the window of messages, which flags follow the server, and whether
 * messages deleted on the server are deleted here.
 */
data class SyncConfig(
    val defaultVisibleLimit: Int,
    val earliestPollDate: Date?,
    val syncRemoteDeletions: Boolean,
    val maximumAutoDownloadMessageSize: Int,
    val syncFlags: Set<Flag>
)
