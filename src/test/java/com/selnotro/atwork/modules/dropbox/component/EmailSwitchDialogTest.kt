package com.selnotro.atwork.modules.dropbox.component

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.atwork.visibleTexts
import com.selnotro.eim.android.k9master.api.IK9EmailApiV0
import com.xiaojinzi.component.impl.service.ServiceManager
import com.xiaojinzi.component.support.SingletonCallable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Choosing one of the mail accounts: a row per account, named by the mail module, the click gives the account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailSwitchDialogTest {

    private val names = mapOf("u1" to "zhangwei@example.com", "u2" to "lina@example.com")

    @Before
    fun setUp() {
        ServiceManager.register(IK9EmailApiV0::class.java, object : SingletonCallable<IK9EmailApiV0>() {
            override fun getRaw(): IK9EmailApiV0 = object : IK9EmailApiV0 {
                override fun getAccount(context: Context, accountUuid: String): Any? = accountUuid.takeIf { names.containsKey(it) }
                override fun getAccountName(account: Any): String? = names[account]
            }
        })
    }

    @After
    fun tearDown() {
        ServiceManager.unregister(IK9EmailApiV0::class.java)
    }

    @Test
    fun eachAccountIsARowAndAClickGivesItsAccount() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = EmailSwitchDialog()
        dialog.arguments = dialog.setList(listOf(K9Account("u1"), K9Account("u2")))
        var chosen: Any? = null
        dialog.setItemOnClickListener(object : EmailSwitchDialog.K9AccountSelectedListener {
            override fun onItemClick(account: Any?) {
                chosen = account
            }
        })
        dialog.show(activity.supportFragmentManager, "email-switch")
        shadowOf(Looper.getMainLooper()).idle()

        val rows = dialog.requireView().findViewById<LinearLayout>(R.id.org_switch_layout)
        assertEquals(2, rows.childCount)
        // one account under the other
        assertTrue(rows.getChildAt(1).top >= rows.getChildAt(0).bottom && rows.getChildAt(0).bottom > 0)
        val texts = visibleTexts(dialog.requireView())
        assertTrue(texts.containsAll(listOf("请选择邮箱账户", "zhangwei@example.com", "lina@example.com")))
        rows.getChildAt(1).performClick()
        assertEquals("u2", chosen)
    }
}
