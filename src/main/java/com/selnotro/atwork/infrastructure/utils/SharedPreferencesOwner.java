package com.selnotro.atwork.infrastructure.utils;

import android.content.SharedPreferences;

/** Holder of the preferences that the int()/string() property delegates read and write. */
public interface SharedPreferencesOwner {
    SharedPreferences getSharedPreferences();
}
