package com.selnotro.atwork.infrastructure.newmessage.post.chat

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * One article of an article message, and the content of a shared link, business card or
 * organization invite.
 */
@Parcelize
class ArticleItem(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("url")
    var url: String = "",

    @SerializedName("title")
    var title: String = "",

    @SerializedName("summary")
    var summary: String = "",

    @SerializedName("cover_url")
    var mCoverUrl: String = "",

    @SerializedName("cover_media_id")
    var coverMediaId: String = "",

    @SerializedName("author")
    var author: String = "",

    /**
     * The deep link the article opens through, worked out when it is shared.
     */
    @SerializedName("route_url")
    var routeUrl: String? = null,

    /**
     * How the colleague circle shows the article when it is forwarded there.
     */
    @SerializedName("forward_mode")
    var mForwardMode: String = "",

    @SerializedName("user_id")
    var mShareUserId: String? = null,

    @SerializedName("domain_id")
    var mShareDomainId: String? = null,

    @SerializedName("avatar")
    var mShareUserAvatar: String? = null,

    @SerializedName("name")
    var businessCardName: String? = null,

    @SerializedName("gender")
    var mShareUserGender: String? = null,

    @SerializedName("job_title")
    var mShareUserJobTitle: String? = null,

    @SerializedName("signature")
    var mShareUserSignature: String? = null,

    @SerializedName("org_code")
    var mOrgCode: String? = null,

    @SerializedName("org_name")
    var mOrgName: String? = null,

    @SerializedName("org_avatar")
    var mOrgAvatar: String? = null,

    @SerializedName("inviter_id")
    var mInviterId: String? = null
) : Parcelable, Serializable
