/*
 * Holds who performed a notified operation, filled either by Gson through the SerializedName keys
 * or by fromMap from an already parsed map.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Who performed the operation a notification reports.
 */
public class Operator implements Serializable {

    @SerializedName("user_id")
    public String mUserId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("name")
    public String mName = "";

    @SerializedName("avatar")
    public String mAvatar;

    public String getUserId() {
        return mUserId;
    }

    public String getDomainId() {
        return mDomainId;
    }

    public static Operator fromMap(java.util.Map<String, ?> map) {
        Operator operator = new Operator();
        // A null map yields an Operator with empty id, domain and name and a null avatar, matching
        // the field defaults.
        if (map == null) {
            return operator;
        }
        Object userId = map.get("user_id");
        Object domainId = map.get("domain_id");
        Object name = map.get("name");
        Object avatar = map.get("avatar");
        // Non-string values are turned into their text with String.valueOf; absent keys keep the
        // empty-string defaults, while avatar stays null.
        operator.mUserId = userId == null ? "" : String.valueOf(userId);
        operator.mDomainId = domainId == null ? "" : String.valueOf(domainId);
        operator.mName = name == null ? "" : String.valueOf(name);
        operator.mAvatar = avatar == null ? null : String.valueOf(avatar);
        return operator;
    }
}
