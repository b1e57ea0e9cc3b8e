/*
 * Builds a FederationUser with one company, hands it to FederationPersonalInfoActivity through the
 * intent from getIntent, and checks the name and company lines the screen renders, with no server
 * started.
 */
package com.selnotro.atwork.modules.federation

import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.federation.FederationCompany
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.federation.activity.FederationPersonalInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile of a user of another organisation. */
@RunWith(RobolectricTestRunner::class)
class FederationPersonalInfoTest {

    @Test
    fun showsTheUserAndTheirCompanies() {
        // Only the fields the screen is checked for are set; the rest keep their defaults.
        val user = FederationUser(
            federationId = "fed-1", federationUserId = "u-9", name = "李雷",
            companies = listOf(FederationCompany(name = "远景科技", completeJobTitles = "产品经理", email = "lilei@example.com")))
        // The user travels inside the intent, which is all the activity gets to render.
        val intent = FederationPersonalInfoActivity.getIntent(RuntimeEnvironment.getApplication(), user)
        val activity = Robolectric.buildActivity(FederationPersonalInfoActivity::class.java, intent).setup().get()

        assertEquals("李雷", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        val lines = activity.findViewById<LinearLayout>(R.id.ll_companies)
        // Every child of the company layout is cast to TextView, so a child of any other type
        // fails the test.
        val texts = (0 until lines.childCount).map { (lines.getChildAt(it) as TextView).text.toString() }
        // containsAll ignores order and extra lines. The rendered texts are the failure message,
        // so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("远景科技", "产品经理", "lilei@example.com")))
    }
}
