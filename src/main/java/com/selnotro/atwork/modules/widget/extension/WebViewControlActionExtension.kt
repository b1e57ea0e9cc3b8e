/*
 * Sets a WebViewControlAction's URL and the local release data path of the given widget, if one is
 * given.
 */
package com.selnotro.atwork.modules.widget.extension

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.modules.widget.manager.WidgetUpdateManager
import org.json.JSONException
import java.io.IOException

@Throws(IOException::class, JSONException::class)
fun WebViewControlAction.setEntryUrl(context: Context, widget: String?, url: String?): WebViewControlAction {
    // An updated release reported by WidgetUpdateManager takes priority over the current one, and
    // with no widget the path is null.
    val dataPath =  if(widget != null)
        if (WidgetUpdateManager.hasUpdatedWidgetRelease(context, widget))
            WidgetUpdateManager.getUpdateWidgetReleaseDataPath(context, widget)
        else
            WidgetManager.getWidgetReleaseDataPathOrNull(widget)
    else null
    return setUrl(url).setLocalReleaseDataPath(dataPath)
}
