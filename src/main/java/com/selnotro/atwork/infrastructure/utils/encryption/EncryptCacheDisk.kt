package com.selnotro.atwork.infrastructure.utils.encryption

import java.io.File
import java.util.Collections

/**
 * Hands out the readable (original) path of a stored file for opening, sharing or uploading, and
 * keeps which paths are in use until [removeUsing]. Files are kept as they are on disk, so the
 * original path is the stored path.
 */
class EncryptCacheDisk private constructor() {

    private val usingPaths: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * The readable path of [filePath]; with [checkExist], "" when the file is not there.
     */
    fun getOriginalFilePathAndCheck(filePath: String?, checkExist: Boolean): String {
        if (filePath.isNullOrEmpty()) {
            return ""
        }
        if (checkExist && !File(filePath).exists()) {
            return ""
        }
        usingPaths.add(filePath)
        return filePath
    }

    /** Hands the readable path to [block], when there is one. */
    fun getOriginalFilePathAndCheck(filePath: String?, checkExist: Boolean, block: (String) -> Unit) {
        val path = getOriginalFilePathAndCheck(filePath, checkExist)
        if (path.isNotEmpty()) {
            block(path)
        }
    }

    fun removeUsing(filePath: String?) {
        filePath?.let { usingPaths.remove(it) }
    }

    companion object {
        private val instance = EncryptCacheDisk()

        @JvmStatic
        fun getInstance(): EncryptCacheDisk = instance
    }
}
