/*
 * Tests of FilePermissionManager against the domain settings held in the static
 * BasicApplication.sDomainSettings. Before each test the current organisation is set to "org_hq";
 * some tests then install an upload rule keyed by organisation code. Teardown nulls the static
 * field, so a rule never carries over into a later test. Whether a refusal was reported to the
 * user is checked through ShadowToast.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import com.w6s.base.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The domain's file permissions: where uploads and images are allowed. */
@RunWith(RobolectricTestRunner::class)
class FilePermissionManagerTest {

    @Before
    fun setUp() {
        // Settings keyed by organisation code are resolved against this current organisation.
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org_hq")
    }

    @After
    fun tearDown() {
        // sDomainSettings is a process-wide static, so it must be cleared here or one test's rule
        // would apply to the next.
        BasicApplication.sDomainSettings = null
    }

    private fun uploadOnlyFrom(orgCode: String, range: String) {
        BasicApplication.sDomainSettings = DomainSettings().apply {
            fileUploadPermission = mapOf(orgCode to FilePermissionSetting(enabled = true, allowIps = listOf(range)))
        }
    }

    @Test
    fun withoutSettingsEverythingIsAllowed() {
        assertTrue(FilePermissionManager.hasFileUploadPermission(true))
        assertTrue(FilePermissionManager.hasSendImagePermissionSystemEnabled())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUploadFromOutsideTheAllowedRangeIsRefusedAndToldOnce() {
        uploadOnlyFrom("org_hq", "198.51.100.0/24")
        // The boolean argument decides whether a refusal is reported: false refuses silently,
        // while true refuses and shows the file_no_permission toast.
        assertFalse(FilePermissionManager.hasFileUploadPermission(false))
        assertNull(ShadowToast.getTextOfLatestToast())

        assertFalse(FilePermissionManager.hasFileUploadPermission(true))
        assertEquals(context.getString(R.string.file_no_permission), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anotherOrganisationsSettingDoesNotApply() {
        uploadOnlyFrom("org_sh", "198.51.100.0/24")
        assertTrue(FilePermissionManager.hasFileUploadPermission(true))
    }

    @Test
    fun imagesAreToldByTheirFileName() {
        // The upper-case ".PNG" still counts as an image, so the extension check ignores case; the
        // file name in front of it does not matter.
        assertTrue(FilePermissionManager.isImageFileChatMessage(FileTransferChatMessage().apply { name = "合同扫描.PNG" }))
        assertFalse(FilePermissionManager.isImageFileChatMessage(FileTransferChatMessage().apply { name = "合同.pdf" }))
        assertTrue(FilePermissionManager.isImageOrVideoFile("/sdcard/DCIM/clip.mp4"))
    }
}
