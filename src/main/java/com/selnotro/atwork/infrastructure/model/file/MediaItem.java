package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.Objects;

/**
 * A picture or video picked from the device. Two items are equal when their paths match.
 */
public abstract class MediaItem implements Serializable {

    /** Identifies the item (e.g. its media store id). */
    public String identifier = "";

    public String filePath = "";

    public String thumbnailPath = "";

    public long size = 0;

    public long takenTime = 0;

    public boolean isSelected = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(filePath, ((MediaItem) o).filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(filePath);
    }
}
