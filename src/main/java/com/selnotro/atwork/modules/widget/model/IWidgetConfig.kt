package com.selnotro.atwork.modules.widget.model

/** A feature that is served by a widget: names the widget it uses. */
interface IWidgetConfig {
    val widget: String
}
