/*
 * Wraps an image view with two gesture detectors fed from onTouchEvent. The tap detector is always
 * active and turns a confirmed single tap into OnTagListener.onTag. The scale detector exists only
 * after setScaleGesture, which switches to matrix scaling. Each pinch step then post-scales the
 * current image matrix around the fingers' midpoint. The field scale keeps the running zoom so the
 * total stays between MIN_SCALE and MAX_SCALE.
 */
package com.selnotro.atwork.modules.image.component

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that can be enlarged with two fingers (after setScaleGesture) and reports a single tap.
 */
class ItemEnlargeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    fun interface OnTagListener {
        /** A single tap; true when handled. */
        fun onTag(): Boolean
    }

    private var onTagListener: OnTagListener? = null
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * The running zoom relative to the matrix in place when pinching began. It starts at 1 and is
     * only changed by onScale.
     */
    private var scale = 1f

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event keeps later events coming to the detector, which it needs in
        // order to confirm a single tap.
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = onTagListener?.onTag() ?: false
    })

    fun setOnTagListener(listener: OnTagListener?) {
        onTagListener = listener
    }

    /** Lets pinching scale the image between its size and four times it. */
    fun setScaleGesture() {
        scaleType = ScaleType.MATRIX
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The new zoom is clamped first, and then only the factor actually allowed is
                // applied. For example, at 3.5 a pinch of 1.5 would reach 5.25, so it is held at 4
                // and the matrix is scaled by 4/3.5, about 1.14.
                val newScale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
                val factor = newScale / scale
                scale = newScale
                // The matrix is changed on a copy and then assigned back, so the view picks up the
                // new matrix.
                val matrix = Matrix(imageMatrix)
                matrix.postScale(factor, factor, detector.focusX, detector.focusY)
                imageMatrix = matrix
                return true
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event, but its answer is ignored. The tap detector's
        // answer, or the view's default handling, decides the return value.
        scaleDetector?.onTouchEvent(event)
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
