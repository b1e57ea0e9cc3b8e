/*
 * Checks the QR utilities after the scan module's init task has run. A code generated from a URL
 * must parse back to the same text, and a plain white bitmap must yield null. Zoom advice is
 * tested on three hand-built results.
 */
package com.velbevan.qrcode.util

import android.app.Application
import android.graphics.Bitmap
import com.velbevan.qrcode.hms.scan.init.HmsScanInitTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrCodeUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aCodeMadeByTheScanModuleReadsBackAsItsText() {
        // The scan module's init task runs before any code is created or parsed.
        HmsScanInitTask().action(context)

        val qr = QrCodeUtils.createQRCode("https://example.org/join?code=42", 400)!!
        assertEquals("https://example.org/join?code=42", QrCodeUtils.parseCodeOneResult(context, qr))

        // eraseColor(-1) fills every pixel with all bits set, which is opaque white in ARGB_8888,
        // so there is no code to find.
        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }
        assertNull(QrCodeUtils.parseCodeOne(context, blank))
    }

    @Test
    fun onlyAnEmptyTextWithAZoomHintAsksToZoom() {
        // Only the result with null text and a zoom of 2.0 asks to zoom. Non-empty text, or empty
        // text with a zoom of 1.0, does not.
        assertTrue(QrCodeUtils.shouldZoom(QrCodeResult(null, null, 2.0)))
        assertFalse(QrCodeUtils.shouldZoom(QrCodeResult("x", null, 2.0)))
        assertFalse(QrCodeUtils.shouldZoom(QrCodeResult("", null, 1.0)))
    }
}
