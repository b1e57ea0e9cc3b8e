/*
 * Shows the tab's web page inside the shared tab page: a WebView with JavaScript enabled loads the
 * tab's url once, when the view is created.
 */
package com.selnotro.atwork.modules.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab

/** A tab that shows a web page: the tab's address. */
class WebTabFragment : TabFragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            // With no tab or a null url the WebView stays blank.
            tab?.url?.let { loadUrl(it) }
        }
        return page(context, webView)
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = WebTabFragment().withTab(tab)
    }
}
