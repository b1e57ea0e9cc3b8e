package com.melletix.k9.mail

/**
 * How much of a message is stored: the envelope only, part of the body, or all of it.
 */
enum class MessageDownloadState {
    ENVELOPE,
    PARTIAL,
    FULL
}
