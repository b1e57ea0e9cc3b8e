package com.selnotro.atwork.modules.app.adapter

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * The app store's top adverts: wide pictures with the grey loading picture until they load.
 */
class AppTopAdvertsAdapter {

    companion object {
        /** How an advert picture (or any wide picture shown the same way) loads. */
        @JvmStatic
        val displayImageOptions: DisplayImageOptions
            get() = ImageCacheHelper.getRectOptions(R.mipmap.loading_gray_holding, R.mipmap.loading_gray_holding)
    }
}
