package com.selnotro.atwork.infrastructure.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's web view: a system web view whose text size follows the user's web text size setting.
 */
open class WorkPlusWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** Shows the page's text at textZoom percent of its normal size. */
    fun changeTextSize(textZoom: Int) {
        settings.textZoom = textZoom
    }
}
