package com.velbevan.workplus.api

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.model.app.Widget

/**
 * The widgets (plug-ins) that apps add to other screens, for the modules that show them.
 */
interface IAppExtensionApi {

    fun getAppWidget(): MutableList<Widget>

    fun handleClickWidget(activity: FragmentActivity, widget: Widget)
}
