package com.selnotro.atwork.infrastructure.model.i18n;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;

/**
 * Something named in simplified Chinese, traditional Chinese and English; the app's language
 * setting picks one.
 */
public interface I18nInfo {

    String getStringName();

    String getStringEnName();

    String getStringTwName();

    /** Language setting values kept by CommonShareInfo. */
    int LANGUAGE_TRADITIONAL_CHINESE = 1;
    int LANGUAGE_ENGLISH = 2;

    /** The name for the current language; the simplified Chinese name when that one is empty; never null. */
    static String getNameI18n(Context context, I18nInfo info) {
        String name = getNameI18nOrNull(context, info);
        if (TextUtils.isEmpty(name)) {
            name = info.getStringName();
        }
        return name == null ? "" : name;
    }

    /** The name for the current language, or null when that language has none. */
    static String getNameI18nOrNull(Context context, I18nInfo info) {
        String name;
        switch (CommonShareInfo.getLanguageSetting(context)) {
            case LANGUAGE_TRADITIONAL_CHINESE:
                name = info.getStringTwName();
                break;
            case LANGUAGE_ENGLISH:
                name = info.getStringEnName();
                break;
            default:
                name = info.getStringName();
                break;
        }
        return TextUtils.isEmpty(name) ? null : name;
    }
}
