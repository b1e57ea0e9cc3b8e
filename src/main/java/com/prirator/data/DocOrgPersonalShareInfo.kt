/*
 * Saves and loads the pinned share-space volume id list for each organization in preferences. Both
 * methods derive the same key through getSpKey, so a value saved by setShareSpacesPinned is read
 * back by getShareSpacesPinned.
 */
package com.prirator.data

import android.content.Context

import com.selnotro.atwork.infrastructure.shared.OrgPersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

object DocOrgPersonalShareInfo : OrgPersonalShareInfo(){

    /**
     * Adds "_doc_center" to the organization's personal preferences key from OrgPersonalShareInfo.
     */
    private fun getSpKey(context: Context, orgCode: String): String {
        return getOrgSpInPersonalKeyV1(context, orgCode) +
                "_doc_center"
    }

    fun setShareSpacesPinned(context: Context, orgCode: String, volumeIdPinnedList: List<String>?) {
        val orgSpKey = getSpKey(context, orgCode)
        PreferencesUtils.putStringList(context, orgSpKey, "DATA_SHARE_SPACE_PINNED", volumeIdPinnedList)
    }

    fun getShareSpacesPinned(context: Context, orgCode: String): List<String>? {
        val orgSpKey = getSpKey(context, orgCode)
        return PreferencesUtils.getStringList(context, orgSpKey, "DATA_SHARE_SPACE_PINNED")
    }
}
