package com.selnotro.atwork.infrastructure.utils

import java.io.Closeable
import java.io.IOException

object IOUtil {

    /** Closes the stream, ignoring a null stream and errors on closing. */
    @JvmStatic
    fun release(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Logger.e("IOUtil", "close failed: ${e.message}")
        }
    }
}
