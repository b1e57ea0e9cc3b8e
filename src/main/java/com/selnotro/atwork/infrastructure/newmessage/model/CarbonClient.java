package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A client (usually a bot) that gets a carbon copy of a chat message, with the action the
 * message asks of it.
 */
public class CarbonClient implements Serializable {

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("client_type")
    public String clientType;

    @SerializedName("client_domain")
    public String clientDomain;

    @SerializedName("client_name")
    public String clientName;

    @SerializedName("action")
    public String action;

    /**
     * "im" when the bot was mentioned in the text, "command" when a command was picked.
     */
    @SerializedName("action_by")
    public String actionBy;
}
