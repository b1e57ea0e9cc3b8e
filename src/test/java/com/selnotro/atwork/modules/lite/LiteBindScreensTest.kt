/*
 * Drives the two lite bind screens against a StubServer. The edit screen takes an address and a
 * port, and OK either refuses the input with a toast or starts the scan screen. The scan screen
 * starts asynchronously, so the tests poll for it. Confirming on the scan screen commits the bind.
 * Tests reach the scan screen only through the intent the edit screen started, so it gets exactly
 * what the first screen produced. The shared state checked at the end is AtworkConfig.API_URL and
 * LiteManager's current bind config.
 */
package com.selnotro.atwork.modules.lite

import android.net.Uri
import android.view.View
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.lite.activity.LiteBindEditActivity
import com.selnotro.atwork.modules.lite.activity.LiteBindScanActivity
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** Binding the app to a server typed on the lite bind screens. */
@RunWith(RobolectricTestRunner::class)
class LiteBindScreensTest {

    /**
     * Fresh for each test: setUp starts it and tearDown stops it, so no test sees another test's
     * store.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds the edit screen from its own getIntent, fills the address and port fields and taps
     * OK. It returns the activity so callers can check, through its shadow, what it started.
     * setup() takes the screen through create, start and resume, so the views exist before they
     * are filled.
     */
    private fun typeServer(address: String, port: String): LiteBindEditActivity {
        val edit = Robolectric.buildActivity(LiteBindEditActivity::class.java, LiteBindEditActivity.getIntent(context)).setup().get()
        edit.findViewById<EditText>(R.id.et_bind_content).setText(address)
        edit.findViewById<EditText>(R.id.et_bind_port).setText(port)
        edit.findViewById<View>(R.id.tv_ok).performClick()
        return edit
    }

    @Test
    fun aTypedServerIsConfirmedAndBound() {
        val api = Uri.parse(server.apiUrl())
        // Cleared so the final assertion can only pass if confirming the bind writes the API URL,
        // not because an earlier login left it set.
        AtworkConfig.API_URL = ""
        // Host and port are typed separately: the address is the scheme plus the host with no
        // port, and the URI's port goes into the port field.
        val edit = typeServer("http://" + api.host, api.port.toString())

        // Polls with peek, which leaves the intent queued so the next line can take it.
        idleUntil { shadowOf(edit).peekNextStartedActivity() != null }
        val confirm = shadowOf(edit).nextStartedActivity
        assertEquals(LiteBindScanActivity::class.java.name, confirm.component!!.className)
        // Built from the very intent the edit screen started, so it carries whatever that screen
        // passed along.
        val scan = Robolectric.buildActivity(LiteBindScanActivity::class.java, confirm).setup().get()
        scan.findViewById<View>(R.id.tv_ok).performClick()

        // Confirming sets both the global API URL and the current bind config's domain.
        assertEquals(server.apiUrl(), AtworkConfig.API_URL)
        assertEquals(server.store().domainId, LiteManager.getCurrentBindConfig()!!.domainId)
    }

    @Test
    fun anAddressWithItsOwnPortIsRefused() {
        // The address already names port 8080 while the port field says 9911, and this pair is
        // refused.
        val edit = typeServer("http://chat.example.test:8080", "9911")

        // Checked at once, with no idling, so the refusal happens on the click itself and nothing
        // is started.
        assertEquals(context.getString(R.string.input_server_url_warn), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(edit).peekNextStartedActivity())
    }

    @Test
    fun aServerTypedWithATrailingSlashIsBound() {
        val api = Uri.parse(server.apiUrl())
        // A slash after the host must not stop the bind; this test only checks that the scan
        // screen is reached.
        val edit = typeServer("http://" + api.host + "/", api.port.toString())

        idleUntil { shadowOf(edit).peekNextStartedActivity() != null }
        assertEquals(LiteBindScanActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
    }
}
