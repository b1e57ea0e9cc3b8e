package com.selnotro.atwork.modules.bing

import com.selnotro.atwork.modules.privacy.AppstorePrivacy
import com.selnotro.atwork.utils.VipVersionHelper

/** Whether urgent messages ("bing") may be sent from the main screen. */
object BingConfig {

    /**
     * The free edition offers them only where the domain was granted the feature; app store test
     * accounts never see them.
     */
    @JvmStatic
    fun isBingLegal(): Boolean {
        if (AppstorePrivacy.isAppStoreTestAccount()) {
            return false
        }
        return !VipVersionHelper.isCommunity() || VipVersionHelper.isVisibleFeature("bing")
    }
}
