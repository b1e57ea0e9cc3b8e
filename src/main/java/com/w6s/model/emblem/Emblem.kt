/*
 * Models the emblem wall as Gson reads it: each Emblem is a tab holding titled ChildEmblem
 * sections, and each section lists EmblemAttr entries. Through EmblemShowItem, list code shows
 * their name and icon and derives the gained state from gainedTime.
 */
package com.w6s.model.emblem

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A group of the emblem wall (a tab) with its sections of emblems.
 */
class Emblem(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("children")
    var childEmblem: ArrayList<ChildEmblem> = arrayListOf()
) : Serializable {

    /**
     * A titled section of emblems.
     */
    class ChildEmblem(
        @SerializedName("title")
        var titleName: String = "",

        @SerializedName("emblems")
        var emblemAttrs: ArrayList<EmblemAttr> = arrayListOf()
    ) : Serializable

    /**
     * With gainedTime left at 0, the inherited isGained() returns false and getShowIcon() picks
     * the not-gained small icon.
     */
    class EmblemAttr(
        @SerializedName("id")
        override var id: String = "",

        @SerializedName("name")
        override var showName: String = "",

        @SerializedName("icon")
        override var emblemIcon: EmblemIcon = EmblemIcon(),

        @SerializedName("gained_time")
        override var gainedTime: Long = 0L
    ) : EmblemShowItem, Serializable
}
