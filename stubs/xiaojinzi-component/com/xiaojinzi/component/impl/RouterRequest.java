// Stand-in for the Component router library's RouterRequest (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

import android.content.Context;
import android.os.Bundle;

/** One navigation: where from, which host and path, the extras and the request code (-1 for none). */
public class RouterRequest {

    public final Context context;
    public final String host;
    public final String path;
    public final Bundle bundle;
    public final int requestCode;
    public final boolean forIntent;

    public RouterRequest(Context context, String host, String path, Bundle bundle, int requestCode, boolean forIntent) {
        this.context = context;
        this.host = host;
        this.path = path;
        this.bundle = bundle;
        this.requestCode = requestCode;
        this.forIntent = forIntent;
    }

    public String hostAndPath() {
        return host + "/" + path;
    }
}
