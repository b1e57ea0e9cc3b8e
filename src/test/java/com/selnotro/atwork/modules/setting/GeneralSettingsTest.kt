/*
 * Opens the general settings screen, taps a row found by its view tag and follows the started
 * intent into the switch screen behind it. There the switch shows and writes a value in
 * W6sSettingPreferences. The float action test then builds the same screen again from the same
 * intent to show that the value outlived the first screen. The shield helper test checks its
 * default and turning it on.
 */
package com.selnotro.atwork.modules.setting

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.selnotro.atwork.modules.setting.activity.DiscussionShieldHelperSettingActivity
import com.selnotro.atwork.modules.setting.activity.W6sGeneralSettingActivity
import com.selnotro.atwork.modules.setting.activity.WebviewFloatActionSettingActivity
import com.selnotro.atwork.modules.setting.fragment.DiscussionShieldHelperSettingFragment
import com.selnotro.atwork.modules.setting.fragment.W6sGeneralSettingFragment
import com.selnotro.atwork.modules.setting.fragment.WebviewFloatActionSettingFragment
import com.selnotro.atwork.modules.setting.manager.W6sSettingPreferences
import com.selnotro.atwork.modules.setting.SettingsAuthTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The general settings and the switches they lead to. */
@RunWith(RobolectricTestRunner::class)
class GeneralSettingsTest {

    @Test
    fun theFloatActionSwitchIsReachedFromGeneralSettingsAndKept() {
        val general = Robolectric.buildActivity(W6sGeneralSettingActivity::class.java, W6sGeneralSettingActivity.getIntent(context)).setup().get()
        // Rows are found by their fragment's tag constants rather than by their text.
        general.window.decorView.findViewWithTag<View>(W6sGeneralSettingFragment.TAG_WEBVIEW_FLOAT_ACTION).performClick()
        val next = shadowOf(general).nextStartedActivity
        assertEquals(WebviewFloatActionSettingActivity::class.java.name, next.component!!.className)

        // The float action starts enabled, so the first tap turns it off.
        assertTrue(W6sSettingPreferences.isWebviewFloatActionEnabled(context))
        val screen = Robolectric.buildActivity(WebviewFloatActionSettingActivity::class.java, next).setup().get()
        val switch = screen.window.decorView.findViewWithTag<SwitchCompat>(WebviewFloatActionSettingFragment.TAG_SWITCH)
        assertTrue(switch.isChecked)
        // performClick on a SwitchCompat toggles it, and the preference has changed by the next
        // line, while the screen is still open.
        switch.performClick()
        assertFalse(W6sSettingPreferences.isWebviewFloatActionEnabled(context))

        // A new activity reads the preference again; an unchecked switch here shows the off value
        // was kept.
        val again = Robolectric.buildActivity(WebviewFloatActionSettingActivity::class.java, next).setup().get()
        assertFalse(again.window.decorView.findViewWithTag<SwitchCompat>(WebviewFloatActionSettingFragment.TAG_SWITCH).isChecked)
    }

    @Test
    fun theDiscussionShieldHelperStartsOffAndTurnsOn() {
        // This screen is built without the getIntent intent, and its row still opens the next
        // page.
        val general = Robolectric.buildActivity(W6sGeneralSettingActivity::class.java).setup().get()
        general.window.decorView.findViewWithTag<View>(W6sGeneralSettingFragment.TAG_DISCUSSION_SHIELD_HELPER).performClick()
        val next = shadowOf(general).nextStartedActivity
        assertEquals(DiscussionShieldHelperSettingActivity::class.java.name, next.component!!.className)

        val screen = Robolectric.buildActivity(DiscussionShieldHelperSettingActivity::class.java, next).setup().get()
        val switch = screen.window.decorView.findViewWithTag<SwitchCompat>(DiscussionShieldHelperSettingFragment.TAG_SWITCH)
        // The shield helper starts off, unlike the float action.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(W6sSettingPreferences.isDiscussionShieldHelperEnabled(context))
    }
}
