/*
 * Renders an app-access-approval notice as text with the app name highlighted and clickable.
 * Tapping the name queries that app and opens its service screen or detail page. The clickable
 * span captures the notice message, and opens the screen through the chat view's current context.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.NoUnderClickableSpan
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.definition.ISystemChaatView
import com.velbevan.workplus.module.chat.activity.ServiceMainActivity
import com.selnotro.atwork.utils.AtworkUtil

/**
 * 工作台应用申请审核消息公告模板 UI 刷新(通过/拒绝)
 */
class AppApplyProcessedSystemChatViewRefreshUIPresenter(val appChatView: ISystemChaatView): IChatViewRefreshUIPresenter<SystemChatMessage>(appChatView) {

    /**
     * Expects the message's original message to be an AppAccessApplyNotifyMessage; any other type
     * fails the cast.
     */
    override fun refreshItemView(systemChatMessage: SystemChatMessage) {
        val appNotifyMessage = systemChatMessage.originalMessage as AppAccessApplyNotifyMessage
        val tvTips = appChatView.contentView()
        val context = tvTips.context
        tvTips.setTag(R.id.key_todo_loading, systemChatMessage.deliveryId)
        val appName = appNotifyMessage.appNameI18n
        // A null localized notice text throws here.
        val content = AtworkUtil.getSystemNoticeContentI18n(systemChatMessage)!!
        // The last occurrence is styled: in "Your request for Notes was approved", "Notes" starts
        // at 17 and spans 17 to 22.
        val appNameStartIndex = content.lastIndexOf(appName)
        if (-1 == appNameStartIndex) {
            // With no match, the text view keeps whatever text it already had.
            return
        }
        val ssb = SpannableString(content)
        val foreColor = SkinThemeResource.getColor(context!!, color.skin_secondary)
        ssb.setSpan(ForegroundColorSpan(foreColor), appNameStartIndex, appNameStartIndex + appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(getAppApplyClickableSpan(appNotifyMessage), appNameStartIndex, appNameStartIndex + appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvTips.text = ssb
        // Without LinkMovementMethod the clickable span would not receive taps.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getAppApplyClickableSpan(appNotifyMessage: AppAccessApplyNotifyMessage): ClickableSpan {
        return object : NoUnderClickableSpan() {
            override fun onClick(view: View) {
                AppManager.getInstance().queryApplyingApp(appChatView.contentView().context, appNotifyMessage.appId, appNotifyMessage.ownerId, true, object : AppManager.GetAppFromMultiListener {
                    override fun onSuccess(app: App) {
                        // An inaccessible app gets access type -1 on itself and on every bundle
                        // and beta bundle, so the opened page sees one consistent value.
                        if (!app.mAccessable) {
                            app.mAppAccessType = -1
                            for (appBundles in app.mBundles) {
                                appBundles.mAppAccessType = app.mAppAccessType
                            }
                            for (appBundle in app.mBetaBundles) {
                                appBundle.mAppAccessType = app.mAppAccessType
                            }
                        }
                        if (app.isServiceApp) {
                            // Both branches use the main bundle, falling back to the first bundle,
                            // which throws if there are no bundles.
                            ServiceMainActivity.startActivity(appChatView.contentView().context, (app.mainBundle ?: app.mBundles[0]), "", "")
                        } else {
                            AppDetailActivity.startActivity(appChatView.contentView().context, app.mainBundle ?: app.mBundles[0])
                        }
                    }

                    // A failed query is ignored, so the tap has no visible effect.
                    override fun networkFail(reason: NetWorkFailReason) {

                    }
                })
            }

        }
    }

}
