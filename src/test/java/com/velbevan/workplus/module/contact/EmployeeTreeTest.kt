/*
 * Opens the employee tree for an organisation that the stub server serves. It checks that the tree
 * lists the organisation's three employees, and that a search typed into the tree's box shows only
 * the matching one. setUp logs the demo user in and drops any EmployeeTree view model that an
 * earlier test left in vmStores, so the tree is built from this test's server.
 */
package com.velbevan.workplus.module.contact

import android.content.Context
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.startStubServer
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class EmployeeTreeTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        AppsTestSupport.login(server, Store.DEMO_USERNAME)
        // a tree an earlier test left open keeps its shared view model: this test's tree starts anew
        com.selnotro.atwork.infrastructure.vm.vmStores.remove("EmployeeTree")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<ContactModel, *>).data

    @Test
    fun theTreeListsTheOrganisationsEmployeesAndSearchFindsOne() {
        // The organisation carries only its id, its code and its display name.
        val org = Organization().apply { mId = "org_hq"; mOrgCode = "org_hq"; mName = "示例科技有限公司" }
        val tree = Robolectric.buildActivity(EmployeeTreeActivity::class.java, EmployeeTreeActivity.getIntent(context, org)).setup().get()
        val list = tree.findViewById<RecyclerView>(R.id.rv_employee_tree)
        // Employees arrive asynchronously; idleUntil waits until all three rows are in the
        // adapter.
        idleUntil { rows(list).size == 3 }
        // Both sides are sorted, so the check does not depend on the order in which the server
        // returns employees.
        assertEquals(listOf("张伟", "李娜", "王芳").sorted(), rows(list).map { (it as EmployeeResult).name }.sorted())

        val search = tree.findViewById<EditText>(R.id.et_search_employee)
        search.setText("李")
        // Fires the keyboard's search action, as a user pressing search would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = tree.findViewById<RecyclerView>(R.id.rv_search_result)
        // Waits on both the item count and the data, since the results list fills only after the
        // search has answered.
        idleUntil { results.adapter!!.itemCount > 0 && rows(results).isNotEmpty() }
        assertEquals(listOf("李娜"), rows(results).map { (it as EmployeeResult).name })
    }
}
