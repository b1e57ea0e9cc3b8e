/*
 * Keeps the current colleague circle widget config, chooses it from the base route URL and
 * registers it with WidgetManager. Release checks and entry lookups go through that config.
 * initWidgetEntryConfig or refreshWidgetEntryConfig must run before checkWidgetRelease or any
 * getter, because those read the lateinit widget, which throws while it is still unset.
 */
package com.selnotro.atwork.modules.circle.service

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.modules.widget.model.IWidgetConfig

object ColleagueCircleWidgetManager {

    lateinit var widget: IWidgetConfig


    /**
     * A non-empty base URL selects the remote config; a null or empty one selects the default
     * config.
     */
    private fun widgetConfig(): ColleagueCircleDefaultWidgetConfig {
        if (ColleagueCircleService.getColleagueCircleRouteBasicUrl()?.isNotEmpty() == true) {
            return ColleagueCircleDomainSettingRemoteWidgetConfig()
        }

        return ColleagueCircleDefaultWidgetConfig()
    }

    fun checkWidgetRelease(context: Context, block: (isSuccess: Boolean) -> Unit) {
        WidgetManager.checkWidgetReleaseValidWithLoading(context, widget.widget, block)
    }

    fun initWidgetEntryConfig() {
        refreshWidgetEntryConfig()
    }

    fun refreshWidgetEntryConfig() {
        // Each refresh builds a new config and registers it again, so a changed base URL takes
        // effect.
        widget = widgetConfig()
        WidgetManager.registerWidget(widget)
    }

    val colleagueCircleWidgetDataPath: String?
        get() = WidgetManager.getWidgetReleaseDataPathOrNull(widget.widget).apply {
            LogUtil.d("[入口模块] complain 模块本地地址 ->  ${this}")
        }

    val colleagueCircleWidgetMainEntry: String?
        get() =
        WidgetManager.getWidgetEntryValue(widget.widget)

    /**
     * The "detail" and "share" keys match the multiEntries map of the remote config.
     */
    val colleagueCircleWidgetDetailEntry: String?
        get() =
        WidgetManager.getWidgetEntryValue(widget.widget, "detail")

    val colleagueCircleWidgetShareEntry: String?
        get() =
        WidgetManager.getWidgetEntryValue(widget.widget, "share")


}
