/*
 * Stores main tab data in a shared store, not a per-user one, named from SP_COMMON with a
 * _main_tab suffix. Two copies are kept: the tab data serialized from a MainTabData, and a sorted
 * version that the caller passes in as ready-made JSON. Both are parsed back into MainTabData and
 * read as null when empty.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils

object MainTabsShareInfo: CommonShareInfo() {


    fun setMainTabsData(context: Context, mainTabData: MainTabData?) {
        PreferencesUtils.putString(context, getSpName(), "DATA_MAIN_TAB_REMOTE", JsonUtil.toJson(mainTabData))
    }

    fun getMainTabsData(context: Context): MainTabData? {
        val mainTabDataJson = PreferencesUtils.getString(context, getSpName(), "DATA_MAIN_TAB_REMOTE", "")
        return if (StringUtils.isEmpty(mainTabDataJson)) {
            null
        } else JsonUtil.fromJson(mainTabDataJson, MainTabData::class.java)
    }

    /**
     * The string is stored without any check, so it must be MainTabData JSON for
     * getMainTabsSortData to parse it.
     */
    fun setMainTabsSortData(context: Context, mainTabDataJson: String) {
        PreferencesUtils.putString(context, getSpName(), "DATA_MAIN_TAB_SORT", mainTabDataJson)
    }

    fun getMainTabsSortData(context: Context): MainTabData? {
        val mainTabDataJson = PreferencesUtils.getString(context, getSpName(), "DATA_MAIN_TAB_SORT", "")
        return if (StringUtils.isEmpty(mainTabDataJson)) {
            null
        } else JsonUtil.fromJson(mainTabDataJson, MainTabData::class.java)
    }

    private fun getSpName(): String {
        return SP_COMMON + "_main_tab"
    }
}
