// Stand-in for jenly1314's MLKit camera-core (com.king.mlkit.vision.camera.util.PointUtils): maps a point between image sizes.
package com.king.mlkit.vision.camera.util

import android.graphics.Point

object PointUtils {

    /**
     * Maps (x, y) in a srcWidth x srcHeight image onto a destWidth x destHeight view that shows the
     * image centred: scaled to fit inside the view when [isFit], else scaled to fill it (cropped).
     */
    @JvmStatic
    fun transform(x: Int, y: Int, srcWidth: Int, srcHeight: Int, destWidth: Int, destHeight: Int, isFit: Boolean): Point {
        val scaleX = destWidth.toFloat() / srcWidth
        val scaleY = destHeight.toFloat() / srcHeight
        val scale = if (isFit) minOf(scaleX, scaleY) else maxOf(scaleX, scaleY)
        val offsetX = (destWidth - srcWidth * scale) / 2f
        val offsetY = (destHeight - srcHeight * scale) / 2f
        return Point((x * scale + offsetX).toInt(), (y * scale + offsetY).toInt())
    }
}
