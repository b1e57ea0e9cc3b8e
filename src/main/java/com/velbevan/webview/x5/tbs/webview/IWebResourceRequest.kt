package com.velbevan.webview.x5.tbs.webview

/** A resource request of a web view, system or X5. */
interface IWebResourceRequest
