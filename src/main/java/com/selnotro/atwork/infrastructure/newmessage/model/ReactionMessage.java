/*
 * Groups one sticker's reactors on one message; the reactor list is a CopyOnWriteArrayList so
 * readers can iterate while entries are added.
 */
package com.selnotro.atwork.infrastructure.newmessage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reactions of one sticker on one message: the sticker and who reacted with it.
 */
public class ReactionMessage implements Serializable {

    @SerializedName("message_id")
    private String messageId;

    @SerializedName("sticker")
    private String sticker;

    @SerializedName("clients")
    private CopyOnWriteArrayList<ReactionMessageClient> clients;

    public ReactionMessage(String messageId, String sticker) {
        this(messageId, sticker, new CopyOnWriteArrayList<>());
    }

    /**
     * A CopyOnWriteArrayList argument is kept as the same instance, so the caller's later changes
     * show here. Any other list is copied, and a null list throws NullPointerException in the
     * copy.
     */
    public ReactionMessage(String messageId, String sticker, List<ReactionMessageClient> clients) {
        this.messageId = messageId;
        this.sticker = sticker;
        this.clients = clients instanceof CopyOnWriteArrayList
                ? (CopyOnWriteArrayList<ReactionMessageClient>) clients
                : new CopyOnWriteArrayList<>(clients);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSticker() {
        return sticker;
    }

    /**
     * Returns the live list, not a copy.
     */
    public CopyOnWriteArrayList<ReactionMessageClient> getClients() {
        return clients;
    }
}
