/*
 * Serves app extension widgets through the IAppExtensionApi service and forwards widget clicks to
 * AppExtensionManager.
 */
package com.selnotro.atwork.modules.app.manager

import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.api.IAppExtensionApi
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(IAppExtensionApi::class)
class AppExtensionApi : IAppExtensionApi {


    override fun getAppWidget(): MutableList<Widget> {
        // Only volume-menu widgets are returned, and a null result becomes a new empty list.
        return AppExtensionManager.getWidgetByType(AppExtensionManager.WIDGET_VOLUME_MENU) ?: ArrayList()
    }

    override fun handleClickWidget(activity: FragmentActivity, widget: Widget) {
        AppExtensionManager.handleWidgetItemClick(activity, widget)
    }

}
