/*
 * Hosts the custom app sort screen as a single-fragment activity whose createFragment returns an
 * AppCustomSortFragment. The companion getIntent builds the launch intent and may attach the app
 * list under the "DATA_CUSTOM_APP_LIST" extra. Pressing back plays a left-in, right-out
 * transition.
 */
package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.skin.SkinWorkplusStatusBarHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.fragment.AppCustomSortFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 应用自定义排序页
 */
class AppListCustomSortActivity : SingleFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return AppCustomSortFragment()
    }

    companion object {

        fun getIntent(context: Context, appBundleList: List<AppBundles>?): Intent {
            val intent = Intent(context, AppListCustomSortActivity::class.java)

            appBundleList?.let {
                // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
                // only that type. A null list adds no extra, so the key is absent from the intent.
                intent.putParcelableArrayListExtra("DATA_CUSTOM_APP_LIST", ArrayList(appBundleList))
            }

            return intent
        }

    }


    override fun changeStatusBar() {
        SkinWorkplusStatusBarHelper.setCommonFullScreenStatusBar(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This call comes after super.onBackPressed so that the left-in, right-out animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
