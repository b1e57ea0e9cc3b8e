package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Something the audio player can play: a local key (the cached file's name) and the media id to
 * download it from.
 */
public interface VoiceMedia {

    String getKeyId();

    String getMediaId();
}
