/*
 * Adds a chained call to WebViewControlAction that sets the URL, then the complain widget's local
 * release data path.
 */
package com.selnotro.atwork.modules.complain.extension

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.complain.manager.ComplainWidgetManager

fun WebViewControlAction.setComplainEntryUrl(url: String?): WebViewControlAction {
    return setUrl(url).setLocalReleaseDataPath(ComplainWidgetManager.complainWidgetDataPath)
}
