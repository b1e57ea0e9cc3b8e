/*
 * Converts flags in both directions between ExposeFlag and k9's Flag, pairing each constant with
 * the one of the same name. The two functions must stay mirror images: the migration flags proxy
 * converts its input Flag to ExposeFlag and the answer back to Flag, so a pair mapped differently
 * in one direction would silently change flags on the way through. Neither when has an else
 * branch, so adding a constant to either type stops compilation until the function that switches
 * on it gets a case.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeFlag
import com.melletix.k9.mail.Flag

/**
 * Mapping toward the k9 side, for example ExposeFlag.X_SEND_FAILED gives Flag.X_SEND_FAILED.
 */
internal fun ExposeFlag.transfer(): Flag {
    return when(this) {
        ExposeFlag.DELETED -> {
            Flag.DELETED
        }
        ExposeFlag.SEEN -> {
            Flag.SEEN
        }
        ExposeFlag.ANSWERED -> {
            Flag.ANSWERED
        }
        ExposeFlag.FLAGGED -> {
            Flag.FLAGGED
        }
        ExposeFlag.DRAFT -> {
            Flag.DRAFT
        }
        ExposeFlag.RECENT -> {
            Flag.RECENT
        }
        ExposeFlag.FORWARDED -> {
            Flag.FORWARDED
        }
        ExposeFlag.X_DESTROYED -> {
            Flag.X_DESTROYED
        }
        ExposeFlag.X_SEND_FAILED -> {
            Flag.X_SEND_FAILED
        }
        ExposeFlag.X_SEND_IN_PROGRESS -> {
            Flag.X_SEND_IN_PROGRESS
        }
        ExposeFlag.X_DOWNLOADED_FULL -> {
            Flag.X_DOWNLOADED_FULL
        }
        ExposeFlag.X_DOWNLOADED_PARTIAL -> {
            Flag.X_DOWNLOADED_PARTIAL
        }
        ExposeFlag.X_REMOTE_COPY_STARTED -> {
            Flag.X_REMOTE_COPY_STARTED
        }
        ExposeFlag.X_MIGRATED_FROM_V50 -> {
            Flag.X_MIGRATED_FROM_V50
        }
        ExposeFlag.X_DRAFT_OPENPGP_INLINE -> {
            Flag.X_DRAFT_OPENPGP_INLINE
        }
        ExposeFlag.X_SUBJECT_DECRYPTED -> {
            Flag.X_SUBJECT_DECRYPTED
        }
    }
}

/**
 * Mapping toward the exposed side; each pair must match the function above so that a round trip,
 * such as Flag.SEEN to ExposeFlag.SEEN and back, returns the same flag.
 */
internal fun Flag.transfer(): ExposeFlag {
    return when(this) {
        Flag.DELETED -> {
            ExposeFlag.DELETED
        }
        Flag.SEEN -> {
            ExposeFlag.SEEN
        }
        Flag.ANSWERED -> {
            ExposeFlag.ANSWERED
        }
        Flag.FLAGGED -> {
            ExposeFlag.FLAGGED
        }
        Flag.DRAFT -> {
            ExposeFlag.DRAFT
        }
        Flag.RECENT -> {
            ExposeFlag.RECENT
        }
        Flag.FORWARDED -> {
            ExposeFlag.FORWARDED
        }
        Flag.X_DESTROYED -> {
            ExposeFlag.X_DESTROYED
        }
        Flag.X_SEND_FAILED -> {
            ExposeFlag.X_SEND_FAILED
        }
        Flag.X_SEND_IN_PROGRESS -> {
            ExposeFlag.X_SEND_IN_PROGRESS
        }
        Flag.X_DOWNLOADED_FULL -> {
            ExposeFlag.X_DOWNLOADED_FULL
        }
        Flag.X_DOWNLOADED_PARTIAL -> {
            ExposeFlag.X_DOWNLOADED_PARTIAL
        }
        Flag.X_REMOTE_COPY_STARTED -> {
            ExposeFlag.X_REMOTE_COPY_STARTED
        }
        Flag.X_MIGRATED_FROM_V50 -> {
            ExposeFlag.X_MIGRATED_FROM_V50
        }
        Flag.X_DRAFT_OPENPGP_INLINE -> {
            ExposeFlag.X_DRAFT_OPENPGP_INLINE
        }
        Flag.X_SUBJECT_DECRYPTED -> {
            ExposeFlag.X_SUBJECT_DECRYPTED
        }
    }
}
