package com.selnotro.atwork.infrastructure.newmessage.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * One action button of a bot message. An empty visibility or authorization list means everyone;
 * otherwise a user matches by user id or username.
 */
@Parcelize
class BotAction(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("action")
    var action: String? = null,

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("values")
    var values: Map<String, String>? = null,

    @SerializedName("headers")
    var headers: Map<String, String>? = null,

    @SerializedName("visible_users")
    var visibleUsers: List<String>? = null,

    @SerializedName("authorized_users")
    var authorizedUsers: List<String>? = null,

    @SerializedName("deny_alert")
    var denyAlert: String? = null
) : Parcelable, Serializable {

    fun visible(actionBearer: ActionBearer?, userId: String?, userName: String?): Boolean =
        matches(visibleUsers, userId, userName)

    fun authorized(actionBearer: ActionBearer?, userId: String?, userName: String?): Boolean =
        matches(authorizedUsers, userId, userName)

    /**
     * The action's own alert, else the bearer's.
     */
    fun getDenyAlert(actionBearer: ActionBearer?): String? =
        denyAlert?.takeIf { it.isNotEmpty() } ?: actionBearer?.denyAlert?.takeIf { it.isNotEmpty() }

    /**
     * The page this action opens, or null when it is a plain callback to the bot. "{{message_id}}"
     * in the url stands for the message's delivery id.
     */
    fun getRouteUrl(chatPostMessage: ChatPostMessage?): String? {
        val routeUrl = url?.takeIf { it.isNotBlank() } ?: return null
        val messageId = chatPostMessage?.deliveryId ?: return routeUrl
        return routeUrl.replace("{{message_id}}", messageId)
    }

    private fun matches(users: List<String>?, userId: String?, userName: String?): Boolean {
        if (users.isNullOrEmpty()) {
            return true
        }
        return users.any { it.isNotEmpty() && (it == userId || it == userName) }
    }
}
