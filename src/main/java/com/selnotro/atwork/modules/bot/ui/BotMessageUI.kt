/*
 * Shows a bot's identity on chat message views: a single "bot" tag chip, plus the avatar, name and
 * intro. The avatar and name helpers both pass into displayBotInfo. It first builds fallback info
 * from the message's own fields, then looks up better info in a coroutine tied to the view's
 * context. When the lookup finishes, the result is applied only if the views still belong to the
 * same bot, checked through either the shared key map in BotUI or a caller-supplied predicate.
 */
package com.selnotro.atwork.modules.bot.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.ktx.collection.singleList
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinDrawable
import com.selnotro.atwork.R as AppR
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.bot.BotDisplayInfo
import com.selnotro.atwork.modules.bot.getOptimumBotDisplayInfoOrNull
import com.selnotro.atwork.modules.chat.component.chat.RefreshTag
import com.selnotro.atwork.modules.chat.component.chat.RefreshTagViewCarrier
import com.selnotro.atwork.modules.chat.component.chat.refreshTagViews
import kotlinx.coroutines.launch

fun refreshBotTagView(tagLinerLayout: View, carrier: RefreshTagViewCarrier) {
    val context = tagLinerLayout.context
    // Each tag view gets the secondary skin background and the primary skin text color, resolved
    // from the layout's context.
    carrier.tagViewRefreshHandler = tagViewRefreshHandler@{

        it.background = R.drawable.skin_shape_secondary_radius_4.toSkinDrawable(context)
        it.setTextColor(R.color.skin_common_text0.toSkinColor(context))
        true
    }

    // Exactly one tag is shown, labelled with the localized bot string.
    refreshTagViews(tagLinerLayout, carrier, RefreshTag(context.getString(AppR.string.bot)).singleList())
}

fun ImageView.displayBotAvatar(message: ChatPostMessage) {
    message.displayBotInfo(ivAvatar = this)
}

fun TextView.displayBotName(
    message: ChatPostMessage,
    displayMatchBlock:(() -> Boolean)?
) {
    message.displayBotInfo(tvName = this, displayMatchBlock = displayMatchBlock)
}

fun ChatPostMessage.displayBotInfo(
    tvName: TextView? = null,
    ivAvatar: ImageView? = null,
    tvIntro: TextView? = null,
    displayMatchBlock:(() -> Boolean)? = null
) {
    // The first non-null view supplies the context; if no view is given, nothing is drawn and no
    // lookup starts.
    val context: Context = tvName?.context
        ?: ivAvatar?.context
        ?: tvIntro?.context
        ?: return

    // key identifying this set of views, used to drop stale async results
    val viewsKey = "${tvName?.hashCode()}${ivAvatar?.hashCode()}${tvIntro?.hashCode()}"


    // A message sent by a bot or webhook bot uses the sender id and its own name and avatar; any
    // other message uses the recipient id with its display name and avatar.
    val sourceBotDisplayInfo = if (isFromBot || isFromWebhookBot) {
        BotDisplayInfo(from, mMyName, mMyAvatar)
    } else {
        BotDisplayInfo(to, mDisplayName, mDisplayAvatar)
    }

    val targetId = sourceBotDisplayInfo.id

    if (displayMatchBlock == null) {
        // The last requested id is recorded only when no predicate is given, and a later call on
        // the same views overwrites it.
        BotUI.viewDisplayTags[viewsKey] = targetId
    }

    context.getCoroutineScope().launch {
        val botDisplayInfo = getOptimumBotDisplayInfoOrNull(targetId, context, contextChatId)
            ?: sourceBotDisplayInfo


        if (displayMatchBlock == null) {
            // For example, if the views are bound to bot A and then to bot B, A's lookup finishes,
            // finds B stored, and returns without drawing.
            if (targetId != BotUI.viewDisplayTags[viewsKey]) {
                return@launch
            }
        } else {
            if (!displayMatchBlock()) {
                return@launch
            }
        }

        BotUI.displayBotInfo(botDisplayInfo, tvName, tvIntro, ivAvatar)
    }
}
