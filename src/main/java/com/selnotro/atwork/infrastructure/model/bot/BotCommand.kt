/*
 * Describes a bot command with per-language names and descriptions resolved through I18nInfo, and
 * decides whether it is offered in a given conversation kind; Bot.getConversationCommands filters
 * its command list with isInScope.
 */
package com.selnotro.atwork.infrastructure.model.bot

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import kotlinx.parcelize.Parcelize

/**
 * A command a bot offers. Its type says what choosing it does: send it to the bot ("command"),
 * open its command as a url ("forward") or call that url ("invoke").
 */
@Parcelize
class BotCommand(
    @SerializedName("domain_id")
    var domainId: String = "",
    @SerializedName("app_id")
    var appId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("command")
    var command: String = "",
    @SerializedName("en_name")
    var enName: String? = null,
    @SerializedName("tw_name")
    var twName: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("en_desc")
    var enDesc: String? = null,
    @SerializedName("tw_desc")
    var twDesc: String? = null,
    /** Conversation kinds (participant type values) the command is offered in; none means all. */
    @SerializedName("scopes")
    var scopes: List<String>? = null,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("pinyin")
    var pinyin: String? = null,
    @SerializedName("initial")
    var initial: String? = null,
    @SerializedName("type")
    var commandType: String? = null,
) : Parcelable {

    /**
     * Built anew on each read from the current English and Traditional fields, so edits to them
     * show up the next time it is read.
     */
    val i18nInfo: CommonI18nInfoData
        get() = CommonI18nInfoData(enName, twName, enDesc, twDesc)

    fun getNameI18n(context: Context): String {
        val command = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = command.name
            override fun getStringEnName(): String? = command.enName
            override fun getStringTwName(): String? = command.twName
        })
    }

    /**
     * Reuses the name lookup of I18nInfo with the description fields standing in as names, so
     * descriptions follow the same language choice as names.
     */
    fun getDescI18n(context: Context): String {
        val command = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = command.desc
            override fun getStringEnName(): String? = command.enDesc
            override fun getStringTwName(): String? = command.twDesc
        })
    }

    fun isInScope(participantType: String): Boolean {
        // A local copy of the var property lets Kotlin smart-cast it after the null check.
        val scopes = scopes
        // Null or empty scopes mean every kind; otherwise the match ignores case, e.g. scopes
        // ["discussion"] accepts "Discussion" but rejects "user".
        return scopes.isNullOrEmpty() || scopes.any { it.equals(participantType, ignoreCase = true) }
    }
}
