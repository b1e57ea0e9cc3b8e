/*
 * Carries the schedule owner's display data under the JSON keys shown; only name is private behind
 * a getter and setter, the rest are public fields.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The owner of the schedule a notification is about.
 */
public class ScheduleOwner implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("username")
    public String username;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
