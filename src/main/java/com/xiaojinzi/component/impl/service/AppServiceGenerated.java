package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.workplus.api.login.ILoginFlowApi;
import com.velbevan.workplus.api.IW6sAppLifecycleApi;
import com.selnotro.atwork.lifecycle.api.W6sAppLifecycleApi;
import com.selnotro.atwork.modules.app.manager.AppExtensionApi;
import com.velbevan.workplus.api.IAppExtensionApi;
import com.selnotro.atwork.modules.login.api.LoginFlowApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * The services of the app module itself (host "app"): the classes annotated with ServiceAnno in
 * the app's own packages. The Application registers this module at start.
 */
@Keep
@ComponentGeneratedAnno
public final class AppServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "app";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(ILoginFlowApi.class, new SingletonCallable<LoginFlowApi>() {
            @Override
            protected LoginFlowApi getRaw() {
                return new LoginFlowApi();
            }
        });
        ServiceManager.register(IAppExtensionApi.class, new SingletonCallable<AppExtensionApi>() {
            @Override
            protected AppExtensionApi getRaw() {
                return new AppExtensionApi();
            }
        });
        ServiceManager.register(IW6sAppLifecycleApi.class, new SingletonCallable<W6sAppLifecycleApi>() {
            @Override
            protected W6sAppLifecycleApi getRaw() {
                return new W6sAppLifecycleApi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(ILoginFlowApi.class);
        ServiceManager.unregister(IAppExtensionApi.class);
        ServiceManager.unregister(IW6sAppLifecycleApi.class);
    }
}
