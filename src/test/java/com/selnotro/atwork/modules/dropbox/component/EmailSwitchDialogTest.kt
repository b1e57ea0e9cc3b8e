/*
 * Saves two mail accounts, passes their uuids to EmailSwitchDialog, and checks the rows it lays
 * out and the account its listener receives. The list goes in through the Bundle that setList
 * returns and is set as the dialog's arguments. A tap on a row is reported to the listener
 * registered before show.
 */
package com.selnotro.atwork.modules.dropbox.component

import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.melletix.k9.Account
import com.melletix.k9.Preferences
import com.selnotro.atwork.R
import com.selnotro.atwork.component.OrgSwitchDialogItemView
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Choosing the mail account: the dialog names the user's mail accounts and hands back the one tapped. */
@RunWith(RobolectricTestRunner::class)
class EmailSwitchDialogTest {

    @Test
    fun theRowsNameTheMailAccountsAndATapHandsTheAccountBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The first account has a name and the second only an email. The rows are expected to show
        // the name for the first and the email for the second.
        Preferences.saveAccount(activity, Account("uuid-work").apply { name = "工作邮箱"; email = "zhangwei@example.com" })
        Preferences.saveAccount(activity, Account("uuid-home").apply { email = "zw@home.example.com" })

        // This is Any? because the listener receives Any?. It is cast to Account when checked.
        var chosen: Any? = null
        val dialog = EmailSwitchDialog()
        // The order of uuids here is the row order asserted below.
        dialog.arguments = dialog.setList(listOf(K9Account("uuid-work"), K9Account("uuid-home")))
        dialog.setItemOnClickListener(object : EmailSwitchDialog.K9AccountSelectedListener {
            override fun onItemClick(account: Any?) {
                chosen = account
            }
        })
        dialog.show(activity.supportFragmentManager, "email_switch")
        // Runs queued main-thread work so the dialog's view is created and laid out before it is
        // read.
        ShadowLooper.idleMainLooper()

        val rows = dialog.requireView().findViewById<LinearLayout>(R.id.org_switch_layout)
        // one account under the other
        assertTrue(rows.getChildAt(1).top >= rows.getChildAt(0).bottom && rows.getChildAt(0).bottom > 0)
        // visibleTexts lists the texts a row shows, and the first one is taken as the row's label.
        assertEquals(listOf("工作邮箱", "zw@home.example.com"),
            (0 until rows.childCount).map { visibleTexts(rows.getChildAt(it)).first() })
        (rows.getChildAt(1) as OrgSwitchDialogItemView).performClick()
        // Tapping the second row must hand back the Account whose uuid was given second.
        assertEquals("uuid-home", (chosen as Account).uuid)
    }
}
