package com.selnotro.atwork.modules.route.model

import android.net.Uri
import com.selnotro.atwork.infrastructure.model.WebViewControlAction

/**
 * What a route was asked with: its uri, the raw entry value it came from, and the web view setup
 * to open a page with.
 */
class RouteParams private constructor(
    val uri: Uri?,
    val entryValue: String?,
    val webViewControlAction: WebViewControlAction?
) {

    companion object {
        @JvmStatic
        fun newRouteParams(): Builder = Builder()
    }

    class Builder {
        private var uri: Uri? = null
        private var entryValue: String? = null
        private var webViewControlAction: WebViewControlAction? = null

        fun uri(uri: String): Builder = apply { this.uri = Uri.parse(uri) }

        fun entryValue(entryValue: String): Builder = apply { this.entryValue = entryValue }

        fun webViewControlAction(action: WebViewControlAction): Builder = apply { this.webViewControlAction = action }

        fun build(): RouteParams = RouteParams(uri, entryValue, webViewControlAction)
    }
}
