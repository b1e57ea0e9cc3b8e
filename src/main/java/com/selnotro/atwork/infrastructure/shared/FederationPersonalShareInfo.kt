/*
 * Persists federation data in the current personal store: the federation list, the last-shown
 * times of several guides, and the serial numbers whose welcome guide or notice was shown. Per
 * federation it also keeps the logged-in user, its last remote check time and a JWT. Lists and
 * user objects are written as JSON and read back as null when the stored string is empty.
 * Per-federation values live in a separate store built from the personal store name and the
 * federation serial number, so each federation's user and JWT are kept apart.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context

import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object FederationPersonalShareInfo: PersonalShareInfo() {

    /**
     * A null or empty list is written as an empty string, which getFederations then reads back as
     * null rather than as an empty list.
     */
    fun saveFederations(context: Context, federationDataList: List<FederationData?>?) {
        val json = if (ListUtil.isEmpty(federationDataList)) "" else JsonUtil.toJsonList(federationDataList)

        PreferencesUtils.putString(context, getPersonalSpName(context), "DATA_FEDERATIONS", json)
    }

    fun getFederations(context: Context): List<FederationData?>? {
        val federationJson = PreferencesUtils.getString(context, getPersonalSpName(context), "DATA_FEDERATIONS")
        return if (StringUtils.isEmpty(federationJson)) {
            // Parsing goes through a Gson TypeToken, so the elements come back as FederationData
            // rather than as generic maps.
            null
        } else Gson().fromJson<List<FederationData>>(federationJson, object : TypeToken<List<FederationData?>?>() {}.type)
    }

    /**
     * 联盟操作指南最后显示时间
     */
    fun updateFederationGuideLastShowTime(context: Context, timestamp: Long) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), "DATA_FEDERATION_GUIDE_LAST_SHOW_TIME_v0.2", timestamp)
    }

    fun getFederationGuideLastShowTime(context: Context): Long {
        // Returns -1 when no time has been saved, so callers can tell a guide that was never shown
        // apart from any real timestamp.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), "DATA_FEDERATION_GUIDE_LAST_SHOW_TIME_v0.2", -1)
    }

    /**
     * The values are read back through getStringSet as a Set, so duplicates and order are not
     * kept.
     */
    fun updateFederationWelcomeGuideShowSerialNoList(context: Context, serialNoList: Collection<String>) {
        PreferencesUtils.putStringsToSet(context, getPersonalSpName(context), "DATA_FEDERATION_WELCOME_GUIDE_SHOW_SERIALNO_LIST_v0.21", serialNoList)
    }

    /**
     * The return type is nullable, so callers must handle a set that was never saved.
     */
    fun getFederationWelcomeGuideShowSerialNoList(context: Context): Set<String?>? {
        return PreferencesUtils.getStringSet(context, getPersonalSpName(context), "DATA_FEDERATION_WELCOME_GUIDE_SHOW_SERIALNO_LIST_v0.21")
    }

    fun updateFederationWelcomeNoticeShowSerialNoList(context: Context, serialNoList: Collection<String>) {
        PreferencesUtils.putStringsToSet(context, getPersonalSpName(context), "DATA_FEDERATION_WELCOME_NOTICE_SHOW_SERIALNO_LIST_v0.21", serialNoList)
    }

    fun getFederationWelcomeNoticeShowSerialNoList(context: Context): Set<String?>? {
        return PreferencesUtils.getStringSet(context, getPersonalSpName(context), "DATA_FEDERATION_WELCOME_NOTICE_SHOW_SERIALNO_LIST_v0.21")
    }

    fun updateFederationStarUserGuideLastShowTime(context: Context, timestamp: Long) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), "DATA_FEDERATION_STAR_USER_GUIDE_LAST_SHOW_TIME_v0.2", timestamp)
    }

    fun getFederationStarUserGuideLastShowTime(context: Context): Long {
        return PreferencesUtils.getLong(context, getPersonalSpName(context), "DATA_FEDERATION_STAR_USER_GUIDE_LAST_SHOW_TIME_v0.2", -1)
    }

    fun updateFederationSwitchGuideLastShowTime(context: Context, timestamp: Long) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), "DATA_FEDERATION_SWITCH_GUIDE_LAST_SHOW_TIME_v0.2", timestamp)
    }

    fun getFederationSwitchGuideLastShowTime(context: Context): Long {
        return PreferencesUtils.getLong(context, getPersonalSpName(context), "DATA_FEDERATION_SWITCH_GUIDE_LAST_SHOW_TIME_v0.2", -1)
    }


    /**
     * 联盟 用户信息更新
     */
    fun saveFederationLoginUserRemoteCheckedTime(context: Context, federationSerialNo: String, timestamp: Long) {
        // Written to the per-federation store, so each serial number keeps its own check time.
        PreferencesUtils.putLong(context, getFederationPersonalSpName(context, federationSerialNo), "DATA_FEDERATION_LOGIN_USER_LAST_REMOTE_CHECKED_TIME", timestamp)
    }

    fun getFederationLoginUserRemoteCheckedTime(context: Context, federationSerialNo: String): Long{
        // Returns -1 when this federation has never been checked.
        return PreferencesUtils.getLong(context, getFederationPersonalSpName(context, federationSerialNo), "DATA_FEDERATION_LOGIN_USER_LAST_REMOTE_CHECKED_TIME", -1)
    }


    fun saveFederationLoginUser(context: Context, federationSerialNo: String, loginUserInfo: FederationUserData?) {
        // A null user is saved as an empty string, which getFederationsLoginUser reads back as
        // null, so passing null clears the user.
        val json = if (loginUserInfo == null) "" else JsonUtil.toJson(loginUserInfo)

        PreferencesUtils.putString(context, getFederationPersonalSpName(context, federationSerialNo), "DATA_FEDERATION_LOGIN_USER", json)
    }

    fun getFederationsLoginUser(context: Context, federationSerialNo: String): FederationUserData? {
        val federationUserJson = PreferencesUtils.getString(context, getFederationPersonalSpName(context, federationSerialNo), "DATA_FEDERATION_LOGIN_USER")
        return if (StringUtils.isEmpty(federationUserJson)) {
            null
        } else JsonUtil.fromJson(federationUserJson, FederationUserData::class.java)
    }

    /**
     * 联盟jwt 读/写
     */
    fun getFederationJwt(context: Context, federationSerialNo: String): String? {
        return PreferencesUtils.getString(context, getFederationPersonalSpName(context, federationSerialNo), "DATA_FEDERATION_JWT_v0.1")
    }

    fun updateFederationJwt(context: Context, federationSerialNo: String, jwt: String?) {
        PreferencesUtils.putString(context, getFederationPersonalSpName(context, federationSerialNo), "DATA_FEDERATION_JWT_v0.1", jwt)
    }



    private fun getFederationPersonalSpName(context: Context, federationSerialNo: String): String {
        // For example, the serial number "fed01" yields the personal store name followed by
        // _federation_fed01.
        return getPersonalSpName(context) + "_federation_" + federationSerialNo
    }

}
