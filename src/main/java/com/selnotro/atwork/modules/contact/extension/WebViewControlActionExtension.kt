/*
 * Fills the userId, username and domainId placeholders in the configured personal-info widget
 * template, adds an intent parameter when one is given, and points the action at the widget's
 * local data path.
 */
package com.selnotro.atwork.modules.contact.extension

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.atwork.modules.contact.service.PersonalInfoWidgetManager

fun WebViewControlAction.setPersonInfoEntryUrl(
    username: String,
    userId: String,
    domainId: String,
    intent: String?
): WebViewControlAction = setUrl(
    (PersonalInfoWidgetManager.personalInfoWidgetEntry ?: "").replace("{{userId}}", userId)
        .replace("{{username}}", username).replace("{{domainId}}", domainId)
        .let {
            // A null or empty intent adds no parameter, so the filled-in template URL is used
            // unchanged.
            if (!intent.isNullOrEmpty()) {
                UrlHandleHelper.addParam(it, "intent", intent)
            } else {
                it
            }
        }
).setLocalReleaseDataPath(PersonalInfoWidgetManager.personalInfoWidgetDataPath)
