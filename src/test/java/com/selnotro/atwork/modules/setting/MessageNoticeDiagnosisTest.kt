/*
 * Runs the diagnosis screens against a stub server started fresh for each test. The message notice
 * diagnosis checks the link to the server and writes a log that its upload button sends. The
 * system diagnostics checks the server and the media host. Each fragment records finished and
 * abnormal checks by constant, and the tests wait on those sets before reading any status text.
 */
package com.selnotro.atwork.modules.setting

import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.setting.activity.MessageNoticeDiagnosisActivity
import com.selnotro.atwork.modules.setting.activity.SystemDiagnosticsActivity
import com.selnotro.atwork.modules.setting.fragment.MessageNoticeDiagnosisFragment
import com.selnotro.atwork.modules.setting.fragment.SystemDiagnosticsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The message notice diagnosis, the network diagnosis and the upload of their log. */
@RunWith(RobolectricTestRunner::class)
class MessageNoticeDiagnosisTest {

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
     * The screen's work happens in its fragment, which the activity exposes.
     */
    private fun openMessageNoticeDiagnosis(): MessageNoticeDiagnosisFragment {
        val activity = Robolectric.buildActivity(MessageNoticeDiagnosisActivity::class.java).setup().get()
        return activity.fragment as MessageNoticeDiagnosisFragment
    }

    @Test
    fun theLinkToTheServerIsCheckedAndTheLogUploaded() {
        val me = SettingsAuthTestSupport.loginAs(server)
        val fragment = openMessageNoticeDiagnosis()
        // The check finishes only after setup, so the test waits for the network check before
        // reading its status.
        idleUntil { MessageNoticeDiagnosisFragment.CHECK_NETWORK in fragment.finishedChecks }
        assertEquals(fragment.getString(R.string.diagnosis_network_link_success), fragment.binding.tvNetStatusDetectStatus.text.toString())
        // The check also writes its result into the log text that the upload sends.
        assertTrue(fragment.logStringBuilder.contains("服务器状态正常"))

        fragment.binding.btUploadLogs.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        // The upload leaves one log record that names the logged-in user and points by media id to
        // the uploaded file, whose bytes hold the same log text.
        val logs: Map<String, JsonObject> = server.store().area("client-logs")
        assertEquals(me.id, logs.values.single().get("user_id").asString)
        val medias: Map<String, ByteArray> = server.store().area("medias")
        assertTrue(String(medias.getValue(logs.values.single().get("media_id").asString)).contains("服务器状态正常"))
    }

    @Test
    fun anUnreachableServerShowsTheLinkFailure() {
        SettingsAuthTestSupport.loginAs(server)
        // The login comes first so there is a user; stopping the server then makes the link check
        // fail.
        server.stop()
        val fragment = openMessageNoticeDiagnosis()
        idleUntil { MessageNoticeDiagnosisFragment.CHECK_NETWORK in fragment.finishedChecks }
        assertEquals(fragment.getString(R.string.diagnosis_network_link_fail), fragment.binding.tvNetStatusDetectStatus.text.toString())
        // A failed check is also listed among the abnormal ones.
        assertTrue(MessageNoticeDiagnosisFragment.CHECK_NETWORK in fragment.abnormalChecks)
    }

    @Test
    fun theNetworkDiagnosisChecksServerAndMediaHost() {
        SettingsAuthTestSupport.loginAs(server)
        val activity = Robolectric.buildActivity(SystemDiagnosticsActivity::class.java).setup().get()
        val fragment = activity.fragment as SystemDiagnosticsFragment
        // Three checks run here; waiting for all of them means the statuses below are final.
        idleUntil { fragment.finishedChecks.size == 3 }
        assertEquals(fragment.getString(R.string.diagnosis_network_link_success), fragment.binding.tvNetStatusDetectStatus.text.toString())
        assertEquals(fragment.getString(R.string.diagnosis_normal), fragment.binding.tvMediaDetectStatus.text.toString())
        // the meeting service is the domain's setting, not this check's subject
        assertTrue(fragment.abnormalChecks.none { it == SystemDiagnosticsFragment.CHECK_NETWORK || it == SystemDiagnosticsFragment.CHECK_MEDIA })
    }
}
