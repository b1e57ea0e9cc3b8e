// Stand-in for Tencent Bugly Pro (com.tencent.bugly.library.Bugly): no report is sent; crashes are logged on the device and passed on.
package com.tencent.bugly.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class Bugly {

    private static final String TAG = "Bugly";
    private static BuglyBuilder builder;
    private static String userId;
    private static String uniqueId;

    private Bugly() {
    }

    /**
     * Keeps the settings and logs uncaught exceptions before the previous handler gets them.
     * Returns false when the app id or key is empty.
     */
    public static synchronized boolean init(Context context, BuglyBuilder buglyBuilder) {
        if (context == null || buglyBuilder == null
                || TextUtils.isEmpty(buglyBuilder.appId) || TextUtils.isEmpty(buglyBuilder.appKey)) {
            return false;
        }
        if (builder == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                Log.e(TAG, "crash in " + thread.getName() + " user=" + userId + " device=" + uniqueId, e);
                if (previous != null) previous.uncaughtException(thread, e);
            });
        }
        builder = buglyBuilder;
        if (buglyBuilder.logLevel >= BuglyLogLevel.LEVEL_INFO) {
            Log.i(TAG, "init appId=" + buglyBuilder.appId + " versionType=" + buglyBuilder.appVersionType);
        }
        return true;
    }

    public static void updateUserId(Context context, String id) {
        userId = id;
    }

    public static void updateUniqueId(Context context, String id) {
        uniqueId = id;
    }

    /** Throws a test crash: type 100 is a Java crash, other types stand for native ones. */
    public static void testCrash(int type) {
        throw new RuntimeException(type == 100 ? "Bugly test java crash" : "Bugly test native crash (type " + type + ")");
    }
}
