package com.selnotro.atwork.api.sdk.setting.model

import com.google.gson.annotations.SerializedName

/** A user's feedback: the text, the uploaded pictures and videos, and the app it is about. */
class FeedbackJson {

    @SerializedName("feedback")
    var mFeedBack: String? = null

    @SerializedName("pictures")
    var mPictures: List<String>? = null

    @SerializedName("videos")
    var mVideos: List<String>? = null

    /** "app" when the feedback is about an app. */
    @SerializedName("type")
    var mType: String? = null

    @SerializedName("bundle_id")
    var bundleId: String? = null

    @SerializedName("owner_id")
    var ownerId: String? = null

    @SerializedName("owner_name")
    var ownerName: String? = null

    @SerializedName("position")
    var position: String? = null

    @SerializedName("gender")
    var gender: String? = null
}
