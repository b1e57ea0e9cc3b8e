package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.workplus.apm.api.IW6sAPMApi;
import com.velbevan.workplus.apm.crash.xcrash.api.XCrashApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Registers the @ServiceAnno services of module "apm-crash-xcrash", as the router library's generated classes
 * do; ModuleManager loads it when that module is registered.
 */
@Keep
@ComponentGeneratedAnno
public final class Apm_crash_xcrashServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "apm-crash-xcrash";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(IW6sAPMApi.class, "apm-crash-xcrash", new SingletonCallable<XCrashApi>() {
            @Override
            protected XCrashApi getRaw() {
                return new XCrashApi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(IW6sAPMApi.class, "apm-crash-xcrash");
    }

}
