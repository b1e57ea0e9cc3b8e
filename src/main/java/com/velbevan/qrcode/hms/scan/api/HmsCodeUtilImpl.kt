/*
 * Implements QrCodeUtilApi by handing code creation and parsing to the CodeUtils HMS helpers, and
 * is registered with ServiceAnno under that interface.
 */
package com.velbevan.qrcode.hms.scan.api

import android.content.Context
import android.graphics.Bitmap
import com.velbevan.qrcode.hms.scan.utils.CodeUtils
import com.velbevan.qrcode.util.QrCodeResult
import com.velbevan.qrcode.util.QrCodeUtilApi
import com.huawei.hms.ml.scan.HmsScan
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(QrCodeUtilApi::class)
class HmsCodeUtilImpl : QrCodeUtilApi {

  override fun createBarCode(content: String, widthPix: Int, heightPix: Int): Bitmap? {
    return CodeUtils.createHmsBarCode(content, widthPix, heightPix)
  }

  override fun createQRCode(content: String, heightPix: Int): Bitmap? {
    return CodeUtils.createHmsQRCode(content, heightPix)
  }

  override fun parseCode(context: Context, bitmap: Bitmap): MutableList<QrCodeResult> {
    val hmsScans: Array<HmsScan> = CodeUtils.parseHmsCode(context, bitmap).hmsScans

    // Scans whose original value is null or empty are dropped. Each remaining scan maps to a
    // QrCodeResult holding its border rect, text and zoom value.
    return hmsScans.filterNot {
      it.originalValue.isNullOrEmpty()
    }.map {
      QrCodeResult().also { qrCodeResult ->
        qrCodeResult.resultRect = it.borderRect
        qrCodeResult.resultText = it.originalValue
        qrCodeResult.zoomValue = it.zoomValue
      }
    }.toMutableList()

  }

}
