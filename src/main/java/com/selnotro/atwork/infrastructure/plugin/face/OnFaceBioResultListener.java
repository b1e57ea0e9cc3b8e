package com.selnotro.atwork.infrastructure.plugin.face;

/**
 * The answer of a face check request.
 */
public interface OnFaceBioResultListener<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
