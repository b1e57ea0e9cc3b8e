package com.velbevan.qrcode.util

import android.content.Context
import android.graphics.Bitmap

/**
 * The code maker and reader service; an implementation registers itself with the ServiceManager
 * (see the generated *ServiceGenerated classes), and QrCodeUtils reaches it through this interface.
 */
interface QrCodeUtilApi {

    fun createBarCode(content: String, widthPix: Int, heightPix: Int): Bitmap?

    fun createQRCode(content: String, heightPix: Int): Bitmap?

    fun parseCode(context: Context, bitmap: Bitmap): MutableList<QrCodeResult>?
}
