/*
 * Checks the phone-binding and SMS security-code service calls, plus MultiFactorAuthManager's
 * phone and setting checks, against a stub server. A helper turns each callback-style call into a
 * value-or-failure pair by polling the main looper. The codes the server sent are read from its
 * "sms-codes" area, keyed by pin, so a test can type either the right code or a wrong one. A pin
 * comes from preBindPhone or securityCode and must be passed back with the code to bindPhone or
 * verifySecurityCode.
 */
package com.selnotro.atwork.modules.auth

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.auth.service.bindPhone
import com.selnotro.atwork.modules.auth.service.preBindPhone
import com.selnotro.atwork.modules.auth.service.queryUserAuth
import com.selnotro.atwork.modules.auth.service.securityCode
import com.selnotro.atwork.modules.auth.service.verifySecurityCode
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** Binding a phone and the SMS security code: the calls the bind phone screen and the SMS code dialog make. */
@RunWith(RobolectricTestRunner::class)
class MultiFactorAuthTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Runs one call, waits for its answer: the value, or the failure. */
    private fun <T> call(block: (BaseNetWorkListener<T>) -> Unit): Pair<T?, NetWorkFailReason?> {
        // Set by whichever callback fires; the poll below ends as soon as it is non-null.
        var answer: Pair<T?, NetWorkFailReason?>? = null
        block(object : BaseNetWorkListener<T> {
            override fun onSuccess(t: T) {
                answer = t to null
            }

            override fun networkFail(reason: NetWorkFailReason?) {
                answer = null to reason
            }
        })
        // If no callback arrives within about 5 seconds the wait gives up, and answer!! then
        // throws.
        idleUntil { answer != null }
        return answer!!
    }

    /** The code the stand-in "sent" by SMS under [pin], as the user reads it on the phone. */
    private fun smsCode(pin: String): String = server.store().area<String>("sms-codes").getValue(pin).substringAfter('|')

    @Test
    fun aPhoneIsBoundWithTheSmsCodeSentToIt() {
        val me = SettingsAuthTestSupport.loginAs(server)
        val (pinResult, _) = call<PhonePinResult> { preBindPhone(context, PreBindPhoneRequest("13912345678"), it) }
        val pin = pinResult!!.pin

        // Picks a six-digit code that surely differs from the one sent: "111111" if the sent code
        // happens to be "000000", otherwise "000000".
        val wrongCode = if (smsCode(pin) == "000000") "111111" else "000000"
        val (_, wrong) = call<BasicResponseJSON> { bindPhone(context, BindPhoneRequest("13912345678", "86", wrongCode, pin), it) }
        assertEquals("验证码错误", wrong!!.errorMsg)
        // A wrong code leaves the user's phone number as it was.
        assertEquals("13800000001", me.phone)

        val (_, pin2Failure) = call<PhonePinResult> { preBindPhone(context, PreBindPhoneRequest("13912345678"), it) }
        assertEquals(null, pin2Failure)
        // single() requires exactly one stored pin, so the earlier pin must be gone once the
        // second one is issued.
        val pin2 = server.store().area<String>("sms-codes").keys.single()
        // The correct code, sent with the second pin, binds the new number, and the user record
        // then holds it.
        val (ok, failure) = call<BasicResponseJSON> { bindPhone(context, BindPhoneRequest("13912345678", "86", smsCode(pin2), pin2), it) }
        assertEquals(null, failure)
        assertTrue(ok!!.isSuccess())
        assertEquals("13912345678", me.phone)
    }

    @Test
    fun theSecurityCodeGoesToTheBoundPhoneAndIsChecked() {
        SettingsAuthTestSupport.loginAs(server)
        // queryUserAuth supplies the ticket and nonce that securityCode needs to send a code to
        // the bound phone.
        val (ticket, _) = call<SecretTicketResult> { queryUserAuth(context, it) }
        val (pinResult, _) = call<PhonePinResult> { securityCode(context, TicketNonceRequest(ticket!!.ticket, ticket.nonce), it) }
        val pin = pinResult!!.pin
        // Each stored value is the phone number, a "|" and then the code; smsCode keeps the part
        // after the "|".
        assertTrue(server.store().area<String>("sms-codes").getValue(pin).startsWith("13800000001|"))

        val (verified, failure) = call<VerifySecurityCodeResult> { verifySecurityCode(context, VerifySecurityCodeRequest(smsCode(pin), pin), it) }
        assertEquals(null, failure)
        assertTrue(verified!!.verified)

        // The same pin is used a second time with another code and is refused with "验证码错误".
        val (_, reused) = call<VerifySecurityCodeResult> { verifySecurityCode(context, VerifySecurityCodeRequest("123456", pin), it) }
        assertEquals("验证码错误", reused!!.errorMsg)
    }

    @Test
    fun phoneNumbersAreCheckedByTheirNation() {
        // Whether a number is valid depends on the nation code passed: the expected results show
        // lengths and leading digits accepted for one code and refused for another.
        assertTrue(MultiFactorAuthManager.isLegalPhone("13912345678", null))
        assertFalse(MultiFactorAuthManager.isLegalPhone("2391234567", "86"))
        assertTrue(MultiFactorAuthManager.isLegalPhone("91234567", "852"))
        assertFalse(MultiFactorAuthManager.isLegalPhone("912345678", "853"))
        assertTrue(MultiFactorAuthManager.isLegalPhone("2025550123", "1"))
    }

    @Test
    fun settingUpMultiFactorAuthIsRememberedForTheUser() {
        SettingsAuthTestSupport.loginAs(server)
        // The flag is kept per user. Once set for the first user, it reads false again after a
        // different user logs in.
        assertFalse(MultiFactorAuthManager.isMultiAuthSet())
        MultiFactorAuthManager.setMultiAuth()
        assertTrue(MultiFactorAuthManager.isMultiAuthSet())
        SettingsAuthTestSupport.loginAs(server, "lina")
        assertFalse(MultiFactorAuthManager.isMultiAuthSet())
    }
}
