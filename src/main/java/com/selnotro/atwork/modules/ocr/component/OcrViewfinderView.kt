package com.selnotro.atwork.modules.ocr.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The frame over the camera preview of the OCR screen that the text to read is put in. */
class OcrViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val margin = width * 0.1f
        canvas.drawRect(margin, height * 0.3f, width - margin, height * 0.7f, paint)
    }
}
