/*
 * Works out the employee view type and the chat-senior filter for an employee-view URL, then
 * writes both back as query parameters. enrichEmployeeViewUrl reads the URL parameters.
 * guessEmployeeViewType resolves the type, and guessFilterChatSenior uses an explicit flag or
 * derives one from that resolved type. JvmName exposes these top-level functions to Java under
 * that class name.
 */
@file:JvmName("EmployeeView")

package com.selnotro.atwork.api.sdk.organization

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.orgization.considerFilterChatSenior
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper

private fun translateEmployeeViewType(employeeViewType: String): String {
    // "bing" is matched ignoring case. The domain env setting is used before the BeeWorks value,
    // and the input is returned unchanged when neither exists.
    if (employeeViewType.equals("bing", true)) {
        DomainSettingsManager.getInstance().getEnvSettingValueOrNull("EMPLOYEE_VIEW_TYPE_BING")?.let { return it }
        BeeWorks.getInstance().config.getValueForMoreInfos("employeeViewTypeBing")?.let { return it }
    }
    return employeeViewType
}

fun guessEmployeeViewType(employeeViewType: String?, filterRank: Boolean, rankView: Boolean): String? {
    if (employeeViewType != null) {
        // An empty result counts as no type, so the rank check below is used. For example,
        // filter_rank=true with no rank_view gives "chat".
        translateEmployeeViewType(employeeViewType).ifEmpty { null }?.let { return it }
    }
    if (filterRank && !rankView) {
        return "chat"
    }
    return null
}

fun guessFilterChatSenior(filterChatSenior: Boolean?, employeeViewType: String?): Boolean {
    if (filterChatSenior != null) {
        return filterChatSenior
    }
    return considerFilterChatSenior(employeeViewType)
}

fun enrichEmployeeViewUrl(url: String): String {
    // Kotlin's String?.toBoolean() is true only for "true" in any case, so a missing parameter
    // counts as false.
    val filterRankValue = UrlHandleHelper.getValueOrNull(url, "filter_rank")
    val rankViewValue = UrlHandleHelper.getValueOrNull(url, "rank_view")

    val employeeViewType = UrlHandleHelper.getValueOrNull(url, "employee_view_type")
    val realEmployeeViewType = guessEmployeeViewType(employeeViewType, filterRankValue.toBoolean(), rankViewValue.toBoolean())

    // Only "true" or "false" in any case parse; anything else, or a missing value, gives null, and
    // considerFilterChatSenior then decides.
    val config = UrlHandleHelper.getValueOrNull(url, "filter_chat_senior")?.lowercase()?.toBooleanStrictOrNull()
    val realFilterChatSenior = guessFilterChatSenior(config, realEmployeeViewType)

    // employee_view_type is added only when a type was resolved, but filter_chat_senior is always
    // added.
    val preUrl = if (realEmployeeViewType != null) {
        UrlHandleHelper.addParam(url, "employee_view_type", realEmployeeViewType)
    } else {
        url
    }
    return UrlHandleHelper.addParam(preUrl, "filter_chat_senior", realFilterChatSenior.toString())
}
