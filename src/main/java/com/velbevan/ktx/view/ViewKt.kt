/*
 * Helpers for a View's screen position, gesture callbacks, size lookups and grayscale. The touch
 * helpers route every event through a GestureDetector. The suspend size getters wait for pre-draw
 * when the size is zero. Resetting gray acts only on views tagged by setViewGray.
 */
package com.velbevan.ktx.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import com.velbevan.ktx.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * getLocationOnScreen fills index 0 with x and index 1 with y.
 */
val View.absoluteX: Int get() {
    val xy = IntArray(2)
    this.getLocationOnScreen(xy)
    return xy[0]
}

val View.absoluteY: Int get() {
    val xy = IntArray(2)
    this.getLocationOnScreen(xy)
    return xy[1]
}


fun View.setOnClickEventListener(onClick: (MotionEvent) -> Unit) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onClick(e)
            return true
        }
    })

    // Always consumes touches, so the view's own click and long-click handling no longer receives
    // these events.
    this.setOnTouchListener { _, event ->
        detector.onTouchEvent(event)
        true
    }
}

fun View.setOnLongClickEventListener(onLongClick: (MotionEvent) -> Unit) {
    var isLongClickProduced = false
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            onLongClick(e)
            isLongClickProduced = true
        }
    })

    this.setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> isLongClickProduced = false
        }

        detector.onTouchEvent(event)

        // Consumes the gesture only after a long press has fired; the flag resets on each
        // ACTION_DOWN.
        return@setOnTouchListener isLongClickProduced
    }
}


suspend fun View.getHeightDoOnPreDraw(): Int {
    return if (this.height > 0) {
        this.height
    } else {
        // When no positive height is laid out yet, resumes once with the height at the next
        // pre-draw.
        suspendCoroutine {
            OneShotPreDrawListener.add(this) {
                it.resume(this.height)
            }
        }
    }
}

suspend fun View.getWidthDoOnPreDraw(): Int {
    return if (this.width > 0) {
        this.width
    } else {
        suspendCoroutine {
            OneShotPreDrawListener.add(this) {
                it.resume(this.width)
            }
        }
    }
}

fun View.checkAndGetHeight(): Int {
    if (height > 0) return height

    if (measuredHeight > 0) return measuredHeight

    // Falls back to measuring with no constraints, so the result is the view's unbounded preferred
    // height.
    measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED
    )
    return measuredHeight
}

fun View.setGray() {
    setViewGray(this)
}

fun View.resetGray() {
    resetViewGray(this)
}

fun setViewGray(view: View) {
    val paint = Paint()
    val cm = ColorMatrix()
    // Saturation 0 turns the layer's colors to gray.
    cm.setSaturation(0F)
    paint.colorFilter = ColorMatrixColorFilter(cm)
    view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    view.setTag(R.id.key_global_gray_loaded, true)
}

fun resetViewGray(view: View) {
    // Removes the paint only if the tag marks the view as set gray.
    if (view.getTag(R.id.key_global_gray_loaded) == true) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
}
