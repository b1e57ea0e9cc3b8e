package com.selnotro.atwork.infrastructure.beeworks.security;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Https pinning built into the app; ignoreRemote lets it disable the pinning the server sends.
 */
public class BeeWorksSecurityHttps {

    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("ignoreRemote")
    public Boolean ignoreRemote;

    @SerializedName("sslPinning")
    public List<BeeworkSsslPinning> sslPinning;

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getIgnoreRemote() {
        return ignoreRemote;
    }

    public List<BeeworkSsslPinning> getSslPinning() {
        return sslPinning;
    }
}
