// Stands in for the app's own Cordova build, whose system engine hands its CordovaInterface to the
// engine's clients (the served org.apache.cordova:framework 10.1.1 keeps it protected).
package org.apache.cordova.engine;

import org.apache.cordova.CordovaInterface;

public final class SystemEngineAccess {

    private SystemEngineAccess() {
    }

    /** The CordovaInterface the engine was initialised with; null before init. */
    public static CordovaInterface cordova(SystemWebViewEngine engine) {
        return engine.cordova;
    }
}
