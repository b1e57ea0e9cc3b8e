/*
 * Holds the user id, domain id and display name of one user mentioned in a message, which Gson
 * maps to user_id, domain_id and name. The no-argument constructor leaves all three null.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user mentioned ("@") in a message.
 */
public class AtUser implements Serializable {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    public AtUser() {
    }

    public AtUser(String userId, String domainId, String name) {
        mUserId = userId;
        mDomainId = domainId;
        mName = name;
    }
}
