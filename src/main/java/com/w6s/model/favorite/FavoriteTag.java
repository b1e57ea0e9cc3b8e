/*
 * Holds a tag name and the count of favorites carrying it, read by Gson from "name" and "count".
 * The no-argument constructor leaves the name "" and the count 0 until the setters run.
 */
package com.w6s.model.favorite;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tag the user put on favorites, with how many favorites carry it.
 */
public class FavoriteTag implements Serializable {

    @SerializedName("name")
    private String tagName = "";

    @SerializedName("count")
    private int count;

    public FavoriteTag() {
    }

    public FavoriteTag(String tagName, int count) {
        this.tagName = tagName;
        this.count = count;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
