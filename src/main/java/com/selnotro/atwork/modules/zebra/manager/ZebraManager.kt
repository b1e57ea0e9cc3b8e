// Stand-in for the Zebra barcode scanner SDK: no scanner can be reached here, so the scanner list
// is empty and nothing connects or scans. The pairing barcodes are made for real (Code 128 images).
package com.selnotro.atwork.modules.zebra.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import java.io.ByteArrayOutputStream

object ZebraManager {

    /** A scanner in reach. */
    class Scanner(val scannerId: Int, val name: String)

    /** Hears an answer of the scanner SDK. */
    interface ZebraCallback<T> {
        fun onResult(result: T)
    }

    private val macAddress = Regex("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$")

    private var eventListener: ZebraCallback<String>? = null

    /** The data a scanner reads to pair with the device at bluetoothAddress: the address without colons; null when it isn't one. */
    fun generatePairBarcode(context: Context, bluetoothAddress: String?): String? =
        bluetoothAddress?.takeIf { macAddress.matches(it) }?.replace(":", "")?.uppercase()

    /** The Code 128 barcode of data as a PNG, in Base64. */
    fun generatePairBarImage(context: Context, data: String): String {
        val matrix = Code128Writer().encode(data, BarcodeFormat.CODE_128, 600, 160)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
    }

    fun getScannerList(callback: ZebraCallback<List<Scanner>>) = callback.onResult(emptyList())

    fun connect(scannerId: Int) {}

    fun disconnect(scannerId: Int) {}

    /** listener hears each barcode a connected scanner reads. */
    fun bindEventListener(listener: ZebraCallback<String>) {
        eventListener = listener
    }
}
