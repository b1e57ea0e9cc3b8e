/*
 * Drives the organisation picker dialog on a Robolectric FragmentActivity after a demo login, and
 * checks what the dialog hands to its callback. The login runs first in setUp, and only then is
 * the host activity built. Each test opens the dialog, either through
 * getOrganizationIfMultiPopSelectDialog or through OrganizationHelper.popOrgSelect. It waits until
 * the dialog fragment is found under its tag, then clicks views that are located by their
 * displayed text.
 */
package com.selnotro.atwork.modules.organization

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.organization.helper.OrganizationHelper
import com.selnotro.atwork.modules.organization.service.getOrganizationIfMultiPopSelectDialog
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Organisation selection over the organisations that login fetched from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OrganizationSelectTest {

    private lateinit var server: StubServer
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        // A failed login stops the test here, before any dialog is opened.
        assertEquals(LoginResult.Success, loginDemoUser(RuntimeEnvironment.getApplication()))
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun openDialog(tag: String): DialogFragment {
        // The fragment may not be added yet when the opening call returns, so this waits until the
        // tag resolves. The cast fails if that tag names a fragment that is not a DialogFragment.
        idleUntil { host.supportFragmentManager.findFragmentByTag(tag) != null }
        return host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. Children are
     * visited in index order, so when labels repeat, the earliest in the tree wins. It returns
     * null when nothing matches, and the tests turn that into a failure with !!.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    @Test
    fun choosingTheBranchHandsItToTheCaller() {
        var chosen: Organization? = null
        getOrganizationIfMultiPopSelectDialog(host) { chosen = it }
        val dialog = openDialog("org_select")
        val root = dialog.requireView()
        findText(root, "示例科技上海分公司")!!.performClick()
        // The OK label is read from the platform string resource, so the lookup matches whatever
        // locale the test runs in.
        findText(root, host.getString(android.R.string.ok))!!.performClick()
        // The callback is not assumed to run during the click, so the test waits until it has been
        // called.
        idleUntil { chosen != null }
        assertEquals("org_sh", chosen!!.mOrgCode)
    }

    @Test
    fun confirmWithoutTappingARowChoosesNothing() {
        var chosen: Organization? = null
        OrganizationHelper.popOrgSelect(host, null) { chosen = it }
        val dialog = openDialog("orgSelect")
        findText(dialog.requireView(), host.getString(android.R.string.ok))!!.performClick()
        // With no row tapped, nothing sets chosen, so the test waits for the dialog to leave
        // instead of waiting on the callback.
        idleUntil { dialog.isRemoving || !dialog.isAdded }
        assertNull(chosen)
        // selectOrgPosition is shared static state on OrganizationHelper. After a confirm with no
        // row tapped, it must read -1.
        assertEquals(-1, OrganizationHelper.selectOrgPosition)
    }
}
