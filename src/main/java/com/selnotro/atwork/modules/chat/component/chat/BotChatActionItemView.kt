/*
 * Renders one bot action button in a chat message and decides what a tap on it does. The layout is
 * inflated once. Each refreshView call re-reads the logged-in user, then sets visibility, colors,
 * the route icon and a new click listener. An accepted tap shows a deny toast for unauthorized
 * users, asks BotManager to perform the action, or follows the action's route URL.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.resources.skin.R.drawable
import com.velbevan.workplus.skin.theme.core.skin.extension.setSkinBackground
import com.velbevan.workplus.skin.theme.core.skin.extension.setSkinTextColor
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewBotMessageActionItemBinding
import com.selnotro.atwork.infrastructure.newmessage.model.BotAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.utils.IntentUtil

class BotChatActionItemView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val binding = inflate(ViewBotMessageActionItemBinding::inflate)


    init {
        // LinearLayout params with weight 1 let each item share the width of the horizontal row it
        // is added to. BotChatView later casts these params back to LinearLayout.LayoutParams to
        // set margins, so they must stay that type.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

        minimumWidth = 100f.dp2px
        setSkinBackground(drawable.skin_shape_common_background0)
        layoutParams = params
    }


    fun refreshView(chatPostMessage: ChatPostMessage, botAction: BotAction) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val userName = LoginUserInfo.getInstance().getLoginUserName(context)

        // The view hides itself when the action is not visible to this user, overriding the
        // visibility the parent row set just before calling this.
        visibility = if (botAction.visible(chatPostMessage.actionBearer, loginUserId, userName)) View.VISIBLE else View.GONE

        binding.tvActionContent.text = botAction.name

        // Authorization is computed once here and captured by the click listener below, so it
        // stays fixed until the next refreshView call.
        val isUserAuthed = botAction.authorized(chatPostMessage.actionBearer, loginUserId, userName)
        if (isUserAuthed) {
            binding.tvActionContent.setSkinTextColor(color.skin_primary_text)
            binding.tvActionContent.setSkinBackground(drawable.skin_shape_common_background0)
        } else {
            binding.tvActionContent.setTextColor(Color.parseColor("#B2B2B2"))
            binding.tvActionContent.setBackgroundColor(Color.parseColor("#E0E0E0"))
        }

        val routeUrl = botAction.getRouteUrl(chatPostMessage)
        binding.ivActionUrl.visibility = if (routeUrl.isNotNullAndEmpty()) View.VISIBLE else View.GONE

        // Each refresh replaces the previous listener, so a tap uses the latest message, action
        // and route.
        setOnClickListener {

            if (CommonUtil.isFastTrigger(1000)) {
                return@setOnClickListener
            }

            if (!isUserAuthed) {
                AtworkToast.showToast(botAction.getDenyAlert(chatPostMessage.actionBearer) ?: context.getString(R.string.bot_action_click))
                return@setOnClickListener
            }

            if (!routeUrl.isNotNullAndEmpty()) {
                BotManager.requestBotAction(context, chatPostMessage, botAction)
                return@setOnClickListener
            }

            // When routeSchedulesEditPage returns false, the URL goes to the generic router.
            // Otherwise the schedule edit page opens only if the action values contain a "data"
            // entry, and the tap does nothing without it.
            if (!UrlRouteHelper.routeSchedulesEditPage(routeUrl!!)) {
                UrlRouteHelper.routeUrl(context, routeUrl)
                return@setOnClickListener
            }

            val values = botAction.values
            val jsonResult = values?.get("data") ?: return@setOnClickListener

            IntentUtil.enterScheduleEditPage(context, jsonResult, chatPostMessage, botAction)

        }

    }
}
