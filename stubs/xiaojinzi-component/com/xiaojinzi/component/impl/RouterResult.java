// Stand-in for the Component router library's RouterResult (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

public class RouterResult {

    public final RouterRequest originalRequest;
    public final RouterRequest finalRequest;

    public RouterResult(RouterRequest originalRequest, RouterRequest finalRequest) {
        this.originalRequest = originalRequest;
        this.finalRequest = finalRequest;
    }
}
