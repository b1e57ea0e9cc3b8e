/*
 * Fills colleague-circle entry URL templates by swapping {{name}} placeholders for the given
 * values.
 */
package com.selnotro.atwork.modules.circle

fun replaceColleagueCircleDetailEntryUrl(url: String, userId: String, domainId: String, username: String, orgCode: String): String {

  // Each replace swaps every occurrence, leaves missing placeholders alone and inserts values
  // without encoding, e.g. "p?id={{userId}}" with "42" gives "p?id=42".
  return url.replace("{{userId}}", userId)
    .replace("{{domainId}}", domainId)
    .replace("{{orgCode}}", orgCode)
    .replace("{{username}}", username)
}

fun replaceColleagueCircleShareEntryUrl(url: String, summary: String, orgCode: String, icon: String, shareUrl: String, forwardMode: String): String {

  return url.replace("{{summary}}", summary)
    .replace("{{orgCode}}", orgCode)
    .replace("{{icon}}", icon)
    .replace("{{url}}", shareUrl)
    .replace("{{forwardMode}}", forwardMode)

}
