package com.selnotro.atwork.modules.appstore.service

import com.selnotro.atwork.modules.widget.model.IWidgetConfig

/** The app store served as a widget (web package). */
class W6sAppStoreWidgetConfig : IWidgetConfig {
    override val widget: String = "appstore"
}
