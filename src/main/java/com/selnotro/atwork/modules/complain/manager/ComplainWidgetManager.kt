package com.selnotro.atwork.modules.complain.manager

import com.selnotro.atwork.modules.widget.manager.WidgetManager

/** The complaint entry, served by the domain's "complain" widget. */
object ComplainWidgetManager {

    const val WIDGET = "complain"

    /** Where the complaint widget's pages were unpacked; null while it is not installed. */
    val complainWidgetDataPath: String?
        get() = WidgetManager.getWidgetReleaseDataPathOrNull(WIDGET)
}
