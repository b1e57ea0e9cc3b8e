/*
 * Drawable that tiles lines of text over its bounds, rotated about their centre. Builder.build
 * fills each unset setting from WaterMarkConfig's value at that moment. The constructor applies
 * colour, alpha and size to the one Paint that draw uses. setAlpha and setColorFilter later change
 * only that Paint.
 */
package com.selnotro.watermark.core

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * Draws the watermark's lines over its whole bounds: rows of text turned by [degrees], repeated
 * across and down. Built with [newBuilder]; what is not set comes from [WaterMarkConfig].
 */
class DrawWaterMark private constructor(
    val content: List<String>,
    val textColor: Int,
    val alphaValue: Int,
    val textSizeSp: Int,
    val verticalSpacingDp: Int,
    val degrees: Float,
) : Drawable() {

    /**
     * Alpha is set after colour because setting a colour also replaces the alpha. The sp size
     * becomes pixels through the system display metrics: 14 sp at a scaled density of 2 is 28 px.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        alpha = alphaValue
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat(), Resources.getSystem().displayMetrics)
    }

    override fun draw(canvas: Canvas) {
        // This also keeps maxOf below from throwing on an empty list.
        if (content.isEmpty()) return
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        val lineHeight = paint.fontSpacing
        val blockHeight = lineHeight * content.size
        val rowStep = blockHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacingDp.toFloat(), Resources.getSystem().displayMetrics)
        val columnStep = content.maxOf { paint.measureText(it) } + lineHeight * 2

        canvas.save()
        canvas.rotate(degrees, width / 2, height / 2)
        // the turned rows must still cover the corners
        val reach = Math.hypot(width.toDouble(), height.toDouble()).toFloat()
        var y = (height - reach) / 2
        var row = 0
        while (y < (height + reach) / 2) {
            // every other row is shifted by half a column
            var x = (width - reach) / 2 - (row % 2) * columnStep / 2
            while (x < (width + reach) / 2) {
                content.forEachIndexed { index, line -> canvas.drawText(line, x, y + lineHeight * (index + 1), paint) }
                x += columnStep
            }
            y += rowStep
            row++
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder internal constructor() {
        private var content: List<String>? = null
        private var textColor: Int? = null
        private var alpha: Int? = null
        private var textSize: Int? = null
        private var verticalSpacing: Int? = null
        /**
         * This is the only setting with its own default; the others come from WaterMarkConfig.
         */
        private var degrees = -30f

        /** One line, or several separated by "/" (as the settings give them). */
        fun withContent(content: String?): Builder = apply {
            // Blank pieces are dropped: " a / /b " gives [a, b]. A string of only slashes gives an
            // empty list, which build keeps instead of the default, so nothing is drawn.
            this.content = content?.split("/")?.map { it.trim() }?.filter { it.isNotEmpty() }
        }

        fun withContent(content: List<String>?): Builder = apply { this.content = content }

        fun withTextColor(color: Int): Builder = apply { textColor = color }

        fun withAlpha(alpha: Int): Builder = apply { this.alpha = alpha }

        fun withTextSize(sp: Int): Builder = apply { textSize = sp }

        fun withVerticalSpacing(dp: Int): Builder = apply { verticalSpacing = dp }

        fun withDegrees(degrees: Float): Builder = apply { this.degrees = degrees }

        fun build(): DrawWaterMark = DrawWaterMark(
            content ?: WaterMarkConfig.defaultContent,
            textColor ?: WaterMarkConfig.defaultTextColor,
            alpha ?: WaterMarkConfig.defaultAlpha,
            textSize ?: WaterMarkConfig.defaultTextSize,
            verticalSpacing ?: WaterMarkConfig.defaultVerticalSpacing,
            degrees,
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
