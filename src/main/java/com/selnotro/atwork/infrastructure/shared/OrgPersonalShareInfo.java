/*
 * Keeps settings of the logged-in user per organisation, for now the skin theme, in a separate
 * preferences file per user and organisation code. Each call rebuilds the file name from the
 * current login, and the singleton is created under the lock shared with PersonalShareInfo.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteData;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * Settings of the logged-in user within one organisation.
 */
public class OrgPersonalShareInfo extends PersonalShareInfo {

    private static final String KEY_SKIN_THEME_INFO = "KEY_SKIN_THEME_INFO";

    private static OrgPersonalShareInfo sOrgInstance = null;

    public static OrgPersonalShareInfo getInstance() {
        synchronized (sLock) {
            if (sOrgInstance == null) {
                sOrgInstance = new OrgPersonalShareInfo();
            }
        }
        return sOrgInstance;
    }

    /** Name of the preferences file of the logged-in user in the organisation. */
    public String getOrgSpInPersonalKeyV1(Context context, String orgCode) {
        // User id "u1" and code "o2" give "sp_personal_u1_org_o2"; with nobody logged in the id is
        // "", giving "sp_personal__org_o2", and a null code becomes "null".
        return getPersonalSpName(context) + "_org_" + orgCode;
    }

    public SkinThemeRemoteData getSkinThemeInfo(Context context, String orgCode) {
        return PreferencesUtils.getObject(context, getOrgSpInPersonalKeyV1(context, orgCode), KEY_SKIN_THEME_INFO, SkinThemeRemoteData.class);
    }

    public void updateSkinThemeInfo(Context context, String orgCode, SkinThemeRemoteData data) {
        PreferencesUtils.putObject(context, getOrgSpInPersonalKeyV1(context, orgCode), KEY_SKIN_THEME_INFO, data);
    }

    public void removeSkinThemeInfo(Context context, String orgCode) {
        PreferencesUtils.remove(context, getOrgSpInPersonalKeyV1(context, orgCode), KEY_SKIN_THEME_INFO);
    }
}
