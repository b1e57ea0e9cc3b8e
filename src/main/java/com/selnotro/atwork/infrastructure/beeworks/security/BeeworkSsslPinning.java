package com.selnotro.atwork.infrastructure.beeworks.security;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A domain and the public key hashes its certificates must match.
 */
public class BeeworkSsslPinning {

    @SerializedName("domain")
    public String domain;

    @SerializedName("pinSet")
    public List<String> pinSetList;

    public String getDomain() {
        return domain;
    }

    public List<String> getPinSetList() {
        return pinSetList;
    }
}
