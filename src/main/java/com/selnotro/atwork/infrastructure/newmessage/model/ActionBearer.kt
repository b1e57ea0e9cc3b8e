package com.selnotro.atwork.infrastructure.newmessage.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * The action buttons a bot or app attaches to its message, in rows, with who may see and use them.
 */
@Parcelize
class ActionBearer(
    @SerializedName("actions")
    var actions: List<List<BotAction>>? = null,

    /**
     * Shown when a user who is not authorized clicks an action that has no alert of its own.
     */
    @SerializedName("deny_alert")
    var denyAlert: String? = null
) : Parcelable, Serializable {

    /**
     * The rows with only the actions this user may see; rows left empty are dropped.
     */
    fun getVisibleActions(userId: String?, userName: String?): List<List<BotAction>> =
        actions.orEmpty()
            .map { row -> row.filter { it.visible(this, userId, userName) } }
            .filter { it.isNotEmpty() }
}
