package com.selnotro.atwork.infrastructure.model.chatDetail

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * An entry of a chat's feature bar or discussion page (an app, a custom url, a todo, bot
 * commands). Features are equal when their ids match and sort by their sort value.
 */
@Parcelize
class ChatDetailFeature(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("en_name")
    var enName: String? = null,
    @SerializedName("tw_name")
    var twName: String? = null,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("sort")
    var sort: Int = 0,
    /** The kind: "App", "Custom", "Todo", "BotCommand". */
    @SerializedName("feature")
    var feature: String? = null,
    @SerializedName("disabled")
    var disabled: Boolean = false,
    /** Where it is shown, as [ChatDetailDefinition.Layout] values in text. */
    @SerializedName("layouts")
    var layouts: MutableList<String> = mutableListOf(),
    @SerializedName("definitions")
    var definitions: ChatDetailDefinition? = ChatDetailDefinition(),
    /** The feature's JSON as the server sent it, so that unknown keys survive a save. */
    @Transient
    var rawFeatureData: String? = null,
) : Parcelable, Comparable<ChatDetailFeature> {

    /** The parsed object the feature was made from (a todo's [com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo]). */
    @IgnoredOnParcel
    @Transient
    var rawFeature: Any? = null

    val isAppFeature: Boolean
        get() = FEATURE_APP.equals(feature, ignoreCase = true)

    val isTodoFeature: Boolean
        get() = FEATURE_TODO.equals(feature, ignoreCase = true)

    /** A todo whose keeper is the login user and that is still open, so the user can mark it done. */
    val isTodoReadyToDone: Boolean
        get() {
            if (!isTodoFeature || disabled) return false
            val keeper = definitions?.params?.firstNotNullOfOrNull { it["todo_keeper"] } ?: return false
            val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
            return loginUserId.isNotEmpty() && keeper.contains("\"$loginUserId\"")
        }

    /** Features that only make sense inside the chat (they act on the conversation itself). */
    val isOnlyChatDetailEntryFeatures: Boolean
        get() = ONLY_CHAT_DETAIL_ENTRY_FEATURES.any { it.equals(feature, ignoreCase = true) }

    /**
     * Shown for [layout] when enabled, placed there, and, for an app, when its bundle id is one of
     * [appIds].
     */
    fun isLegalEntry(appIds: List<String>, @ChatDetailDefinition.Layout layout: Int): Boolean {
        if (disabled) return false
        if (!layouts.contains(layout.toString())) return false
        if (isAppFeature) {
            return appIds.contains(id)
        }
        return true
    }

    override fun compareTo(other: ChatDetailFeature): Int = sort.compareTo(other.sort)

    override fun equals(other: Any?): Boolean = other is ChatDetailFeature && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        const val FEATURE_APP = "App"
        const val FEATURE_CUSTOM = "Custom"
        const val FEATURE_TODO = "Todo"
        const val FEATURE_BOT_COMMAND = "BotCommand"

        private val ONLY_CHAT_DETAIL_ENTRY_FEATURES = listOf(FEATURE_TODO, FEATURE_BOT_COMMAND)

        /** The layouts for the two display switches: "1" the quick entry bar, "2" the discussion page. */
        @JvmStatic
        fun assembleLayouts(showInQuickEntryBar: Boolean, showInDiscussion: Boolean): MutableList<String> {
            val layouts = mutableListOf<String>()
            if (showInQuickEntryBar) layouts.add(ChatDetailDefinition.LAYOUT_QUICK_ENTRY_BAR.toString())
            if (showInDiscussion) layouts.add(ChatDetailDefinition.LAYOUT_DISCUSSION.toString())
            return layouts
        }
    }
}
