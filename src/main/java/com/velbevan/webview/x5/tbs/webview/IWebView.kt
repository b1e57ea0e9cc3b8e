package com.velbevan.webview.x5.tbs.webview

/** A web view, system or X5, as the hook interceptors see it. */
interface IWebView
