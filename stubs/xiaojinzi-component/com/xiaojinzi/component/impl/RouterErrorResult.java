// Stand-in for the Component router library's RouterErrorResult (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

public class RouterErrorResult {

    public final RouterRequest originalRequest;
    public final Throwable error;

    public RouterErrorResult(RouterRequest originalRequest, Throwable error) {
        this.originalRequest = originalRequest;
        this.error = error;
    }
}
