/*
 * Builds the colleague circle entry URL templates from the configured base route URL, overriding
 * the main and multi entries of the default config.
 */
package com.selnotro.atwork.modules.circle.service

import com.selnotro.atwork.infrastructure.utils.extension.checkEndPath

class ColleagueCircleDomainSettingRemoteWidgetConfig : ColleagueCircleDefaultWidgetConfig() {

    override val mainEntry: String
    override val multiEntries: HashMap<String, String>

    init {
        // checkEndPath is applied to the base URL before each path is appended. The {{...}}
        // placeholders, and the share entry's triple braces, stay literal in these strings.
        mainEntry = "${ColleagueCircleService.getColleagueCircleRouteBasicUrl()?.checkEndPath()}?orgId={{orgCode}}"

        multiEntries = hashMapOf(
            "detail" to "${ColleagueCircleService.getColleagueCircleRouteBasicUrl()?.checkEndPath()}detail/?userId={{userId}}&domainId={{domainId}}&orgId={{orgCode}}&accountName={{username}}",
            "share" to "${ColleagueCircleService.getColleagueCircleRouteBasicUrl()?.checkEndPath()}publish/share?summary={{{summary}}}&orgId={{{orgCode}}}&type={share}&icon={{{icon}}}&url={{{url}}}&forwardMode={{{forwardMode}}}"
        )
    }



}
