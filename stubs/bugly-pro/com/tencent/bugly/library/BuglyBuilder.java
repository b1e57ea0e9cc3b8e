// Stand-in for Tencent Bugly Pro (com.tencent.bugly.library.BuglyBuilder): the settings handed to Bugly.init.
package com.tencent.bugly.library;

public class BuglyBuilder {
    public final String appId;
    public final String appKey;
    public String deviceModel;
    public String appVersionType;
    public int logLevel = BuglyLogLevel.LEVEL_WARN;
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    public boolean debugMode;

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
