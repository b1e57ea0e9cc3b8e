/*
 * Gives Java callers static entry points to the bot UI helpers. Each member forwards to the
 * top-level function or extension of the same name in this package. The name is fully qualified
 * where it would otherwise resolve to the object's own member.
 */
package com.selnotro.atwork.modules.bot.ui

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.modules.bot.BotDisplayInfo

/**
 * The bots' UI helpers of BotUI.kt as the callers reach them: BotUI.x(receiver, ...).
 */
object BotUI {

    /**
     * The JvmName exposes this getter to Java as webhookType(). Without it, the getter would clash
     * with getWEBHOOKTYPE() below, which has the same JVM signature.
     */
    @get:JvmName("webhookType")
    val WEBHOOKTYPE: String
        get() = com.selnotro.atwork.modules.bot.ui.WEBHOOKTYPE

    @JvmStatic
    fun getWEBHOOKTYPE(): String = WEBHOOKTYPE

    val viewDisplayTags: HashMap<String, String>
        get() = com.selnotro.atwork.modules.bot.ui.viewDisplayTags

    @JvmStatic
    fun displayBotInfo(bot: Bot, tvName: TextView? = null, ivAvatar: ImageView? = null, tvIntro: TextView? = null) =
        bot.displayBotInfo(tvName, ivAvatar, tvIntro)

    /**
     * The view parameters come in a different order from the Bot overload above: name, then intro,
     * then avatar.
     */
    @JvmStatic
    fun displayBotInfo(displayInfo: BotDisplayInfo, tvName: TextView?, tvIntro: TextView?, ivAvatar: ImageView?) =
        com.selnotro.atwork.modules.bot.ui.displayBotInfo(displayInfo, tvName, tvIntro, ivAvatar)

    @JvmStatic
    fun setBotAvatar(imageView: ImageView, bot: Bot) = imageView.setBotAvatar(bot)

    @JvmStatic
    fun filterBotsMatchSearch(editText: EditText, bots: List<Bot>): List<Bot> = editText.filterBotsMatchSearch(bots)

    @JvmStatic
    fun filterBotCommandsMatchSearch(editText: EditText, bot: Bot?, commands: List<BotCommand>): List<BotCommand> =
        editText.filterBotCommandsMatchSearch(bot, commands)

    @JvmStatic
    fun webhookFrom(conversationContext: SourceContext): String =
        com.selnotro.atwork.modules.bot.ui.webhookFrom(conversationContext)

    @JvmStatic
    fun showBotName(assistantId: String, botName: String): String =
        com.selnotro.atwork.modules.bot.ui.showBotName(assistantId, botName)

    @JvmStatic
    fun showBotIntro(assistantId: String, intro: String): String =
        com.selnotro.atwork.modules.bot.ui.showBotIntro(assistantId, intro)
}
