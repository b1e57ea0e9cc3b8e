package com.selnotro.atwork.infrastructure.model.file;

/**
 * A picture picked from the device.
 */
public class ImageItem extends MediaItem {

    /** Send the original picture rather than a compressed one. */
    public boolean isOriginal = false;
}
