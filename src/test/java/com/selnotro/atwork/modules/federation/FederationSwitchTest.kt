/*
 * Exercises the two federation switchers using only locally stored data. setUp stores a login user
 * and two federations, with a federation profile for the first one only. The pop-up lists every
 * stored federation and, on a tap, starts FederationMainActivity with the chosen federation and
 * closes itself. The bottom sheet is given the current federation, offers a single row here, and
 * starts the same activity when that row's inner layout is tapped.
 */
package com.selnotro.atwork.modules.federation

import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserData
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.federation.activity.FederationMainActivity
import com.selnotro.atwork.modules.federation.fragment.FederationSwitchBottomDialogFragment
import com.selnotro.atwork.modules.federation.fragment.FederationSwitchPopDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Switching to another organisation's federation from the pop-up and the bottom sheet. */
@RunWith(RobolectricTestRunner::class)
class FederationSwitchTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A login user with only a user id and a domain id; no server is started in this test.
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "u-1"; domainId = "d-1" })
        // The pop-up's rows follow this order, so its second row is fed-b.
        FederationPersonalShareInfo.saveFederations(context, listOf(
            FederationData(serialNo = "fed-a", name = "远景联盟", endpoint = "https://a.example.com/"),
            FederationData(serialNo = "fed-b", name = "星河联盟", endpoint = "https://b.example.com/")))
        // only in fed-a has the user a profile yet
        FederationPersonalShareInfo.saveFederationLoginUser(context, "fed-a", FederationUserData(federationId = "fed-a", userId = "fu-1", name = "张伟"))
        FederationPersonalShareInfo.saveFederationLoginUser(context, "fed-b", null)
    }

    /**
     * Each call builds a new, resumed host activity.
     */
    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun thePopUpListsEveryFederationAndATapGoesOver() {
        val activity = host()
        val popup = FederationSwitchPopDialogFragment()
        popup.show(activity.supportFragmentManager, "pop")
        // show commits asynchronously, so the main looper is drained before the view is read.
        shadowOf(Looper.getMainLooper()).idle()

        val items = popup.requireView().findViewById<LinearLayout>(R.id.ll_item_list)
        // One row for each stored federation, whether or not it has a profile.
        assertEquals(2, items.childCount)
        items.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity removes the recorded intent, so it is read only once here.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FederationMainActivity::class.java.name, next.component!!.className)
        // getParcelableExtra without a class argument is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals("fed-b", next.getParcelableExtra<Federation>(FederationMainActivity.DATA_FEDERATION)!!.serialNo)
        // The pop-up dismisses itself after the tap.
        assertFalse(popup.isAdded)
    }

    @Test
    fun theBottomSheetOffersOnlyFederationsWithAProfile() {
        val activity = host()
        // The current federation's serial number is passed to the constructor.
        val sheet = FederationSwitchBottomDialogFragment("fed-a")
        sheet.show(activity.supportFragmentManager, "bottom")
        shadowOf(Looper.getMainLooper()).idle()

        val items = sheet.requireView().findViewById<ViewGroup>(R.id.ll_item_list)
        // fed-b has no profile, and only one row is offered.
        assertEquals(1, items.childCount)
        // the row's own layout takes the tap
        (items.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Starts FederationMainActivity, as the pop-up does.
        assertEquals(FederationMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
