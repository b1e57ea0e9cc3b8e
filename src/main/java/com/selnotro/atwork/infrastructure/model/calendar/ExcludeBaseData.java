/*
 * Marks a date range cut out of a repeating schedule and tests dates against it; equality, hashing
 * and clone all use just the two ends, so it acts as a plain value.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A period taken out of a repeating schedule, both ends inclusive, as yyyyMMdd numbers
 * (e.g. 20180601 to 20180610).
 */
public class ExcludeBaseData implements Serializable, Cloneable {

    @SerializedName("begin_time")
    public long beginTime = -1;

    @SerializedName("end_time")
    public long endTime = -1;

    public ExcludeBaseData() {
    }

    public ExcludeBaseData(long beginTime, long endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /** Whether the yyyyMMdd [date] falls in this period. */
    public boolean contains(long date) {
        // Inclusive at both ends: 20180601 to 20180610 contains 20180610 but not 20180611. The
        // default range of -1 to -1 contains no real date.
        return beginTime <= date && date <= endTime;
    }

    @NonNull
    @Override
    public ExcludeBaseData clone() {
        // Builds a fresh object instead of calling super.clone, so no CloneNotSupportedException
        // needs handling.
        return new ExcludeBaseData(beginTime, endTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExcludeBaseData)) return false;
        ExcludeBaseData that = (ExcludeBaseData) o;
        return beginTime == that.beginTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(beginTime) + Long.hashCode(endTime);
    }
}
