package com.selnotro.atwork.infrastructure.model.app.appEnum;

import com.google.gson.annotations.SerializedName;

/**
 * What kind of app an app (or bundle) is.
 */
public enum AppKind {
    @SerializedName("LIGHT_APP")
    LightApp,
    @SerializedName("SERVICE_APP")
    ServiceApp,
    @SerializedName("NATIVE_APP")
    NativeApp,
    @SerializedName("SYSTEM_APP")
    SystemApp
}
