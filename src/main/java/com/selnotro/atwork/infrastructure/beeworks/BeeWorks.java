/*
 * Holds the built-in app configuration as a lazily created singleton. getInstance reads the
 * beeworks.json asset on first use through load, which reads the bytes and hands the text to
 * parse; initFromJson instead replaces the instance with parsed JSON. parse guarantees config,
 * config.beeWorksShare and vpn are not null, while security, appstore and tabs may stay null. When
 * the asset cannot be opened, read or parsed, load yields a default instance instead of throwing.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.security.BeeWorksSecurity;
import com.w6s.W6sKt;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The configuration built into the app, read once from the "beeworks.json" asset. Without that
 * asset every setting has its default.
 */
public class BeeWorks {

    public static final String ASSET_NAME = "beeworks.json";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BeeWorks sInstance;

    @SerializedName("config")
    public BeeWorksConfig config = new BeeWorksConfig();

    @SerializedName("vpn")
    public BeeWorksVpn vpn = new BeeWorksVpn();

    @SerializedName("security")
    public BeeWorksSecurity security;

    @SerializedName("appstore")
    public BeeWorksAppstore appstore;

    /** The main screen's tabs; null when the app leaves them to the server. */
    @SerializedName("tabs")
    public List<BeeWorksTab> tabs;

    public static BeeWorks getInstance() {
        // The unlocked check skips locking once set; the second check inside the lock keeps two
        // racing threads from both loading.
        if (sInstance == null) {
            synchronized (BeeWorks.class) {
                if (sInstance == null) {
                    sInstance = load(W6sKt.getCtxApp());
                }
            }
        }
        return sInstance;
    }

    /** Replaces the configuration with the given JSON. */
    public static BeeWorks initFromJson(String json) {
        // Parsing happens outside the lock; malformed JSON makes Gson throw to the caller and
        // leaves the current instance unchanged.
        BeeWorks beeWorks = parse(json);
        synchronized (BeeWorks.class) {
            sInstance = beeWorks;
        }
        return beeWorks;
    }

    static BeeWorks load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            // The buffer is sized by available(); the loop reads until it is full or the stream
            // ends, and only the bytes read are decoded.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return parse(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new BeeWorks();
        }
    }

    static BeeWorks parse(String json) {
        // A null json, or JSON Gson reads as null, gives a fresh object with its field defaults.
        BeeWorks beeWorks = json == null ? null : new Gson().fromJson(json, BeeWorks.class);
        if (beeWorks == null) {
            beeWorks = new BeeWorks();
        }
        // An explicit null in the JSON overwrites a field's initializer, so the defaults are put
        // back here.
        if (beeWorks.config == null) {
            beeWorks.config = new BeeWorksConfig();
        }
        if (beeWorks.config.beeWorksShare == null) {
            beeWorks.config.beeWorksShare = new BeeWorksConfig.Share();
        }
        if (beeWorks.vpn == null) {
            beeWorks.vpn = new BeeWorksVpn();
        }
        return beeWorks;
    }

    public BeeWorksConfig getConfig() {
        return config;
    }

    public BeeWorksVpn getVpn() {
        return vpn;
    }

    /**
     * Null when the JSON has no "security" entry; parse does not fill it in.
     */
    public BeeWorksSecurity getSecurity() {
        return security;
    }

    public BeeWorksAppstore getAppstore() {
        return appstore;
    }

    public List<BeeWorksTab> getTabs() {
        return tabs;
    }
}
