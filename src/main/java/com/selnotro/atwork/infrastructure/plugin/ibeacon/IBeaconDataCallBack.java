package com.selnotro.atwork.infrastructure.plugin.ibeacon;

/**
 * The outcome of an iBeacon operation: a code (0 for success), a message and the data, if any.
 */
public abstract class IBeaconDataCallBack<T> {

    public abstract void onResult(int code, String message, T data);
}
