/*
 * Draws a translucent overlay over the whole view and clears one rounded square out of it, so what
 * lies beneath shows through. drillReferenceCenter stores the hole's corner, size and radius, and
 * onDraw reads them on every draw. The setter does not call invalidate, so a change shows only on
 * the next draw.
 */
package com.selnotro.atwork.modules.common.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.velbevan.workplus.resources.R
import com.selnotro.atwork.infrastructure.utils.extension.toColor

/**
 * 在特定视图位置打孔的背景view
 */
class DrillHoleBackgroundView: View {

    var drillX : Float = 0f
    var drillY: Float = 0f

    private var drillSize = 0f
    private var drillRadius = 0f

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        val paint = Paint()
        paint.color = R.color.transparent_70.toColor(context)

        // Drawing into an offscreen layer lets CLEAR erase only the overlay rather than the
        // content below, and restoreToCount composites the result back.
        val layerId = canvas.saveLayer(0f, 0f, width, height, null)

        //先画一层背景
        canvas.drawRect(0f, 0f, width, height, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        val rect = RectF(drillX, drillY, drillX + drillSize, drillY + drillSize)
        canvas.drawRoundRect(rect, drillRadius, drillRadius, paint)

        //清除掉paint 上的xfermode，以免影响别的view的draw
        paint.xfermode = null
        canvas.restoreToCount(layerId)
    }

    /**
     * 相对于view内部中心点进行打孔
     * @param x: 要打孔的中心视图的 原x
     * @param y: 要打孔的中心视图的 原y
     * @param size: 要打孔的中心视图的 大小
     * @param referenceCenterSize: 需打孔的中心点区域大小
     * @param radius: 打孔的圆角半径
     */
    fun drillReferenceCenter(x: Float, y: Float, size: Float, referenceCenterSize: Float, radius: Float) {

        // Centres the hole on the reference area. For example, x=100, size=60 and
        // referenceCenterSize=40 give newX=90, so the 40-wide area sits 10 in from each side of
        // the hole.
        val newX = x - (size - referenceCenterSize) / 2
        val newY = y - (size - referenceCenterSize) / 2

        drillX = newX
        drillY = newY
        drillSize = size

        drillRadius = radius
    }
}
