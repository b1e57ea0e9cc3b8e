/*
 * Layout tests that open screens and dialogs and check the labels and rows they show, read through
 * the visibleTexts helper. Before each test a stub server is started and a user signed in;
 * teardown clears the static domain settings and stops the server. Screens reached by a start call
 * are built from the intent that call started. Lists drawn by a RecyclerView are awaited with
 * idleUntil before their rows are read.
 */
package com.selnotro.atwork.modules.layouts

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.manager.DomainBotSettings
import com.selnotro.atwork.infrastructure.manager.DomainEnvSetting
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.BotAssistants
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindPhoneActivity
import com.selnotro.atwork.modules.biometricAuthentication.component.VerifySmsCodeDialogFragment
import com.selnotro.atwork.modules.bot.ui.component.SwitchAiBotBottomPopDialog
import com.selnotro.atwork.modules.lite.activity.LiteBindEntryActivity
import com.selnotro.atwork.modules.mobileAreaCodeSelector.activity.MobileAreaCodeActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.w6s.base.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Screens whose layouts carry their own labels and rows: phone binding, its area codes, the SMS code, the lite entry, the AI list. */
@RunWith(RobolectricTestRunner::class)
class ScreensShowLabelsTest {

    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
    }

    @After
    fun tearDown() {
        // The static domain settings would otherwise leak into the next test.
        BasicApplication.sDomainSettings = null
        server.stop()
    }

    /**
     * A FragmentActivity, so that the SMS dialog fragment and the bot dialog have a fragment
     * manager to attach to.
     */
    private fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun bindingAPhoneShowsItsLabelsAndTheAreaCodesAreRows() {
        // the area codes the domain offers
        BasicApplication.sDomainSettings = DomainSettings().apply {
            // The phone_nations setting is a JSON array with one entry per area code; its two
            // entries should become two rows.
            envsSettings = listOf(DomainEnvSetting("phone_nations", """[{"nation":"86","name":"中国大陆","en_name":"中国大陆","tw_name":"中国大陆","letter":"Z"},{"nation":"852","name":"中国香港","en_name":"中国香港","tw_name":"中国香港","letter":"Z"}]"""))
        }
        val host = host()
        BindPhoneActivity.startBindPhoneActivity(host, false)
        // The start call only starts an intent; the screen is built from that intent.
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, host.nextStarted()).setup().get()
        val texts = visibleTexts(bind.window.decorView)
        // The texts include "+86" (an area code with a plus sign in front) and the send-code
        // button.
        assertTrue(texts.toString(), texts.containsAll(listOf("+86", "发送验证码")))
        assertEquals("请输入手机号", bind.findViewById<EditText>(R.id.et_phone).hint.toString())

        // A tap on the number view starts the area-code screen, which is then built from the
        // intent it started.
        bind.findViewById<android.view.View>(R.id.tv_num).performClick()
        val codes = Robolectric.buildActivity(MobileAreaCodeActivity::class.java, bind.nextStarted()).setup().get()
        val list = codes.findViewById<RecyclerView>(R.id.rv_countries)
        // The rows are filled after the screen is set up, so the test waits until at least one row
        // exists before reading texts.
        idleUntil { list.childCount > 0 }
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(listOf("中国大陆", "中国香港")))
    }

    @Test
    fun theSmsCodeDialogSaysWhatToEnterAndHowToGetIt() {
        val host = host()
        // show() commits the fragment transaction asynchronously, so the main looper is idled
        // before the fragment is looked up by its tag.
        VerifySmsCodeDialogFragment().show(host.supportFragmentManager, "verify")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("verify") as VerifySmsCodeDialogFragment
        assertTrue(visibleTexts(dialog.requireView()).containsAll(listOf("请输入验证码", "发送验证码")))
    }

    @Test
    fun theLiteEntryNamesItsScan() {
        val entry = Robolectric.buildActivity(LiteBindEntryActivity::class.java).setup().get()
        assertTrue("扫码绑定服务器" in visibleTexts(entry.window.decorView))
    }

    @Test
    fun theAiListDrawsARowPerAssistant() {
        BasicApplication.sDomainSettings = DomainSettings().apply {
            // Two assistants, each of a different type; "bot-writer" is also the one passed as
            // current below.
            botSettings = DomainBotSettings(listOf(BotAssistants("text2Text", "bot-writer", "写作助手"), BotAssistants("documentSummarization", "bot-summary", "文档总结")))
        }
        val dialog = SwitchAiBotBottomPopDialog.showDialog(host(), "bot-writer") {}
        val list = dialog.findViewById<RecyclerView>(R.id.rv_bots)
        // No assertion follows; the test relies on idleUntil reaching exactly two rows, one for
        // each assistant.
        idleUntil { list.childCount == 2 }
    }
}
