package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The "config" part of the built-in app configuration.
 */
public class BeeWorksConfig {

    /** Sharing to other apps. */
    public static class Share {
        /** Sharing to WeChat. */
        public static class ShareWX {
            @SerializedName("enable")
            public boolean enable = false;

            @SerializedName("appId")
            public String appId;

            public boolean getEnable() {
                return enable;
            }
        }

        @SerializedName("shareWX")
        public ShareWX shareWX;

        /** A link template; "{{routeUrl}}" is replaced by the shared page's route. */
        @SerializedName("deeplink")
        public String deeplink;

        public ShareWX getShareWX() {
            return shareWX;
        }

        public String getDeeplink() {
            return deeplink;
        }
    }

    /** Switches of the settings screens. */
    public static class Setting {
        public static class FaceBioSetting {
            /** The face photo may be updated after it was first recorded. */
            @SerializedName("faceBioUpdateFile")
            public Boolean faceBioUpdateFile;

            public Boolean getFaceBioUpdateFile() {
                return faceBioUpdateFile;
            }
        }

        @SerializedName("faceBio")
        public FaceBioSetting faceBioSetting;

        public FaceBioSetting getFaceBioSetting() {
            return faceBioSetting;
        }
    }

    /** The Baidu map key, when Baidu maps may be offered. */
    public static class BaiduMap {
        @SerializedName("info")
        public String info;

        public String getInfo() {
            return info;
        }
    }

    /** Which Cordova plugins web pages may call: "strict" allows only the white list. */
    public static class Cordova {
        @SerializedName("mode")
        public String mode;

        public String getMode() {
            return mode;
        }
    }

    /** A reduced ("lite") edition of the app. */
    @SerializedName("lite")
    public boolean isLite = false;

    /** The url scheme the app answers to. */
    @SerializedName("scheme")
    public String scheme;

    @SerializedName("tbsFileLicense")
    public String tbsFileLicense;

    @SerializedName("cordova")
    public Cordova beeworksCordova;

    @SerializedName("share")
    public Share beeWorksShare = new Share();

    @SerializedName("setting")
    public Setting beeWorksSetting;

    @SerializedName("baiduMap")
    public BaiduMap beeWorksBaiduMap;

    /** Further string settings by key. */
    @SerializedName("moreInfos")
    public Map<String, String> moreInfos = new HashMap<>();

    public String getValueForMoreInfos(String key) {
        return moreInfos == null ? null : moreInfos.get(key);
    }

    public String getScheme() {
        return scheme;
    }

    public String getTbsFileLicense() {
        return tbsFileLicense;
    }

    public Cordova getBeeworksCordova() {
        return beeworksCordova;
    }

    public Share getBeeWorksShare() {
        return beeWorksShare;
    }

    public Setting getBeeWorksSetting() {
        return beeWorksSetting;
    }

    public BaiduMap getBeeWorksBaiduMap() {
        return beeWorksBaiduMap;
    }
}
