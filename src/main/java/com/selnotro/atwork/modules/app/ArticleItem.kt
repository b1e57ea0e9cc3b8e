/*
 * Chooses the link used when sharing an article: either the raw url or a deeplink built from
 * routeUrl.
 */
package com.selnotro.atwork.modules.app

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem

val ArticleItem.shareUrl: String
    get() {

        val pattern = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("SHARE_DEEPLINK_PATTERN")
        // If the SHARE_DEEPLINK_PATTERN setting exists and the whole url does not match it, the
        // raw url is shared.
        if (pattern != null && !Regex(pattern).matches(url)) {
            return url
        }

        // Otherwise, {{routeUrl}} in the configured non-empty deeplink is replaced by routeUrl; a
        // null routeUrl or a missing or empty deeplink falls back to url.
        return routeUrl?.let {
            BeeWorks.getInstance().config.beeWorksShare.deeplink?.takeIf { deeplinkPattern ->
                deeplinkPattern.isNotEmpty()
            }?.replace("{{routeUrl}}", it)
        } ?: url
    }
