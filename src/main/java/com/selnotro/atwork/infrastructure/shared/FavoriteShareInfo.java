package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** Favourites of the logged-in user: last sync time, space used, and whether the user has no limit. */
public class FavoriteShareInfo extends PersonalShareInfo {

    private static final String KEY_FAV_REFRESH_TIME = "KEY_FAV_REFRESH_TIME";
    private static final String KEY_FAV_TOTAL_COST = "KEY_FAV_TOTAL_COST";
    private static final String KEY_FAV_WHITE_LIST = "KEY_FAV_WHITE_LIST";

    private static FavoriteShareInfo sFavInstance = null;

    public static FavoriteShareInfo getInstance() {
        synchronized (sLock) {
            if (sFavInstance == null) {
                sFavInstance = new FavoriteShareInfo();
            }
        }
        return sFavInstance;
    }

    /** Time of the last sync with the server, 0 before the first. */
    public long getFavRefreshTime(Context context) {
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_FAV_REFRESH_TIME, 0);
    }

    public void setFavRefreshTime(Context context, long time) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_FAV_REFRESH_TIME, time);
    }

    /** Space the user's favourites take, in bytes. */
    public long getFavTotalCost(Context context) {
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_FAV_TOTAL_COST, 0);
    }

    public void setFavTotalCost(Context context, long cost) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_FAV_TOTAL_COST, cost);
    }

    /** Whether the user is exempt from the space limit. */
    public boolean getFavWhiteList(Context context) {
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_FAV_WHITE_LIST, false);
    }

    public void setFavWhiteList(Context context, boolean whiteList) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_FAV_WHITE_LIST, whiteList);
    }
}
