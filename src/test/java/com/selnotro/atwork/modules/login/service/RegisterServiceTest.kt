/*
 * Covers the register flow at three levels. The first is the local form check checkRegisterInput.
 * The second is the masked password fields on the login and register screens. The third is the
 * suspend calls registerSuspend, joinOrganizationSuspend and createOrganizationSuspend against a
 * StubServer. Each suspend call returns null on success, or a failure carrying errorCode and
 * errorMsg. Success also updates LoginUserInfo and PersonalShareInfo on the device, and the tests
 * read these alongside the server's store.
 */
package com.selnotro.atwork.modules.login.service

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.login.activity.RegisterActivity
import com.selnotro.atwork.modules.login.activity.SzientPwdLoginActivity
import com.selnotro.atwork.modules.login.fragment.RegisterFragment
import com.selnotro.atwork.modules.login.fragment.SzientPwdLoginFragment
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.runSuspend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Register, then join or create an organisation: the calls the register screens make. */
@RunWith(RobolectricTestRunner::class)
class RegisterServiceTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theFormIsCheckedBeforeAnythingIsSent() {
        // The checks run in order and the first failing one's message is returned, so an empty
        // phone is reported even though the passwords are fine.
        assertEquals("请输入手机号", checkRegisterInput("", "secret1", "secret1"))
        // A 7-digit number fails the phone format check; the passwords are valid, so only the
        // phone is at fault.
        assertEquals("请输入正确的手机号", checkRegisterInput("2380000", "secret1", "secret1"))
        // "abc" has 3 characters, fewer than the 6 the message names.
        assertEquals("密码不能少于6位", checkRegisterInput("13900000009", "abc", "abc"))
        // Both passwords are long enough, so only their mismatch is at fault.
        assertEquals("两次输入的密码不一致", checkRegisterInput("13900000009", "secret1", "secret2"))
        // An 11-digit number with matching 7-character passwords passes every check, giving null.
        assertNull(checkRegisterInput("13900000009", "secret1", "secret1"))
    }

    @Test
    fun theLoginScreenAndTheRegisterFormOpenedFromItMaskTheirPasswords() {
        // setup() creates the screen, so the password field found by tag is already inflated.
        val login = Robolectric.buildActivity(SzientPwdLoginActivity::class.java).setup().get()
        assertTrue(login.window.decorView.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_PASSWORD).transformationMethod is PasswordTransformationMethod)
        login.window.decorView.findViewWithTag<android.view.View>(SzientPwdLoginFragment.TAG_REGISTER).performClick()
        // nextStarted takes the intent the register tap started, so the register screen is built
        // from what the login screen actually sent.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, login.nextStarted()).setup().get()
        // Both the password and its confirmation must be masked.
        for (tag in listOf(RegisterFragment.TAG_PASSWORD, RegisterFragment.TAG_CONFIRM)) {
            assertTrue(register.window.decorView.findViewWithTag<EditText>(tag).transformationMethod is PasswordTransformationMethod)
        }
    }

    @Test
    fun aNewAccountIsRegisteredLoggedInAndJoinsAnOrganisation() {
        // Null means success, and the phone number becomes the login name on the server.
        assertNull(runSuspend { registerSuspend(context, "13900000009", "Secret#1", "赵磊") })

        val user = server.store().userByLoginName("13900000009")
        assertEquals("赵磊", user.name)
        // The server stores the password exactly as it was sent.
        assertEquals("Secret#1", user.password)
        assertTrue(LoginUserInfo.getInstance().isLogin(context))
        // The device is now signed in as the new server account.
        assertEquals(user.id, LoginUserInfo.getInstance().getLoginUserId(context))

        assertNull(runSuspend { joinOrganizationSuspend(context, "org_sh") })
        // Joining adds exactly this organisation to the user's codes and makes it the current one
        // on the device.
        assertEquals(listOf("org_sh"), user.orgCodes)
        assertEquals("org_sh", PersonalShareInfo.getInstance().getCurrentOrg(context))
    }

    @Test
    fun aRegisteredUserCreatesAnOrganisationThatBecomesCurrent() {
        assertNull(runSuspend { registerSuspend(context, "13900000010", "Secret#1", "钱多") })
        // Registering also signs in, so the organisation can be created straight away with that
        // account.
        assertNull(runSuspend { createOrganizationSuspend(context, "新星科技", "钱经理", "总经理") })

        val user = server.store().userByLoginName("13900000010")
        // The new organisation's code is the user's only code.
        val org = server.store().orgs.getValue(user.orgCodes.single())
        assertEquals("新星科技", org.name)
        // The creator's name given here replaces the name given at registration.
        assertEquals("钱经理", user.name)
        assertEquals(org.code, PersonalShareInfo.getInstance().getCurrentOrg(context))
        assertEquals("新星科技", PersonalShareInfo.getInstance().getUserCurrentOrgName(context))
    }

    @Test
    fun aTakenPhoneNumberIsRefused() {
        // This number already belongs to an account in the store.
        val failure = runSuspend { registerSuspend(context, "13800000001", "Secret#1", "重名") }
        assertEquals(STATUS_ACCOUNT_EXISTS, failure!!.errorCode)
        // A refused registration leaves the device signed out.
        assertTrue(!LoginUserInfo.getInstance().isLogin(context))
    }

    @Test
    fun joiningAnUnknownOrganisationFails() {
        assertNull(runSuspend { registerSuspend(context, "13900000011", "Secret#1", "孙悦") })
        // The account exists and is signed in, so the failure comes from the unknown organisation
        // code alone.
        val failure = runSuspend { joinOrganizationSuspend(context, "org_none") }
        // The server's message is passed through unchanged as errorMsg.
        assertEquals("组织不存在", failure!!.errorMsg)
    }
}
