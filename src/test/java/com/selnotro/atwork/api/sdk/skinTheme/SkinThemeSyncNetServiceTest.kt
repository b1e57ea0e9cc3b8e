/*
 * Each test starts its own stub server and signs the demo user in, with "org_hq" as the current
 * organisation. The test puts theme lists into the server's "skin-themes" area, keyed by "system"
 * or by organisation id. It then calls `checkUpdateSkinThemeSync` for one organisation and reads
 * the assembled response. Stopping the server in `tearDown` lets the next test start a fresh one.
 */
package com.selnotro.atwork.api.sdk.skinTheme

import android.app.Application
import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The themes offered to an organisation come as one list, each marked as the system's or the organisation's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SkinThemeSyncNetServiceTest {

    private lateinit var server: StubServer
    private lateinit var context: Context

    @Before
    fun setUp() {
        server = startStubServer()
        context = RuntimeEnvironment.getApplication()
        signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The md5 is derived from the id, so `theme("hq", "m2")` gives md5 "md5-hq".
     */
    private fun theme(id: String, mediaId: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("media_id", mediaId)
        addProperty("md5", "md5-$id")
    }

    @Test
    fun systemAndOrganisationThemesAreAssembledAndMarked() {
        // The server answers from this keyed area, so it is filled before the call.
        val themes = server.store().area<JsonArray>("skin-themes")
        themes["system"] = JsonArray().apply { add(theme("default", "m1")) }
        themes["org_hq"] = JsonArray().apply { add(theme("hq", "m2")) }

        val result = checkUpdateSkinThemeSync(context, "org_hq")
        val items = (result.resultResponse as SkinThemeRemoteDataResponse).assembleResult()

        // Each theme is paired with its system flag: the system list comes first and is marked
        // true, and the organisation's comes after and is marked false.
        assertEquals(listOf("default" to true, "hq" to false), items.map { it.id to it.system })
        // The path infix is built from the media id: "m2" gives "remote/m2/".
        assertEquals("remote/m2/", items[1].localPathInfix)
    }

    @Test
    fun anOrganisationTheUserIsNotInGetsNoThemes() {
        // "org_elsewhere" is not the signed-in user's organisation, and the request reports
        // failure.
        assertFalse(checkUpdateSkinThemeSync(context, "org_elsewhere").isRequestSuccess)
    }
}
