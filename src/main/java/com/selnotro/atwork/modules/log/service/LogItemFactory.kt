/*
 * Builds the LogItem builders used for behaviour logging. Each public method picks an operation
 * name and fills in what identifies the subject, on top of one of two bases. visit() opens a
 * CLIENT_VISIT record with a key tag and an end of -1. click() makes a CLIENT_CLICK record whose
 * begin and end are both the current time. All times come from BehaviorLogService through now(),
 * and callers may set more fields on the returned builder before building it.
 */
package com.selnotro.atwork.modules.log.service

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.atwork.infrastructure.model.log.behavior.Type
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * The behaviour log records of each kind of visit or click: what was used (operation, app,
 * bundle, tab, url) and since when; visits carry a key tag that identifies them until they end.
 */
object LogItemFactory {

    /**
     * Has no type, key tag or end. It carries only the operation "client", the current
     * organisation's code for this context and the begin time.
     */
    @JvmStatic
    fun newEnterWorkplusBuilder(context: Context): LogItem.Builder = LogItem.newBuilder()
        .setOperation("client")
        .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(context))
        .setBegin(now())

    /**
     * A null url gives an empty key tag, while the url field itself is set to null.
     */
    @JvmStatic
    fun newVisitShakeUrlBuilder(url: String?): LogItem.Builder = visit("shake_url", url ?: "")
        .setUrl(url)

    @JvmStatic
    fun newVisitClickBuilder(app: App, url: String?): LogItem.Builder = visit("app_click", app.id)
        .setAppId(app.id)
        .setName(app.mAppName)
        .setUrl(url)

    /**
     * Keyed by the bundle id; the record carries both the bundle's app id and its own bundle id.
     */
    @JvmStatic
    fun newVisitClickBuilder(appBundle: AppBundles): LogItem.Builder = visit("bundle_click", appBundle.mBundleId)
        .setAppId(appBundle.appId)
        .setBundleId(appBundle.mBundleId)
        .setName(appBundle.mBundleName)

    @JvmStatic
    fun newVisitAppBuilder(app: App): LogItem.Builder = visit("app", app.id)
        .setAppId(app.id)
        .setName(app.mAppName)

    @JvmStatic
    fun newEmailClickBuilder(): LogItem.Builder = click("email")

    /**
     * Despite the name, email_visit is built with click(), as is moments_visit below. Both are
     * therefore CLIENT_CLICK records with begin equal to end and no key tag.
     */
    @JvmStatic
    fun newEmailVisitBuilder(): LogItem.Builder = click("email_visit")

    @JvmStatic
    fun newMomentsClickBuilder(): LogItem.Builder = click("moments")

    @JvmStatic
    fun newMomentsVisitBuilder(): LogItem.Builder = click("moments_visit")

    @JvmStatic
    fun newTabClickBuilder(tab: BeeWorksTab): LogItem.Builder = click("tab")
        .setName(tab.tabId)

    /**
     * The key tag is prefixed with "tab_", so a tab whose id equals some app id still gets a
     * different tag from that app's visit.
     */
    @JvmStatic
    fun newTabVisitBuilder(tab: BeeWorksTab): LogItem.Builder = visit("tab", "tab_" + tab.tabId)
        .setName(tab.tabId)

    private fun visit(operation: String, keyTag: String): LogItem.Builder = LogItem.newBuilder()
        .setKeyTag(keyTag)
        .setType(Type.CLIENT_VISIT)
        .setOperation(operation)
        .setBegin(now())
        .setEnd(-1)

    private fun click(operation: String): LogItem.Builder = LogItem.newBuilder()
        .setType(Type.CLIENT_CLICK)
        .setOperation(operation)
        .setBegin(now())
        .setEnd(now())

    private fun now() = BehaviorLogService.getInstance().currentTimeInMillis
}
