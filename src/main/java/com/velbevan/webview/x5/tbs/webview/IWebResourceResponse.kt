package com.velbevan.webview.x5.tbs.webview

/** The answer an interceptor gives in place of a web view's own load. */
interface IWebResourceResponse
