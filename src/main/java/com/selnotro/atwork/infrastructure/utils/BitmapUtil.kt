/*
 * Converts between Bitmap objects and encoded image bytes, compressing at quality 100 and decoding
 * back.
 */
package com.selnotro.atwork.infrastructure.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /** The bitmap as JPEG bytes, or PNG bytes when [png] is set. */
    @JvmStatic
    fun Bitmap2Bytes(bitmap: Bitmap, png: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        // PNG is lossless and ignores the quality value; JPEG drops transparency.
        bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    /**
     * Null or empty input gives null without decoding, and BitmapFactory also returns null for
     * bytes it can't decode.
     */
    @JvmStatic
    fun Bytes2Bitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
