package com.w6s.model.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

/**
 * Something attached to an urgent message or a task and followed by its own id: a file or a link.
 */
public interface BingMediaFollow {

    String getId();

    String getTitle();

    FileStatus getStatus();

    /**
     * Whether it is an image (gifs included); only files can be.
     */
    default boolean isImgType() {
        return false;
    }

    default boolean isGifType() {
        return false;
    }
}
