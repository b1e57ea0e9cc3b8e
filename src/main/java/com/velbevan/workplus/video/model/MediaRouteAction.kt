/*
 * Describes one request to play a media item, and lets it travel inside an Intent as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. Each
 * optional nested object and the header map is preceded by an int presence flag, where 0 means
 * null. CREATOR is what Android calls to rebuild an instance from a Parcel.
 */
package com.velbevan.workplus.video.model

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

/**
 * When they are omitted, name and playId default to url, so MediaRouteAction("a.mp4") has name and
 * playId both equal to "a.mp4".
 */
data class MediaRouteAction(
    val url: String,
    val config: MediaPlayConfig? = null,
    val uiConfig: MediaPlayUIConfig? = null,
    val coverUrl: String? = null,
    val header: Map<String, String>? = null,
    val playerType: MediaPlayerType = MediaPlayerType.CONCISE,
    val name: String? = url,
    var media: Media = Media.VIDEO,
    val playId: String = url
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let {
            if (it == 0) null else MediaPlayConfig.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().let {
            if (it == 0) null else MediaPlayUIConfig.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // the entry count follows the presence flag
                val size = parcel.readInt()
                // LinkedHashMap keeps the entries in the order writeToParcel emitted them. For
                // example, flag 1 and size 2 are followed by k1, v1, k2 and v2.
                LinkedHashMap<String, String>(size).apply {
                    repeat(size) { _ ->
                        put(parcel.readString()!!,parcel.readString()!!)
                    }
                }
            }
        },
        MediaPlayerType.valueOf(parcel.readString()!!),
        parcel.readString(),
        Media.valueOf(parcel.readString()!!),
        parcel.readString()!!,
    )

    /**
     * A Parcel has no field tags, so any change of order here must be made in the Parcel
     * constructor as well.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.let {
            if (config == null) it.writeInt(0) else {
                it.writeInt(1)
                config.writeToParcel(parcel, flags)
            }
        }
        parcel.let {
            if (uiConfig == null) it.writeInt(0) else {
                it.writeInt(1)
                uiConfig.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(coverUrl)
        parcel.let {
            if (header == null) it.writeInt(0) else {
                it.writeInt(1)
                it.writeInt(header.size)
                header.forEach { k, v ->
                    it.writeString(k)
                    it.writeString(v)
                }
            }
        }
        parcel.writeString(playerType.name)
        parcel.writeString(name)
        parcel.writeString(media.name)
        parcel.writeString(playId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaRouteAction> {
        override fun createFromParcel(parcel: Parcel): MediaRouteAction {
            return MediaRouteAction(parcel)
        }

        override fun newArray(size: Int): Array<MediaRouteAction?> {
            return arrayOfNulls(size)
        }
    }
}
