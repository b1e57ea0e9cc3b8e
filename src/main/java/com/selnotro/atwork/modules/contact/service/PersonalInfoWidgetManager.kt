package com.selnotro.atwork.modules.contact.service

import android.content.Context
import com.selnotro.atwork.modules.widget.manager.WidgetManager

/** The user card served by the domain's "personal_info" widget, when the domain releases one; else the app's own card. */
object PersonalInfoWidgetManager {

    const val WIDGET = "personal_info"

    /** block hears whether the widget's release is on the device (fetching it when needed). */
    fun checkWidgetRelease(context: Context, block: (isRelease: Boolean) -> Unit) =
        WidgetManager.checkWidgetReleaseValidWithLoading(context, WIDGET, block)

    /** The card page's address, with {{userId}}, {{username}} and {{domainId}} to fill in. */
    val personalInfoWidgetEntry: String?
        get() = WidgetManager.getWidgetEntryValue(WIDGET)

    /** Where the widget's pages were unpacked; null while it is not installed. */
    val personalInfoWidgetDataPath: String?
        get() = WidgetManager.getWidgetReleaseDataPathOrNull(WIDGET)
}
