package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * What an app widget does when tapped: "forward" opens its uri, "invoke" opens the app at its
 * entry. lunchModel says whether it opens full screen ("full_screen") or as a modal; scope lists
 * the session kinds ("user", "discussion", "channel") it is offered in.
 */
@Parcelize
class Definition(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("entry")
    var entry: Platforms? = null,
    @SerializedName("uri")
    var uri: Uri? = null,
    @SerializedName("lunch_model")
    var lunchModel: Platforms? = null,
    @SerializedName("scope")
    var scope: List<String>? = null,
) : Parcelable {

    /** A value per platform; the app reads the mobile one. */
    @Parcelize
    class Platforms(
        @SerializedName("mobile")
        var mobile: String? = null,
    ) : Parcelable

    /** A uri, possibly with its own mobile variant. */
    @Parcelize
    class Uri(
        @SerializedName("uri")
        var uri: String? = null,
        @SerializedName("mobile")
        var mobile: String? = null,
    ) : Parcelable
}
