/*
 * Holds one person's name, domain id and user id for a schedule notification, mapped by Gson to
 * the JSON keys "name", "domain_id" and "user_id"; the accessors only read and write these fields.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person named in a schedule notification (creator, operator).
 */
public class ScheduleMember implements Serializable {

    /**
     * Gson fills these private fields directly by reflection, so these annotations, not the
     * setters, decide which JSON keys are read.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("domain_id")
    private String domainId;

    @SerializedName("user_id")
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
