/*
 * Starts the stub server and logs the demo user in before each test. The tests check three things
 * the settings screens rely on: loading the domain settings sets the watermark text and fills the
 * area code list, feedback is stored on the server, and the service-number screen has a tab for
 * each organisation.
 */
package com.selnotro.atwork.modules.setting

import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.main.service.DomainSettingsService
import com.selnotro.atwork.modules.mobileAreaCodeSelector.activity.MobileAreaCodeActivity
import com.selnotro.atwork.modules.setting.activity.BatchInformationNumberSettingActivity
import com.selnotro.atwork.visibleTexts
import com.selnotro.watermark.core.WaterMarkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The domain's settings bring the watermark and the area codes; feedback reaches the server; the
 * service-number notices name each organisation.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsServicesTest {

    private lateinit var server: StubServer

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = SettingsAuthTestSupport.startServer()
        loginDemoUser(context)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theDomainSettingsBringTheWatermarkAndTheAreaCodes() {
        val envs: JsonArray = server.store().domainSettings.getAsJsonArray("envs")
        // The value has two parts separated by a slash.
        envs.add(JsonObject().apply { addProperty("key", "WATERMARK_TEXT_CONTENT"); addProperty("value", "示例企业/内部资料") })

        // as the main screen loads them
        SettingsAuthTestSupport.runSuspend { DomainSettingsService.refreshDomainSettingsSync(context) }
        // Two entries in this order show the value was split at the slash into two lines of
        // watermark text.
        assertEquals(listOf("示例企业", "内部资料"), WaterMarkConfig.defaultContent)

        val areaCodes = Robolectric.buildActivity(MobileAreaCodeActivity::class.java, MobileAreaCodeActivity.getIntent(context)).setup().get()
        val texts = visibleTexts(areaCodes.window.decorView)
        // Either spelling of the area name is accepted; on failure the message lists every visible
        // text.
        assertTrue(texts.toString(), texts.any { it == "新加坡" || it == "Singapore" })
    }

    @Test
    fun feedbackReachesTheServer() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, FeedbackActivity.getIntent(context, null)).setup().get()
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("消息偶尔延迟")
        // Sending finishes after the click; the toast marks the end.
        feedback.findViewById<android.view.View>(R.id.tv_send).performClick()

        idleUntil { ShadowToast.getTextOfLatestToast() == "反馈成功" }
        // The server keeps exactly one feedback record, holding the typed text.
        assertEquals("消息偶尔延迟", server.store().area<JsonObject>("feedbacks").values.single().get("feedback").asString)
    }

    @Test
    fun theServiceNumberNoticesNameEachOrganisation() {
        val screen = Robolectric.buildActivity(BatchInformationNumberSettingActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.org_tabLayout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        // The tab titles are the organisations' names from the server's data.
        assertTrue(titles.toString(), "示例科技上海分公司" in titles)
    }
}
