// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.util.BitmapUtils): camera frame to NV21 bytes and to a Bitmap.
package com.king.mlkit.vision.camera.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

object BitmapUtils {

    /**
     * Copies the Y, U and V planes of a YUV_420_888 frame into one NV21 buffer: all Y bytes, then
     * V and U bytes interleaved, one pair per 2x2 block.
     */
    @JvmStatic
    fun yuv420ThreePlanesToNV21(planes: Array<Image.Plane>, width: Int, height: Int): ByteBuffer {
        val out = ByteArray(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2))
        var pos = 0
        val y = planes[0]
        for (row in 0 until height) {
            for (col in 0 until width) {
                out[pos++] = y.buffer.get(row * y.rowStride + col * y.pixelStride)
            }
        }
        val u = planes[1]
        val v = planes[2]
        for (row in 0 until (height + 1) / 2) {
            for (col in 0 until (width + 1) / 2) {
                out[pos++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                out[pos++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
        return ByteBuffer.wrap(out)
    }

    /** Decodes an NV21 buffer to a Bitmap, turned clockwise by rotationDegrees. */
    @JvmStatic
    fun getBitmap(data: ByteBuffer, width: Int, height: Int, rotationDegrees: Int): Bitmap {
        val image = YuvImage(data.array(), ImageFormat.NV21, width, height, null)
        val stream = ByteArrayOutputStream()
        image.compressToJpeg(Rect(0, 0, width, height), 80, stream)
        val bytes = stream.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalStateException("frame could not be decoded")
        if (rotationDegrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
