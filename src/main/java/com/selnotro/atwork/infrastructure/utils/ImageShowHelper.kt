package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

object ImageShowHelper {

    /** Longest side of a picture given to the QR code reader. */
    private const val QRCODE_MAX_SIDE = 1080

    /** Where the thumbnail of the image message with this id is kept. */
    @JvmStatic
    fun getThumbnailPath(context: Context, deliveryId: String): String =
        AtWorkDirUtils.getInstance().getImageDir(context) + "thumbnail" + File.separator + deliveryId + ".jpg"

    /** Bytes of the message's thumbnail; empty when none is kept. */
    @JvmStatic
    fun getThumbnailImage(context: Context, deliveryId: String): ByteArray {
        val file = File(getThumbnailPath(context, deliveryId))
        return if (file.isFile) file.readBytes() else ByteArray(0)
    }

    /** Shrinks the picture so that its longer side is at most 1080 px, as JPEG. */
    @JvmStatic
    fun compressImageForQrcodeRecognize(bytes: ByteArray): ByteArray {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val longest = maxOf(bounds.outWidth, bounds.outHeight)
        if (longest <= QRCODE_MAX_SIDE) {
            return bytes
        }
        var sample = 1
        while (longest / (sample * 2) >= QRCODE_MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return bytes
        val scale = QRCODE_MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else {
            bitmap
        }
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
