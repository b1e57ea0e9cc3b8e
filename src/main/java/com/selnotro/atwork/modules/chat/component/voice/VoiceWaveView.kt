package com.selnotro.atwork.modules.chat.component.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import java.util.LinkedList

/**
 * The volume of a voice being recorded, as a row of vertical bars whose heights ([updateBodyList],
 * in pixels) are drawn side by side, [lineWidth] wide and [lineSpace] apart, placed in the view by
 * [showGravity].
 */
class VoiceWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var showGravity: Int = Gravity.CENTER

    var waveMode: WaveMode = WaveMode.UP_DOWN

    var lineColor: Int = Color.WHITE

    var lineWidth: Int = 6

    var lineSpace: Int = 6

    private val bodyList = LinkedList<Int>()

    private var running = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Replaces the bar heights; shown at once when the view runs. */
    fun updateBodyList(list: List<Int>) {
        bodyList.clear()
        bodyList.addAll(list)
        if (running) invalidate()
    }

    fun start() {
        running = true
        invalidate()
    }

    fun stop() {
        running = false
        invalidate()
    }


    /** The bars' rectangles (left, top, right, bottom) in the view as it is laid out now. */
    private fun barRects(): List<IntArray> {
        val totalWidth = bodyList.size * lineWidth + (bodyList.size - 1).coerceAtLeast(0) * lineSpace
        val left0 = when (showGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT, Gravity.START -> 0
            Gravity.RIGHT, Gravity.END -> width - totalWidth
            else -> (width - totalWidth) / 2
        }
        val middle = height / 2
        return bodyList.mapIndexed { index, barHeight ->
            val left = left0 + index * (lineWidth + lineSpace)
            val h = barHeight.coerceAtMost(height)
            val (top, bottom) = when {
                WaveMode.LEFT_RIGHT == waveMode -> middle - h / 2 to middle + h / 2
                showGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP -> 0 to h
                else -> height - h to height
            }
            intArrayOf(left, top, left + lineWidth, bottom)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!running) return
        paint.color = lineColor
        barRects().forEach {
            canvas.drawRect(it[0].toFloat(), it[1].toFloat(), it[2].toFloat(), it[3].toFloat(), paint)
        }
    }

    override fun onDetachedFromWindow() {
        running = false
        super.onDetachedFromWindow()
    }
}
