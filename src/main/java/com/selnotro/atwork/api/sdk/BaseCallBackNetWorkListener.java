package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;

/**
 * Answer of an asynchronous request that gives no value.
 */
public interface BaseCallBackNetWorkListener {

    void onSuccess();

    default void networkFail(NetWorkFailReason reason) {
    }
}
