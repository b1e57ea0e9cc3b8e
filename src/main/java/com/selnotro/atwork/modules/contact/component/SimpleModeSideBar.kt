/*
 * Draws the letters, each in an equal slice of the view's height, and maps a touch's y to the
 * slice under it. choose holds the touched index: it bolds that letter, and the listener and the
 * toast view are told only when the finger moves onto a different slice. refreshLetters and
 * lifting the finger both clear the choice.
 */
package com.selnotro.atwork.modules.contact.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The letter index at the side of a list: draws the given letters top to bottom; touching or
 * sliding over one tells the listener and shows the letter in the toast view while the finger is
 * down.
 */
class SimpleModeSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    private var letters: Array<String> = emptyArray()
    /**
     * -1 means no letter is touched; no index equals it, so the first touch always counts as a
     * change.
     */
    private var choose = -1
    private var textView: TextView? = null
    private var listener: OnTouchingLetterChangedListener? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    /** The view that shows the touched letter (hidden when the finger lifts). */
    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun refreshLetters(letters: Array<String>) {
        this.letters = letters
        choose = -1
        invalidate()
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) {
            return
        }
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            paint.isFakeBoldText = index == choose
            // The baseline sits three quarters of the way down each slice; e.g. height 260 with 26
            // letters gives 10 px slices, so letter 2 is drawn at y 27.5.
            canvas.drawText(letter, width / 2f, itemHeight * index + itemHeight * 0.75f, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) {
            return super.dispatchTouchEvent(event)
        }
        // The touch's fraction of the height times the letter count picks the slice, clamped so
        // that a finger dragged above or below the view keeps the first or last letter; e.g. y 95
        // of 260 with 26 letters gives 9.5, so index 9.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                textView?.visibility = INVISIBLE
                invalidate()
            }
            else -> if (index != choose) {
                choose = index
                listener?.onTouchingLetterChanged(letters[index])
                textView?.apply {
                    text = letters[index]
                    visibility = VISIBLE
                }
                invalidate()
            }
        }
        // Returning true claims the whole gesture, so the moves and the final up keep arriving
        // here.
        return true
    }
}
