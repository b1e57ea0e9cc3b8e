package com.selnotro.atwork.modules.bing.util

import com.selnotro.atwork.modules.main.model.MainFabPopUpItem

/** The items of the detail's more popup as last built by createBingDetailMorePopup, in their order. */
fun getBingDetailPopupData(): List<MainFabPopUpItem> = bingDetailPopupData
