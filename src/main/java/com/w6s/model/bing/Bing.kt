package com.w6s.model.bing

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

/**
 * An urgent message ("bing"): its content, who it went to and who confirmed it, and how it was
 * delivered. Times are epoch milliseconds; delayTrigger is -1 when it was sent at once.
 */
class Bing(
    @SerializedName("id")
    var bingId: String = "",

    @SerializedName("owner")
    var owner: BingOwner = BingOwner(),

    @SerializedName("conversation")
    var conversation: BingConversation = BingConversation(),

    @SerializedName("discussion_name")
    var discussionName: String = "",

    /**
     * The chat message the urgent message was made from, if any.
     */
    @SerializedName("message_id")
    var messageId: String = "",

    @SerializedName("content")
    var content: BingContent = BingContent(),

    @SerializedName("attachments")
    var attachments: ArrayList<BingAttachment> = arrayListOf(),

    @SerializedName("hyperlinks")
    var hyperlinks: ArrayList<BingHyperlink> = arrayListOf(),

    /**
     * Everyone on the urgent message, the owner included.
     */
    @SerializedName("members")
    var members: ArrayList<BingMember> = arrayListOf(),

    @SerializedName("confirm_list")
    var confirmList: ArrayList<String> = arrayListOf(),

    @SerializedName("un_confirm_list")
    var unConfirmList: ArrayList<String> = arrayListOf(),

    /**
     * "app", "sms" (also sent as a text message) or "vms" (also by phone call).
     */
    @SerializedName("channel")
    var channel: String = "app",

    /**
     * "multicast" (every reply to everyone) or "unicast" (replies only to the owner).
     */
    @SerializedName("reply_policy")
    var replyPolicy: String = "multicast",

    @SerializedName("reply_count")
    var replyCount: Int = 0,

    @SerializedName("last_reply_time")
    var lastReplyTime: Long = 0L,

    @SerializedName("create_time")
    var createTime: Long = 0L,

    @SerializedName("modify_time")
    var modifyTime: Long = 0L,

    @SerializedName("delay_trigger")
    var delayTrigger: Long = -1L,

    @SerializedName("confirmed")
    var isConfirmed: Boolean = false,

    @SerializedName("read")
    var isRead: Boolean = false,

    @SerializedName("starred")
    var isStarred: Boolean = false,

    /**
     * When the login user last looked at the replies.
     */
    var replyReadTime: Long = 0L,

    /**
     * Selection in the list's batch mode.
     */
    @Transient
    var selected: Boolean = false
) {

    val ownerId: String
        get() = owner.id

    /**
     * The discussion it was sent from; empty when it was not sent from a discussion.
     */
    val discussionId: String
        get() = if ("DISCUSSION".equals(conversation.type, true)) conversation.id else ""

    val isBingCreator: Boolean
        get() = owner.id.isNotEmpty() && owner.id == LoginUserInfo.getInstance().getLoginUserId(ctxApp)

    /**
     * A text urgent message, as opposed to a voice one.
     */
    fun isTextBing(): Boolean = content.mediaId.isEmpty()

    /**
     * Replies came in after the login user last looked at them.
     */
    fun newReply(): Boolean = replyCount > 0 && lastReplyTime > replyReadTime

    /** The login user has confirmed it: it is read and confirmed, and they move to the confirmed list. */
    fun markAsConfirm() {
        isConfirmed = true
        isRead = true
        val me = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        unConfirmList.remove(me)
        if (me.isNotEmpty() && !confirmList.contains(me)) {
            confirmList.add(me)
        }
    }

    class BingOwner(
        @SerializedName("id")
        var id: String = "",

        @SerializedName("domain_id")
        var domainId: String = "",

        @SerializedName("name")
        var name: String = ""
    )

    class BingMember(
        @SerializedName("id")
        var participantId: String = "",

        @SerializedName("domain_id")
        var domainId: String = "",

        @SerializedName("type")
        var participantType: String = "USER",

        /**
         * The name shown for the member (a user's or a discussion's).
         */
        @SerializedName("name")
        var participantTitle: String = ""
    )
}
