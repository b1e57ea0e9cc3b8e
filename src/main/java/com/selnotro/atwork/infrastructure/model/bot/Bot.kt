package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A bot added to a conversation: its profile, where it was added from and to, its webhook and
 * security settings, and its commands. Bots are equal when their ids match.
 */
@Parcelize
class Bot(
    @SerializedName("source")
    var source: Source? = null,
    @SerializedName("target")
    var target: Target? = null,
    @SerializedName("conversation")
    var conversation: Conversation? = null,
    @SerializedName("security_settings")
    var securitySettings: BotSecuritySettings? = null,
    @SerializedName("bot")
    var botInfo: BotInfo = BotInfo(),
    @SerializedName("webhook")
    var webhook: String? = null,
    @SerializedName("commands")
    var botCommandBearer: BotCommandBearer? = null,
    @SerializedName("sort")
    var sort: Int = 0,
    @SerializedName("disabled")
    var disabled: Boolean = false,
    @SerializedName("create_time")
    var createTime: Long = 0L,
    @SerializedName("modify_time")
    var modifyTime: Long = 0L,
    /** A title row of the bot list: the title shown instead of a bot (not from the server). */
    var titleContent: String? = null,
    /** The bot list's row that opens the adding of a webhook bot (not from the server). */
    var webhookBotEnter: Boolean = false,
    /** Picked in a bot selection list (not from the server). */
    var select: Boolean = false,
) : Parcelable {

    /** The app this bot was made from, when it stands for an app. */
    @IgnoredOnParcel
    @Transient
    var sourceApp: App? = null
        private set

    val id: String
        get() = botInfo.id

    val name: String
        get() = botInfo.name

    val avatar: String
        get() = botInfo.avatar

    fun setSourceApp(app: App?) {
        sourceApp = app
    }

    /** The commands offered in a conversation of the given kind; null when the bot has none. */
    fun getConversationCommands(participantType: ParticipantType): List<BotCommand>? {
        return botCommandBearer?.commands?.filter { it.isInScope(participantType.stringValue()) }
    }

    override fun equals(other: Any?): Boolean = other is Bot && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
