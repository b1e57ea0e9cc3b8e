/*
 * Checks how the user, employee, organisation and readable-name helpers resolve records from a
 * stub server, signing in as the default user before each test. The fetch tests call a sync query,
 * then wait with idleUntil until the local repository holds the record, because the stored copy
 * can arrive after the query returns. One test then stops the server to show that later reads come
 * from the device alone. Other tests cover unknown ids, name fallbacks, an organisation with more
 * than a thousand employees, and the order of login organisations.
 */
package com.selnotro.atwork.manager

import android.app.Application
import android.content.Context
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.login.service.refreshOrganizationsSync
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.velbevan.db.service.repository.EmployeeRepository
import com.velbevan.db.service.repository.UserRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** Users and employees come from the server once, then from the device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagerTest {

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

    @Test
    fun aUserFetchedFromTheServerIsKeptOnTheDevice() {
        // Looks up a fixture user by login name, so the test uses the id the stub store assigned.
        val wang = server.store().userByLoginName("wangfang")

        val user = UserManager.getInstance().queryUserInSyncByUserId(context, wang.id, server.store().domainId)
        assertEquals("王芳", user!!.showName)

        // Waits for the device copy, because the sync query can return before the repository write
        // has finished.
        idleUntil { UserRepository.getInstance().queryUserByUserId(wang.id) != null }
        // With the server stopped, the two reads below can only be answered from the device.
        server.stop()
        assertEquals("王芳", UserRepository.getInstance().queryUserByUserId(wang.id)!!.showName)
        assertEquals("王芳", UserManager.getInstance().queryLocalUser(wang.id)!!.showName)
    }

    @Test
    fun anUnknownUserIsNullAndReadsAsItsId() {
        // An unknown id with no domain gives null, and the readable name falls back to the id
        // itself.
        assertNull(UserManager.getInstance().queryUserInSyncByUserId(context, "nobody", null))
        assertEquals("nobody", UserManager.getInstance().getReadableName(context, "nobody", null))
    }

    @Test
    fun theReadableNameFallsBackToTheFailNameAndFillsTheTitleHolder() {
        val li = server.store().userByLoginName("lina")
        // The title holder's %s is replaced by the user's readable name, which gives the whole
        // expected string.
        val named = SetReadableNameParams.newSetReadableNameParams().setUserId(li.id).setTitleHolder("%s 的日程")
        assertEquals("李娜 的日程", ContactShowNameHelper.getReadableNameSync(named))

        // When no user has this id, the fail name is returned instead of the id.
        val unknown = SetReadableNameParams.newSetReadableNameParams().setUserId("ghost").setFailName("未知用户")
        assertEquals("未知用户", ContactShowNameHelper.getReadableNameSync(unknown))
    }

    @Test
    fun anEmployeeComesWithItsOrganisationAndIsStored() {
        val li = server.store().userByLoginName("lina")

        // The employee comes back with its organisation's details filled in, then the test waits
        // until the repository has its own copy.
        val employee = EmployeeManager.getInstance().queryEmpInSync(context, li.id, "org_hq")
        assertEquals("示例科技有限公司", employee!!.orgInfo.orgName)
        idleUntil { EmployeeRepository.getInstance().queryEmployee(li.id, "org_hq") != null }
        assertNotNull(EmployeeRepository.getInstance().queryEmployee(li.id, "org_hq"))

        // lina is not in the Shanghai branch
        assertNull(EmployeeManager.getInstance().queryEmpInSync(context, li.id, "org_sh"))
    }

    @Test
    fun everyEmployeeOfAnOrganisationIsFetchedPastThePageOfAThousand() {
        // The expected 1003 counts the 1000 added staff plus three members the store already has
        // in org_hq, so a result cut off at one thousand fails.
        repeat(1000) { server.store().addUser("staff$it", "Welcome#2024", "员工$it", null).orgCodes.add("org_hq") }
        assertEquals(1003, EmployeeSyncNetService.getInstance().queryOrgEmployeesSync(context, "org_hq").size)
    }

    @Test
    fun theOrganisationsFetchedAtLoginAreKeptInTheirOrder() {
        // Login organisations must be refreshed first, or the manager has no codes to report.
        refreshOrganizationsSync(context)

        // The codes are expected in the order the server lists them, not sorted.
        assertEquals(listOf("org_hq", "org_sh"), OrganizationManager.getInstance().getLoginOrgCodeListSync())
        assertEquals("示例科技上海分公司", OrganizationManager.getInstance().getOrganizationSyncByOrgCode(context, "org_sh")!!.mName)
        // A code the login did not receive resolves to null.
        assertNull(OrganizationManager.getInstance().getOrganizationSyncByOrgCode(context, "org_other"))
    }
}
