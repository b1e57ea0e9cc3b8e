// Stand-in for the Cordova X5 web engine plugin (org.apache.cordova.x5engine.X5WebViewEngine): the engine that its X5 clients belong to.
package org.apache.cordova.x5engine;

import android.content.Context;

/** Plain stand-in: holds the context the engine's web view is made in. */
public class X5WebViewEngine {

    protected final Context context;

    public X5WebViewEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
