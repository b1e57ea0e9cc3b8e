/*
 * Holds the "security" part of the built-in configuration; its https section is null when the JSON
 * leaves it out.
 */
package com.selnotro.atwork.infrastructure.beeworks.security;

import com.google.gson.annotations.SerializedName;

/**
 * Security settings built into the app.
 */
public class BeeWorksSecurity {

    @SerializedName("https")
    public BeeWorksSecurityHttps securityHttps;

    public BeeWorksSecurityHttps getSecurityHttps() {
        return securityHttps;
    }
}
