/*
 * Hosts the red-envelope sending screen. It picks the group or the one-to-one sending fragment
 * from the SourceInfo passed in through getIntent.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.modules.wallet_1.fragment.GiveRedEnvelopeP2NFragment
import com.selnotro.atwork.modules.wallet_1.fragment.GiveRedEnvelopeP2PFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class GiveRedEnvelopeActivity : SingleFragmentActivity() {

    private var sourceInfo: SourceInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read ahead of super.onCreate so the field is already filled if the base class asks for
        // the fragment while it is being created.
        sourceInfo = intent.extras?.getParcelable(DATA_SOURCE_INFO)
        super.onCreate(savedInstanceState)
    }


    override fun createFragment(): Fragment {
        // DISCUSSION gives the group fragment and USER gives the one-to-one fragment. Any other
        // type, or a missing SourceInfo, gives an empty Fragment with no content.
        return when (sourceInfo?.mSourceType) {
            SourceType.DISCUSSION -> GiveRedEnvelopeP2NFragment()
            SourceType.USER -> GiveRedEnvelopeP2PFragment()
            else -> Fragment()
        }
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonStatusBar(this, SkinThemeResource.getColor(this, R.color.skin_main_background))
    }

    companion object {
        private const val DATA_SOURCE_INFO = "DATA_SOURCE_INFO"

        /**
         * The only way shown to build a valid launch intent; the key stays private to this class.
         */
        fun getIntent(context: Context, sourceInfo: SourceInfo): Intent {
            return Intent(context, GiveRedEnvelopeActivity::class.java).apply {
                putExtra(DATA_SOURCE_INFO, sourceInfo)
            }
        }

    }
}
