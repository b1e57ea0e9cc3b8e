/*
 * Checks that the QR scan page reacts to a scanned server address by starting LiteBindScanActivity
 * while the lite flag of the BeeWorks config is on. The flag lives on a shared singleton, so setUp
 * saves its value before turning it on. tearDown puts the value back before stopping the server
 * from SettingsAuthTestSupport.
 */
package com.selnotro.atwork.modules.qrcode

import com.velbevan.qrcode.util.QrCodeResult
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.lite.activity.LiteBindScanActivity
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The lite build's QR scan: a scanned server address leads to the bind confirmation. */
@RunWith(RobolectricTestRunner::class)
class QrcodeScanLiteBindTest {

    private lateinit var server: StubServer
    /**
     * Holds the lite flag as it was before the test, so tearDown can restore it.
     */
    private var wasLite = false

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        wasLite = BeeWorks.getInstance().config.isLite
        BeeWorks.getInstance().config.isLite = true
    }

    @After
    fun tearDown() {
        BeeWorks.getInstance().config.isLite = wasLite
        server.stop()
    }

    @Test
    fun aScannedServerAddressIsOfferedForBinding() {
        val scan = Robolectric.buildActivity(QrcodeScanActivity::class.java, QrcodeScanActivity.getIntent(context)).setup().get()
        // The scan result goes straight into resultCallback, with no camera involved. Its text is
        // the server's API url with the trailing /v1/ removed, leaving the base address.
        scan.resultCallback(QrCodeResult().apply { resultText = server.apiUrl().removeSuffix("/v1/") })

        // The next activity may start after the callback returns, so the test waits using peek.
        // peek leaves the intent in place for the read on the next line.
        idleUntil { shadowOf(scan).peekNextStartedActivity() != null }
        assertEquals(LiteBindScanActivity::class.java.name, shadowOf(scan).nextStartedActivity.component!!.className)
    }
}
