package com.selnotro.atwork.infrastructure.newmessage.post;

import java.util.List;

/**
 * A chat message whose body refers to media on the media server (image, voice, file, video).
 */
public abstract class HasMediaChatPostMessage extends ChatPostMessage {

    /**
     * The media ids the message refers to; empty when it has not been uploaded yet.
     */
    public abstract List<String> getMedias();
}
