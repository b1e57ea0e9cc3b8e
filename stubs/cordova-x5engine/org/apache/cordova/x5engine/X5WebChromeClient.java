// Stand-in for the Cordova X5 web engine plugin (org.apache.cordova.x5engine.X5WebChromeClient): the X5 chrome client of an X5WebViewEngine.
package org.apache.cordova.x5engine;

import com.tencent.smtt.sdk.WebChromeClient;

/** Plain stand-in: the X5 SDK's default chrome behaviour, bound to its engine. */
public class X5WebChromeClient extends WebChromeClient {

    protected final X5WebViewEngine parentEngine;

    public X5WebChromeClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
