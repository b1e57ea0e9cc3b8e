/*
 * Fills bot-related views and filters bot search results. displayBotInfo records a bot id in the
 * shared viewDisplayTags map under a key made from its target views. It then loads the bot's
 * display info in a coroutine on the context's scope and writes name, intro and avatar only if
 * that key still maps to the same id. Label helpers show or hide a bot tag from app refresh
 * callbacks. The filter helpers match bots and commands against the text in an EditText, and
 * webhook bots use their description as intro and may use a local mipmap icon.
 */
package com.selnotro.atwork.modules.bot.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.resources.skin.R.drawable
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinDrawable
import com.selnotro.atwork.R.string
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.app.service.AppUIRefreshEventObserver
import com.selnotro.atwork.modules.app.service.refreshAppUI
import com.selnotro.atwork.modules.bot.BotDisplayInfo
import com.selnotro.atwork.modules.bot.getOptimumDisplayInfo
import com.selnotro.atwork.modules.bot.getOptimumNameLocalSync
import com.selnotro.atwork.modules.chat.LabelViewWrapper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageViewUtil
import com.w6s.ctxApp
import kotlinx.coroutines.launch

val WEBHOOKTYPE = "webhook"

/**
 * Shared by every displayBotInfo call and never cleared here; a later request for the same views
 * overwrites the earlier bot id.
 */
val viewDisplayTags = HashMap<String, String>()

fun ImageView.setBotAvatar(bot: Bot) {
    bot.displayBotInfo(ivAvatar = this)
}

fun Bot.displayBotInfo(tvName: TextView? = null, ivAvatar: ImageView? = null, tvIntro: TextView? = null) {
    // The first non-null view supplies the context; when all three views are null the call returns
    // before recording anything.
    val context = tvName?.context ?: ivAvatar?.context ?: tvIntro?.context ?: return

    // key built from the target views, so a late result for a reused view is dropped
    val tagKey = "${tvName?.hashCode()}${ivAvatar?.hashCode()}${tvIntro?.hashCode()}"
    viewDisplayTags[tagKey] = this.id


    context.getCoroutineScope().launch {
        val displayInfo = this@displayBotInfo.getOptimumDisplayInfo(context)
        // If another request for the same views started meanwhile, the map now holds that bot's
        // id. For example, bot A then bot B is requested for one row and A finishes last: A
        // differs from B, so A's stale result is dropped.
        if (this@displayBotInfo.id != viewDisplayTags[tagKey]) {
            return@launch
        }

        if (isWebhookApp(this@displayBotInfo.botInfo.type)) {
            displayInfo.intro = this@displayBotInfo.botInfo.desc
        }
        displayBotInfo(displayInfo, tvName, tvIntro, ivAvatar)
    }
}

fun displayBotInfo(displayInfo: BotDisplayInfo, tvName: TextView?, tvIntro: TextView?, ivAvatar: ImageView?) {
    tvName?.text = displayInfo.name
    tvIntro?.text = displayInfo.intro
    // Hidden when the intro is null or empty, so no blank line remains.
    tvIntro?.isVisible = displayInfo.intro.isNotNullAndEmpty()

    ivAvatar?.apply {
        // Avatars beginning with icon_webhook_bot are resource names rather than media ids.
        if (isLocalWebhookIcon(displayInfo.avatar)) {
            setWebhookIcon(displayInfo.avatar)
        } else {
            ImageCacheHelper.displayImageByMediaId(displayInfo.avatar, this, ImageCacheHelper.getAppImageOptions())
        }
    }
}

fun refreshAppBotLabelUI(textView: TextView, appId: String, block: (isBot: Boolean) -> Unit) {
    textView.refreshAppUI(appId, observer = object : AppUIRefreshEventObserver {
        override fun refreshUIPlaceholder() {
            textView.isVisible = false
        }

        override fun refreshUISuccess(app: App) {
            // Non-robot apps and failures both report false to block, while the placeholder state
            // hides the label without calling block.
            if (app.mIsRobot) {
                textView.setBotLabel()
                textView.isVisible = true
                block.invoke(true)
            } else {
                textView.isVisible = false
                block.invoke(false)
            }
        }

        override fun refreshUIFail() {
            textView.isVisible = false
            block.invoke(false)
        }
    })
}

fun refreshSessionBotLabelUI(refreshKey: String, labelViewWrapper: LabelViewWrapper, session: Session) {
    val parentLabel: View = labelViewWrapper.parentLabel
    val tvLabel: TextView = labelViewWrapper.tvLabel
    val context = parentLabel.context
    parentLabel.refreshAppUI(session.id, session.orgId, object : AppUIRefreshEventObserver {
        // True only while parentLabel's tag still equals the refreshKey given at call time, so a
        // view rebound with a new tag no longer matches.
        override fun matchRefreshKey(): Boolean {
            return refreshKey == parentLabel.tag
        }

        override fun refreshUIPlaceholder() {
            hideViewLabel()
        }

        override fun refreshUISuccess(app: App) {
            if (app.mIsRobot) {
                showViewLabel()
                tvLabel.setBotLabel()

            } else {
                hideViewLabel()
            }
        }

        override fun refreshUIFail() {
            hideViewLabel()
        }

        private fun hideViewLabel() {
            parentLabel.visibility = View.GONE
            tvLabel.visibility = View.GONE
        }

        private fun showViewLabel() {
            parentLabel.visibility = View.VISIBLE
            tvLabel.visibility = View.VISIBLE
        }
    })
}

fun TextView.setBotLabel() {
    text = context.resources.getString(string.bot)
    setTextColor(context.getColor(color.skin_secondary))
    background = drawable.skin_shape_bot_background_radius_4.toSkinDrawable(context)
    // 4dp horizontal and 2dp vertical padding, converted to pixels.
    setPadding(4f.getDp2px(), 2f.getDp2px(), 4f.getDp2px(), 2f.getDp2px())
}

fun anyBotsMatchSearch(editText: EditText, bots: List<Bot>): Boolean = editText.filterBotsMatchSearch(bots).isNotEmpty()

fun anyBotCommandsMatchSearch(editText: EditText, bot: Bot?, commands: List<BotCommand>) = editText.filterBotCommandsMatchSearch(bot, commands).isNotEmpty()

fun EditText.filterBotsMatchSearch(bots: List<Bot>): List<Bot> {
    // Empty input returns the whole list, so anyBotsMatchSearch is then true exactly when bots is
    // non-empty.
    if (text.isNullOrEmpty()) {
        return bots
    }

    // Order matters: "  /@he" becomes "he", but "@/he" becomes "/he" because "/" is checked before
    // "@". Matching ignores case, and bots whose local name is null never match.
    val searchText = text.toString().trimStart().removePrefix("/").removePrefix("@")

    return bots.filter {
        it.getOptimumNameLocalSync(context)?.contains(searchText, true) == true
    }
}

fun EditText.filterBotCommandsMatchSearch(bot: Bot?, commands: List<BotCommand>): List<BotCommand> {
    if (text.isNullOrEmpty()) {
        return commands
    }

    val searchText = if (bot != null) {
        text.removePrefix("@" + bot.getOptimumNameLocalSync(context) + "\u00a0")
    } else {
        text
    }
        .trimStart()
        .removePrefix("/")

    return commands.filter {
        it.getNameI18n(context).contains(searchText, true)
    }
}

fun isWebhookApp(type: String?) =
    type == WEBHOOKTYPE

fun isLocalWebhookIcon(avatar: String?) =
    avatar?.startsWith("icon_webhook_bot") ?: false

fun ImageView.setWebhookIcon(avatar: String?) {
    if (avatar == null) {
        return
    }
    // Looks up the avatar string as a mipmap resource name in the app package.
    val icon = ctxApp.resources.getIdentifier(avatar, "mipmap", ctxApp.packageName)
    setImageResource(icon)
    ImageViewUtil.setRect(this, 4f)
}

/**
 * Returns the localized session string; the result does not depend on conversationContext.
 */
fun webhookFrom(conversationContext: SourceContext) : String{

    return ctxApp.resources.getString(string.session)
}

/**
 * When CustomerHelper.isWeVGC is false the given name is kept; otherwise assistantId alone picks
 * the label, with "text2Text" mapping to one fixed name and every other id to "Document
 * Summarization".
 */
fun showBotName(assistantId: String, botName: String): String {

    if (!CustomerHelper.isWeVGC(ctxApp)) {
        return botName
    }

    return if (assistantId == "text2Text") {
        "Text to Text"
    } else "Document Summarization"
}

/**
 * Follows the same rule as showBotName, returning one of two fixed intros keyed on "text2Text".
 */
fun showBotIntro(assistantId: String, intro: String): String {
    if (!CustomerHelper.isWeVGC(ctxApp)) {
        return intro
    }
    return if (assistantId == "text2Text") {
        "Providing Services Based on the DeepSeek"
    } else "Providing Services Based on the Kimi"
}
