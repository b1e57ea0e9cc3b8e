// Stand-in for the Cordova X5 web engine plugin (org.apache.cordova.x5engine.X5WebChromeClient): the X5 chrome client of an X5WebViewEngine.
package org.apache.cordova.x5engine;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/** The X5 SDK's default chrome behaviour, bound to its engine, plus the plugin's own overloads. */
public class X5WebChromeClient extends WebChromeClient {

    protected final X5WebViewEngine parentEngine;

    public X5WebChromeClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    /** File chooser of old web views: any type. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    /** A page's request for camera or microphone through the system web view: granted. */
    public void onPermissionRequest(android.webkit.PermissionRequest request) {
        if (request != null) request.grant(request.getResources());
    }

    /** Closes the last JS dialog the client opened; this stand-in opens none of its own. */
    public void destroyLastDialog() {
    }
}
