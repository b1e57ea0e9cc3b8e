package com.selnotro.atwork.infrastructure.plugin.face;

/**
 * A screen that runs the face check and wants to hear how it went. Both callbacks do nothing
 * unless overridden.
 */
public interface OnFaceBioDetectListener {

    default void onFaceBioDetectSuccess(String photoPath) {
    }

    default void onFaceBioDetectFail(int errorCode) {
    }
}
