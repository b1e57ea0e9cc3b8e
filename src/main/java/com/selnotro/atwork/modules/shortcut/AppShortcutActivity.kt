/*
 * Hosts the shortcut screen. startActivity packs an app id, bundle id, org id and display name
 * into intent extras under fixed keys. The activity shows a single AppShortcutFragment, which is
 * returned by createFragment.
 */
package com.selnotro.atwork.modules.shortcut

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.shortcut.fragment.AppShortcutFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AppShortcutActivity : SingleFragmentActivity() {


    override fun createFragment(): Fragment = AppShortcutFragment()


    companion object {
        fun startActivity(activity: Activity, appId: String, bundleId: String, orgId: String, bundleName: String) {
            val intent = Intent(activity, AppShortcutActivity::class.java).apply {
                // These key strings must match the ones AppShortcutFragment reads from its
                // arguments, or the lookup runs with empty strings.
                putExtra("SHORTCUT_APP_ID", appId)
                putExtra("SHORTCUT_BUNDLE_ID", bundleId)
                putExtra("SHORTCUT_APP_ORG_ID", orgId)
                putExtra("SHORTCUT_NAME", bundleName)
            }

            activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
