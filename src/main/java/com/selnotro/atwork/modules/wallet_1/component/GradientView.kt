package com.selnotro.atwork.modules.wallet_1.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** A mask over the envelope's picture: [startColor] at the top (clear unless set), fading down to [endColor]. */
class GradientView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var endColor: Int = Color.parseColor("#CCE5463A")
        set(value) {
            field = value
            invalidate()
        }

    /** The colour at the top; clear unless set. */
    var startColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            invalidate()
        }

    fun setStart(color: Int) {
        startColor = color
    }

    fun setEnd(color: Int) {
        endColor = color
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
