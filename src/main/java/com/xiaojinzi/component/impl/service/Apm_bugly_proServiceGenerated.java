package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.workplus.apm.api.IW6sAPMApi;
import com.velbevan.workplus.apm.bugly.pro.api.BuglyProApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Registers the @ServiceAnno services of module "apm-bugly-pro", as the router library's generated classes
 * do; ModuleManager loads it when that module is registered.
 */
@Keep
@ComponentGeneratedAnno
public final class Apm_bugly_proServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "apm-bugly-pro";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(IW6sAPMApi.class, "apm-bugly-pro", new SingletonCallable<BuglyProApi>() {
            @Override
            protected BuglyProApi getRaw() {
                return new BuglyProApi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(IW6sAPMApi.class, "apm-bugly-pro");
    }

}
