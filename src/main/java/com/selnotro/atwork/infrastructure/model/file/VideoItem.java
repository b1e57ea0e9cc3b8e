package com.selnotro.atwork.infrastructure.model.file;

/**
 * A video picked from the device.
 */
public class VideoItem extends MediaItem {

    /** Length in milliseconds. */
    public long duration = 0;
}
