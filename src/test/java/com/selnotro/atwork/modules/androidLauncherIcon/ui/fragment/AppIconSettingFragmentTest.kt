/*
 * Hosts AppIconSettingFragment in a bare activity, taps an icon row, confirms the dialog, and
 * reads component states from the package manager together with the service's current-icon field.
 * Picking row 1 is expected to enable that icon's launcher alias, disable the splash activity, and
 * record the icon's mipmap. Picking row 0 then disables the alias again and sets the field back to
 * -1.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.ui.fragment

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.androidLauncherIcon.service.AndroidLaunchIconUpdateW6sService
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The launcher icon setting: picking an icon switches the launcher entry to its alias, and back. */
@RunWith(RobolectricTestRunner::class)
class AppIconSettingFragmentTest {

    /**
     * Returns one of the PackageManager COMPONENT_ENABLED_STATE constants for the named component
     * of the app's package.
     */
    private fun enabled(name: String): Int =
        AppsTestSupport.context.packageManager.getComponentEnabledSetting(ComponentName(AppsTestSupport.context, name))

    private fun pick(fragment: AppIconSettingFragment, position: Int) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvAppIcons)
        // A RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The confirm button is found by its caption in the latest dialog, and the null check
        // fails with a clear assertion instead of a crash.
        val confirm = AppsTestSupport.findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertNotNull(confirm)
        confirm!!.performClick()
        idleUntil { true }
    }

    @Test
    fun pickingAnIconEnablesItsAliasAndTheLogoRestoresTheDefault() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AppIconSettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Before any pick, the field holds -1, meaning no alias icon is active.
        assertEquals(-1, AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent)
        // The list offers three icons; row 0 is the default icon and row 1 maps to the
        // ic_launcher_local_0 alias.
        assertEquals(3, fragment.requireView().findViewById<RecyclerView>(R.id.rvAppIcons).adapter!!.itemCount)

        pick(fragment, 1)
        val pkg = AppsTestSupport.context.packageName
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("$pkg.ic_launcher_local_0"))
        // The splash entry is disabled while the alias is on, so the launcher lists only one entry
        // for the app.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("com.selnotro.atwork.modules.main.activity.SplashActivity"))
        assertEquals(R.mipmap.ic_launcher_local_0, AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent)

        // Picking the default row again undoes both changes.
        pick(fragment, 0)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("$pkg.ic_launcher_local_0"))
        assertEquals(-1, AndroidLaunchIconUpdateW6sService.currentAndroidLauncherIconResCheckAndroidComponent)
    }
}
