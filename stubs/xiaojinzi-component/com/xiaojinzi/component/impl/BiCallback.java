// Stand-in for the Component router library's BiCallback (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

/** Outcome of a navigation that hands back a value (the target's result Intent). */
public interface BiCallback<T> {

    void onSuccess(RouterResult result, T t);

    void onCancel(RouterRequest originalRequest);

    void onError(RouterErrorResult errorResult);
}
