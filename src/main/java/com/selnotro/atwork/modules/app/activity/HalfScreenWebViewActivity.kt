/*
 * Subclasses WebViewActivity with no overrides. getRouteIntent sets this class explicitly as the
 * target and stores the WebViewControlAction under the "DATA_WEBVIEW_CONTROL_ACTION" extra.
 */
package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.infrastructure.model.WebViewControlAction

class HalfScreenWebViewActivity: WebViewActivity() {

    companion object {
        @JvmStatic
        fun getRouteIntent(context: Context, webViewControlAction: WebViewControlAction): Intent {
            return Intent().apply {
                setClass(context, HalfScreenWebViewActivity::class.java)
                putExtra("DATA_WEBVIEW_CONTROL_ACTION", webViewControlAction)
            }
        }
    }
}
