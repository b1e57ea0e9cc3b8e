package com.velbevan.workplus.ui.component.loading

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The ring over an app icon while the app downloads: a grey track, the done part in blue, and a
 * pause mark or a small gap while it waits.
 */
class AppDownloadCircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class Status {
        Waiting, Loading, Pause, Finish
    }

    private var status = Status.Waiting

    /**
     * 0 to 100.
     */
    private var progress = 0

    private val density = context.resources.displayMetrics.density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        color = Color.parseColor("#DDDDDD")
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#3366FF")
    }

    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#3366FF")
    }

    private val oval = RectF()

    fun setStatus(status: Status) {
        this.status = status
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        if (this.progress >= 100) {
            status = Status.Finish
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = trackPaint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, progressPaint)

        if (Status.Pause == status) {
            val barWidth = width / 10f
            val barHeight = height / 3f
            val top = (height - barHeight) / 2
            val centerX = width / 2f
            canvas.drawRect(centerX - barWidth * 1.5f, top, centerX - barWidth * 0.5f, top + barHeight, markPaint)
            canvas.drawRect(centerX + barWidth * 0.5f, top, centerX + barWidth * 1.5f, top + barHeight, markPaint)
        }
    }
}
