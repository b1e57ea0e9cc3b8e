package com.selnotro.atwork.infrastructure.model.voip

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** A member of a call, and whether the member started it; shown (name, avatar) as a list item. */
@Parcelize
class VoipMeetingMember(
    @SerializedName("user")
    var user: UserHandleInfo? = null,
    @SerializedName("user_type")
    var userType: UserType = UserType.Recipient,
    /** When the member joined; -1 while not joined. */
    @SerializedName("join_time")
    var joinTime: Long = -1L,
) : ShowListItem {

    @IgnoredOnParcel
    @Transient
    private var selected = false

    /** The name shown for the member: the show name, else the user id. */
    fun getDisplayName(): String = user?.mShowName?.takeIf { it.isNotEmpty() } ?: user?.userId.orEmpty()

    override fun getTitle(): String = getDisplayName()

    override fun getTitlePinyin(): String = getDisplayName()

    override fun getTitleI18n(context: Context?): String = getDisplayName()

    override fun getParticipantTitle(): String = getDisplayName()

    override fun getAvatar(): String? = user?.mAvatar

    override fun getId(): String? = user?.userId

    override fun getBizId(): String? = user?.userId

    override fun getDomainId(): String? = user?.domainId

    override fun getStatus(): String? = null

    override fun isSelect(): Boolean = selected

    override fun select(isSelect: Boolean) {
        selected = isSelect
    }

    override fun getPhone(): String? = null

    override fun isOnline(): Boolean = joinTime != -1L

    override fun getInfo(): String? = null
}
