/*
 * Checks the share space settings screen against the stub server. setUp signs in, creates the
 * custom volume vol_team and makes the signed-in user its owner. open() builds the intent by class
 * name with the volume and a rights value, as the share spaces' menu does. Turning the watermark
 * switch on must store watermark "show" in the server's docs.volume_settings area and return the
 * updated Volume as the result. Under a rights value of 1, the switches are disabled.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.google.gson.JsonObject
import com.prirator.model.Volume
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.DocCollectionsArea
import stubserver.DocVolumesArea
import stubserver.StubServer

/** A share space's settings: a switch saved on the server, and no switch for who may not change them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocVolumeSettingActivityTest {

    /**
     * Read on each access, so it gives the application of the test that is running now.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startStubServer()
        val me = signInAs(server)
        DocCollectionsArea.putVolume(server.store(), "vol_team", "custom", "org_hq", "项目组", null)
        // Ownership on the server is set up alongside the rights value that each test passes to
        // the screen.
        DocVolumesArea.putMember(server.store(), "vol_team", me, "org_hq", "owner")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Opens the screen as the share spaces' menu does: by class name, with the volume and the rights. */
    private fun open(acl: Int): DocVolumeSettingActivity {
        // Only the id, type, owner code and name are set, the same values putVolume stored, so the
        // screen and the server refer to the same volume.
        val volume = Volume().apply {
            volumeId = "vol_team"
            volumeType = "custom"
            ownerCode = "org_hq"
            name = "项目组"
        }
        val intent = Intent()
            .setComponent(ComponentName(context, "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity"))
            .putExtra("INTENT_VOLUME_PARAMS", volume)
            .putExtra("INTENT_VOLUME_ACL", acl)
        return Robolectric.buildActivity(DocVolumeSettingActivity::class.java, intent).setup().get()
    }

    @Test
    fun theWatermarkIsSavedWhenSwitchedOn() {
        // Under this rights value the switches can be changed, and the watermark starts off.
        val activity = open(1023)
        assertFalse(activity.switchWatermark.isChecked)

        activity.switchWatermark.performClick()

        // Waits until the switch reads checked before the server and the result are inspected.
        idleUntil { activity.switchWatermark.isChecked }
        // The server keeps each volume's settings as JSON, keyed by volume id.
        val saved = server.store().area<JsonObject>("docs.volume_settings")["vol_team"]!!
        assertEquals("show", saved.get("watermark").asString)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the volume back with its watermark set to "show".
        assertEquals("show", (result.extras!!.get("INTENT_VOLUME_INFO") as Volume).watermark)
    }

    @Test
    fun withoutTheRightTheSwitchesAreOff() {
        val activity = open(1)

        assertFalse(activity.switchWatermark.isEnabled)
        assertFalse(activity.switchReadOnly.isEnabled)
        // Shareable still reads checked while it is disabled: locking a switch does not clear it.
        assertTrue(activity.switchShareable.isChecked)
    }
}
