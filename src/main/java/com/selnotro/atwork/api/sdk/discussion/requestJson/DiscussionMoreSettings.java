package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;

/** A group's further settings: whether members may chat privately with each other. */
public class DiscussionMoreSettings {

    @SerializedName("chat_privately_enabled")
    private Boolean chatPrivatelyEnabled;

    public void setChatPrivatelyEnabled(boolean enabled) {
        chatPrivatelyEnabled = enabled;
    }

    /** Unset means enabled. */
    public boolean chatPrivatelyEnabled() {
        return chatPrivatelyEnabled == null || chatPrivatelyEnabled;
    }
}
