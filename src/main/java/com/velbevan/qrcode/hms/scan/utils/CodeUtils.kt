/*
 * Wraps HMS ScanUtil to render and decode codes. The two builders draw content as a black-on-white
 * Code 128 barcode or QR code bitmap. If building throws, they print the stack trace and return
 * null. parseHmsCode decodes codes from a still bitmap, and any exception it hits is not caught
 * here.
 */
package com.velbevan.qrcode.hms.scan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.huawei.hms.ml.scan.HmsScanFrame
import com.huawei.hms.ml.scan.HmsScanFrameOptions
import com.huawei.hms.ml.scan.HmsScanResult

object CodeUtils {
    @JvmStatic
    fun createHmsBarCode(content: String, widthPix: Int, heightPix: Int): Bitmap? {
        // 1、生成条码图片
        return try {
            val options = HmsBuildBitmapOption.Creator()
                .setBitmapColor(Color.BLACK).setBitmapBackgroundColor(Color.WHITE)
                .create()
            ScanUtil.buildBitmap(
                content,
                HmsScanBase.CODE128_SCAN_TYPE,
                widthPix,
                heightPix,
                options
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun createHmsQRCode(content: String, heightPix: Int): Bitmap? {
        return try {
            val options = HmsBuildBitmapOption.Creator()
                .setBitmapColor(Color.BLACK).setBitmapBackgroundColor(Color.WHITE)
                .create()
            // The one size is passed as both width and height, so the QR bitmap is requested
            // square: heightPix 400 asks for 400x400.
            ScanUtil.buildBitmap(
                content,
                HmsScanBase.QRCODE_SCAN_TYPE,
                heightPix,
                heightPix,
                options
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Scan local
     *
     * @param context context
     * @param bitmap  picture
     * @return result
     */
    @JvmStatic
    fun parseHmsCode(context: Context, bitmap: Bitmap): HmsScanResult {
        val scanFrame = HmsScanFrame(bitmap)
        // Photo mode suits a still picture rather than camera frames. Multi mode lets the returned
        // HmsScanResult hold more than one code from the same bitmap.
        val options = HmsScanFrameOptions.Creator()
            .setHmsScanTypes(8191).setPhotoMode(true)
            .setMultiMode(true).create()
        return ScanUtil.decode(context, scanFrame, options)
    }

}
