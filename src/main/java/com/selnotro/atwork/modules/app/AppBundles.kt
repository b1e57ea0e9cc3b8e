/*
 * Tells whether this bundle's id is among the organization's pinned bundle ids, using the current
 * org by default; a null pinned list counts as not pinned.
 */
package com.selnotro.atwork.modules.app

import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

@JvmOverloads
fun AppBundles.isCustomAppWithPinned(orgCode: String = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)) = OrganizationSettingsManager
    .getInstance()
    .getPinnedAppBundleIds(orgCode)
    ?.any { it == this.mBundleId }
    ?: false
