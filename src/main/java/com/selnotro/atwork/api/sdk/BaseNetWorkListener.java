package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;

/**
 * Answer of an asynchronous request that gives a value.
 */
public interface BaseNetWorkListener<T> {

    void onSuccess(T t);

    default void networkFail(NetWorkFailReason reason) {
    }
}
