/*
 * Checks the bottom sheet for choosing a translation language, and the mapping from a language's
 * displayed name to a service code. The sheet is built from a real chat session with the code "en"
 * as the current choice and reports a tapped language's code through its callback. A recreated
 * chat activity must not bring the sheet back. The @Before stores a login user before any chat is
 * opened. The @After resets the global translate SDK type and the session singleton, so later
 * tests see the defaults.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.translate.youdao.TranslateLanguageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TranslateLanguagesBottomSheetTest {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me"; domainId = "d" })
    }

    @After
    fun clear() {
        // A null SDK type is the default under which the first lookup in
        // aLanguageNameGivesTheShortNameOfTheTranslationService expects "zh-CHS".
        AtworkConfig.TEXT_TRANSLATE_SDK.sdkType = null
        ChatSessionDataWrap.getInstance().clearSessionData()
    }

    @Test
    fun theChosenLanguageIsMarkedAndAnotherOneIsReported() {
        val activity = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, "lina")).setup().get()
        val fragment = activity.fragment as ChatDetailFragment
        val chosen = ArrayList<String>()
        val sheet = TranslateLanguagesBottomSheet(fragment.session, "TextMsgTranslate", "en") { chosen.add(it) }
        // The sheet is shown in the same fragment manager that holds the chat fragment.
        sheet.show(fragment.parentFragmentManager, "translate_language")
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rw_language_setting)
        // Under Robolectric the RecyclerView makes no rows until it is measured and laid out. The
        // 6000 px AT_MOST height gives room for the whole language list, so the searches below can
        // find any row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 6000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // Exactly one row is selected. Its text holds both language names plus a check mark, which
        // shows the current code "en" is the one marked.
        assertEquals("英语  English  ✓", rows.single { it.isSelected }.text.toString())

        // Tapping the row that starts with the Japanese name has to report "ja" once and dismiss
        // the sheet.
        rows.single { it.text.startsWith("日文") }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("ja"), chosen)
        assertTrue(!sheet.isAdded)
    }

    @Test
    fun aSheetOpenWhenTheChatIsRecreatedIsClosed() {
        val controller = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, "lina")).setup()
        val fragment = controller.get().fragment as ChatDetailFragment
        TranslateLanguagesBottomSheet(fragment.session, "TextMsgTranslate", "en") {}.show(fragment.parentFragmentManager, "translate_language")
        shadowOf(Looper.getMainLooper()).idle()

        // recreate() destroys and rebuilds the activity, which normally restores fragments from
        // saved state. The assert requires that no language sheet survives that.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is TranslateLanguagesBottomSheet })
    }

    @Test
    fun aLanguageNameGivesTheShortNameOfTheTranslationService() {
        // With no SDK type the name maps to "zh-CHS". After switching to MICROSOFT the same name
        // maps to "zh-Hans", so the code depends on the configured service. A null name and an
        // unknown name both give null.
        assertEquals("zh-CHS", TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName("简体中文"))
        AtworkConfig.TEXT_TRANSLATE_SDK.sdkType = TextTranslateSdkType.MICROSOFT
        assertEquals("zh-Hans", TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName("简体中文"))
        assertEquals("en", TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName("英语"))
        assertNull(TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(null))
        assertNull(TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName("火星文"))
    }
}
