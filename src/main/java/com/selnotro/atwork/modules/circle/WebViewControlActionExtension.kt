/*
 * Points a WebViewControlAction at one of the colleague-circle widget's pages (main, detail or
 * share) and at the widget's local release data path. The detail and share templates are filled
 * through the RouteUrlReplacer functions before setUrl, and each function returns the chained
 * action.
 */
package com.selnotro.atwork.modules.circle

import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.circle.service.ColleagueCircleWidgetManager

fun WebViewControlAction.setColleagueCircleMainEntryUrl(): WebViewControlAction {
  // A null main entry becomes an empty URL.
  return setUrl(ColleagueCircleWidgetManager.colleagueCircleWidgetMainEntry ?: "")
      .setLocalReleaseDataPath(ColleagueCircleWidgetManager.colleagueCircleWidgetDataPath)
}

fun WebViewControlAction.setColleagueCircleDetailEntryUrl(userId: String, domainId: String, username: String, orgCode: String): WebViewControlAction {
  // With a null detail entry, the replacement runs on an empty string and yields an empty URL.
  return setUrl(replaceColleagueCircleDetailEntryUrl(ColleagueCircleWidgetManager.colleagueCircleWidgetDetailEntry ?: "", userId, domainId, username, orgCode))
      .setLocalReleaseDataPath(ColleagueCircleWidgetManager.colleagueCircleWidgetDataPath)
}

fun WebViewControlAction.setColleagueCircleShareEntryUrl(summary: String, orgCode: String, icon: String, shareUrl: String, forwardMode: String): WebViewControlAction {
  // shareUrl fills the {{url}} placeholder, and the other arguments fill the placeholders of the
  // same name.
  return setUrl(replaceColleagueCircleShareEntryUrl(ColleagueCircleWidgetManager.colleagueCircleWidgetShareEntry ?: "", summary, orgCode, icon, shareUrl, forwardMode))
      .setLocalReleaseDataPath(ColleagueCircleWidgetManager.colleagueCircleWidgetDataPath)
}
