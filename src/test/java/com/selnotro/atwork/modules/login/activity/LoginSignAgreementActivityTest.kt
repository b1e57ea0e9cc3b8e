/*
 * Opens the agreement screen from getFaceProtocolIntent and checks the result it hands back.
 * Agreeing returns RESULT_OK with the same FaceBizInfo it was given, under
 * INTENT_FACE_AGREEMENT_INFO. Backing out returns RESULT_CANCELED.
 */
package com.selnotro.atwork.modules.login.activity

import android.app.Activity
import android.widget.Button
import androidx.core.content.IntentCompat
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The face recognition agreement signed before a face login. */
@RunWith(RobolectricTestRunner::class)
class LoginSignAgreementActivityTest {

    @Test
    fun agreeingReturnsTheFaceBusinessOfTheCaller() {
        // An id and a millisecond timestamp; any values would do, since they only have to come
        // back unchanged.
        val info = FaceBizInfo("biz-7f3a", 1_700_000_000_000L)
        val intent = LoginSignAgreementActivity.getFaceProtocolIntent(context, info)
        val activity = Robolectric.buildActivity(LoginSignAgreementActivity::class.java, intent).setup().get()
        // The agree button is found by its tag rather than by a resource id.
        activity.window.decorView.findViewWithTag<Button>(LoginSignAgreementActivity.TAG_AGREE).performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // IntentCompat reads the parcelable the same way on old and new API levels. Being equal to
        // info shows the object survives the round trip through the result intent.
        val returned = IntentCompat.getParcelableExtra(shadow.resultIntent, LoginSignAgreementActivity.INTENT_FACE_AGREEMENT_INFO, FaceBizInfo::class.java)
        assertEquals(info, returned)
    }

    @Test
    fun leavingWithoutAgreeingCancels() {
        // A null FaceBizInfo is accepted for building the screen.
        val activity = Robolectric.buildActivity(LoginSignAgreementActivity::class.java,
            LoginSignAgreementActivity.getFaceProtocolIntent(context, null)).setup().get()
        activity.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
