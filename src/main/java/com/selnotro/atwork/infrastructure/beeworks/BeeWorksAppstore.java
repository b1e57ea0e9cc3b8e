package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the app store is part of this build.
 */
public class BeeWorksAppstore {

    @SerializedName("enabled")
    public boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }
}
