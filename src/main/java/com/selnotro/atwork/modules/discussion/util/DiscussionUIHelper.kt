package com.selnotro.atwork.modules.discussion.util

import android.content.Context
import android.os.Parcelable
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import kotlinx.parcelize.Parcelize

/** Which member of which discussion a tag view is about. */
@Parcelize
class UserTagCarrier(val discussionId: String, val userId: String) : Parcelable

/** A chat item's tag row showing the discussion member tags of [userId]; [keyId] is the message. */
class RefreshMemberTagViewCarrier(keyId: String, val discussionId: String, val userId: String, tvTagList: MutableList<TextView>) :
    com.selnotro.atwork.modules.chat.component.chat.RefreshTagViewCarrier(keyId, tvTagList)

object DiscussionUIHelper {

    /**
     * The template's tags that the member carries, in the tags' sort order; null when the
     * discussion doesn't know the member or the member has no tag.
     */
    @JvmStatic
    fun tagsShouldDisplay(discussion: Discussion, userId: String): List<DiscussionMemberTag>? {
        val member = discussion.mMemberList.firstOrNull { it.userId == userId } ?: return null
        val tagIds = member.tags ?: return null
        if (tagIds.isEmpty()) return null
        return discussion.discussionTemplate?.tags?.filter { tagIds.contains(it.id) }?.sorted()
    }

    /** The feature's name in the app's language. */
    @JvmStatic
    fun refreshFeatureI18N(context: Context, textView: TextView, feature: ChatDetailFeature) {
        textView.text = I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = feature.name
            override fun getStringEnName(): String? = feature.enName
            override fun getStringTwName(): String? = feature.twName
        })
    }
}
