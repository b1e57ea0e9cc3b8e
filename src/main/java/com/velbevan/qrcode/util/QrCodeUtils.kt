/*
 * Wraps a QrCodeUtilApi that is looked up once from ServiceManager, so the create and parse
 * methods return null when no implementation is registered. parseCode yields every result, and
 * parseCodeOne and parseCodeOneResult narrow that to the first result or its text. shouldZoom and
 * zoomWork read a result's zoomValue to zoom the camera when nothing was decoded. resultPoints
 * maps result regions onto another image size.
 */
package com.velbevan.qrcode.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils

import com.king.mlkit.vision.camera.CameraScan
import com.king.mlkit.vision.camera.util.PointUtils
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * 二维码的工具类
 */
object QrCodeUtils {

    private val qrCodeUtilApi: QrCodeUtilApi? = ServiceManager.get(QrCodeUtilApi::class.java)

    fun createBarCode(content: String, widthPix: Int, heightPix: Int): Bitmap? {
        return qrCodeUtilApi?.createBarCode(content = content, widthPix = widthPix, heightPix = heightPix)
    }

    fun createQRCode(content: String, heightPix: Int): Bitmap? {
        return qrCodeUtilApi?.createQRCode(content = content, heightPix = heightPix)
    }

    /**
     * 解析二维码，该结果可能会有多个
     */
    fun parseCode(context: Context, bitmap: Bitmap): MutableList<QrCodeResult>? {
        return qrCodeUtilApi?.parseCode(context, bitmap)
    }

    /**
    * 解析二维码，只取其中第一个结果
    */
    fun parseCodeOne(context: Context, bitmap: Bitmap): QrCodeResult? {
        return parseCode(context, bitmap)?.let {
            // An empty list turns into null so the next step never indexes into it. For example,
            // [] gives null and [a, b] gives a.
            it.takeIf { it.isNotEmpty() } ?: null
        }?.let {
            it[0]
        }
    }

    /**
     * 获取其中的值
     */
    fun parseCodeOneResult(context: Context, bitmap: Bitmap): String? {
        return parseCodeOne(context, bitmap)?.resultText
    }

    /**
     * 判断是否需要缩放
     */
    fun shouldZoom(qrCodeResult: QrCodeResult): Boolean {
        // For example, resultText null with zoomValue 2.0 gives true, while any non-empty text or
        // a zoomValue of exactly 1.0 gives false.
        return TextUtils.isEmpty(qrCodeResult.resultText)
                && qrCodeResult.zoomValue != 1.0
    }

    /**
     * 如果 [qrCodeResult] 中的resultText 为空且zoomValue不为1，则使用zoomValue缩放
     */
    fun zoomWork(qrCodeResult: QrCodeResult, cameraScan: CameraScan<*>): Boolean {
        return if (shouldZoom(qrCodeResult)) {
            // zoomValue is stored as a Double but zoomTo takes a Float, so it is narrowed here;
            // true tells the caller a zoom was requested.
            cameraScan.zoomTo(qrCodeResult.zoomValue.toFloat())
            true
        } else {
            false
        }
    }

    /**
     * 将扫出结果集合转化成目标图像的点集合
     * [qrCodeResults] 扫描结果的结果集合
     * [srcWidth] 扫描原始图像的宽度
     * [srcHeight] 扫描原始图像的高度
     * [destWidth] 目标图的宽度
     * [destHeight] 目标图的高度
     */
    fun resultPoints(qrCodeResults: List<QrCodeResult>, srcWidth: Int, srcHeight: Int, destWidth: Int, destHeight: Int): List<Point> {
        val points: MutableList<Point> = ArrayList()
        qrCodeResults.forEach { result ->
            result.resultRect?.run {
                // Only the rect's center is mapped, scaled from the source size to the destination
                // size.
                points.add(PointUtils.transform(this.centerX(), this.centerY(),
                    srcWidth, srcHeight, destWidth, destHeight, true))
            }
        }

        return  points
    }
}
