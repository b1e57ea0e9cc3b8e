/*
 * Decides whether the colleague circle is available for an organization. Lite configurations first
 * require the domain's colleague_circle feature control, and then the organization settings
 * decide.
 */
@file:JvmName("ColleagueCircleConfig")

package com.selnotro.atwork.modules.circle

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

/**
 * JvmOverloads gives Java callers a no-argument form that uses PersonalShareInfo's current org.
 */
@JvmOverloads
fun enableColleagueCircle(orgCode: String = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)): Boolean {
  if (BeeWorks.getInstance().config.isLite && !DomainSettingsManager.getInstance().isFeatureControlEnabled(
      "colleague_circle")) return false

  return OrganizationSettingsManager.getInstance().handleMyCircleFeature(orgCode)

}
