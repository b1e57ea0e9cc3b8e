package com.selnotro.atwork.infrastructure.model.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

/**
 * Something attached to a schedule and listed under it: a file or an image.
 */
public interface SchedulesMediaFollow {

    String getId();

    String getTitle();

    FileStatus getStatus();

    /** Whether it is an image (gifs included). */
    default boolean isImgType() {
        return false;
    }

    default boolean isGifType() {
        return false;
    }
}
