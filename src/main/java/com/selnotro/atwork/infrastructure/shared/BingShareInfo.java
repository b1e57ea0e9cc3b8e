/*
 * Keeps per-user settings in the preferences file named by getPersonalSpName: a list of deleted
 * ids, a denoise flag and one last time per type. A single shared instance is handed out by
 * getInstance.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.List;

public class BingShareInfo extends PersonalShareInfo{

    public static final String SP_KEY_LAST_END_TIME = "SP_KEY_LAST_END_TIME";
    public static final String SP_KEY_DELETE_IDS = "SP_KEY_DELETE_IDS";
    public static final String SP_KEY_DENOISE = "SP_KEY_DENOISE";

    private static BingShareInfo sInstance = null;

    /**
     * Creation runs under the inherited sLock, so concurrent first calls still build only one
     * instance.
     */
    public static final BingShareInfo getInstance() {
        synchronized(sLock) {
            if(sInstance == null)
                sInstance = new BingShareInfo();
        }
        return sInstance;
    }

    public void setDeleteIds(Context context, List<String> idList) {
        PreferencesUtils.putStringList(context, getPersonalSpName(context), SP_KEY_DELETE_IDS, idList);
    }

    /**
     * Reads the list that setDeleteIds wrote to the same personal preferences file.
     */
    public List<String> getDeletedIds(Context context){
        return PreferencesUtils.getStringList(context, getPersonalSpName(context), SP_KEY_DELETE_IDS);
    }

    public void setDenoise(Context context, Boolean isDenoise){
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), SP_KEY_DENOISE, isDenoise);
    }
    public boolean getDenoise(Context context){
        // Returns false when the flag has never been stored.
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), SP_KEY_DENOISE,false);
    }

    public void setLastBingTime(Context context,int type, long lastBingTime) {
        // The key gains the type as a suffix, so type 3 is stored under SP_KEY_LAST_END_TIME_3 and
        // each type keeps its own time.
        PreferencesUtils.putLong(context, getPersonalSpName(context), SP_KEY_LAST_END_TIME + "_" + type, lastBingTime);
    }

    public long getLastBingTime(Context context, int type) {
        // Returns -1 when nothing has been stored for this type.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), SP_KEY_LAST_END_TIME + "_" + type, -1);
    }


}
