/*
 * Checks the share screen for a file against the stub server. setUp signs the demo user in by
 * storing a token and makes a bare activity to host fragments. The share helper attaches the share
 * fragment for a Doc, types the password, optionally enters a view limit through its dialog, and
 * taps create. The tests then wait for the result fragment or a toast. They check what the result
 * shows and the passwords the server stored under "docs.share_passwords".
 */
package com.prirator.ui.share

import android.app.Application
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prirator.R
import com.prirator.model.Doc
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.discussion.findViewByText
import com.selnotro.atwork.startStubServer
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** Sharing a file: the share screen makes a link with the typed password and shows the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocShareFragmentTest {

    private lateinit var server: StubServer
    private lateinit var host: AppCompatActivity
    private val volumeId = "vol_zhangwei"

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val me = server.store().userByLoginName(Store.DEMO_USERNAME)
        LoginUserInfo.getInstance().setLoginUserAccessToken(host, server.store().issueToken(me, "test-device").accessToken)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun share(itemId: String, password: String, viewLimit: String? = null) {
        // The outer class is named explicitly because inside apply a bare volumeId would refer to
        // the Doc's own property.
        val doc = Doc().apply { id = itemId; this.volumeId = this@DocShareFragmentTest.volumeId; volumeType = "personal"; ownerCode = "org_1" }
        // The Doc goes in under the key the share fragment reads its arguments from.
        val fragment = DocShareFragment().apply { arguments = Bundle().apply { putSerializable("INTENT_DOC_PARAMS", doc) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<EditText>(R.id.et_self_define_password).setText(password)
        // Only when a limit is given: tapping the limit field opens an alert dialog, the text goes
        // into its input, and the dialog's OK button is found by its text and clicked.
        viewLimit?.let {
            fragment.requireView().findViewById<android.view.View>(R.id.tv_share_limit).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AtworkAlertDialog
            dialog.mEtInputContent.setText(it)
            findViewByText(dialog.window!!.decorView, host.getString(android.R.string.ok))!!.performClick()
        }
        // Creating the link is the last step, so the password and any limit are already set when
        // it is sent.
        fragment.requireView().findViewById<android.view.View>(R.id.view_create_share).performClick()
    }

    @Test
    fun aLinkIsMadeWithTheTypedPasswordAndShown() {
        val plan = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        share(plan, "ab12")

        // The result fragment replaces the form once the link is made, and its view must exist
        // before its texts are read.
        idleUntil { host.supportFragmentManager.fragments.any { it is DocShareResultFragment && it.view != null } }
        assertEquals("项目计划.docx", host.findViewById<TextView>(R.id.tv_share_file_name).text.toString())
        assertEquals("ab12", host.findViewById<TextView>(R.id.tv_share_file_password).text.toString())
        // The link shown starts with "share/".
        assertTrue(host.findViewById<TextView>(R.id.tv_share_file_url).text.startsWith("share/"))
        // single() also checks that exactly one password was stored on the server.
        assertEquals("ab12", server.store().area<String>("docs.share_passwords").values.single())
    }

    @Test
    fun aViewLimitTooLargeForANumberIsNotTakenAndTheLinkIsStillMade() {
        val plan = DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        // "9999999999" is larger than the largest Int, 2147483647, so it cannot be read as an Int.
        share(plan, "ab12", viewLimit = "9999999999")

        idleUntil { host.supportFragmentManager.fragments.any { it is DocShareResultFragment && it.view != null } }
        // The link is still made with the password, even though the limit could not be taken.
        assertEquals("ab12", server.store().area<String>("docs.share_passwords").values.single())
    }

    @Test
    fun aFileThatIsNotThereIsRefused() {
        // "doc_missing" was never put into the store.
        share("doc_missing", "ab12")
        idleUntil { ShadowToast.getLatestToast() != null }
        assertTrue(host.supportFragmentManager.fragments.none { it is DocShareResultFragment })
        // On refusal no result screen appears and no password is stored.
        assertTrue(server.store().area<String>("docs.share_passwords").isEmpty())
    }
}
