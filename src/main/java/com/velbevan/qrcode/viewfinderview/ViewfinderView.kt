/*
 * Draws either a centered square frame or filled dots over the preview, depending on whether
 * points holds anything. showScanner and showResultPoints replace the points list and invalidate,
 * so onDraw picks its mode from that list. onTouchEvent hit-tests taps against the same list and
 * reports the index of the first dot within reach to the listener.
 */
package com.velbevan.qrcode.viewfinderview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The scan frame over the camera preview. While scanning it draws the frame; once codes are found
 * it draws a point on each, and a tap on a point hands its index to the listener.
 */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnItemClickListener {
        fun invoke(index: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GREEN; strokeWidth = 4f }
    private val points = ArrayList<Point>()
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * A getter, so it follows the current display density. Dots are drawn at half this radius, but
     * taps count within the full radius, so the tap target is twice the drawn size.
     */
    private val pointRadius get() = 24f * resources.displayMetrics.density

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun showScanner() {
        points.clear()
        invalidate()
    }

    fun showResultPoints(resultPoints: List<Point>) {
        points.clear()
        points.addAll(resultPoints)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) {
            paint.style = Paint.Style.STROKE
            // The frame's side is 60% of the shorter view side. For a 1000 by 1500 view the side
            // is 600, placed at left 200, top 450.
            val side = minOf(width, height) * 0.6f
            val left = (width - side) / 2
            val top = (height - side) / 2
            canvas.drawRect(left, top, left + side, top + side, paint)
        } else {
            paint.style = Paint.Style.FILL
            points.forEach { canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), pointRadius / 2, paint) }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && points.isNotEmpty()) {
            val index = points.indexOfFirst {
                Math.hypot((it.x - event.x).toDouble(), (it.y - event.y).toDouble()) <= pointRadius
            }
            if (index >= 0) {
                onItemClickListener?.invoke(index)
                return true
            }
        }
        // While dots show, every touch is consumed and nothing reaches the view below. Otherwise
        // the View default decides.
        return points.isNotEmpty() || super.onTouchEvent(event)
    }
}
