/*
 * Binds five service interfaces to their implementations for the "app" host when this module is
 * created, and removes the same bindings when it is destroyed. Each binding passes a
 * SingletonCallable whose getRaw builds the implementation, so no implementation is constructed at
 * registration itself. These use the register form without a name, so each interface class on its
 * own is the key.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.selnotro.atwork.lifecycle.api.W6sAppLifecycleApi;
import com.selnotro.atwork.modules.app.manager.AppExtensionApi;
import com.selnotro.atwork.modules.login.api.LoginFlowApi;
import com.selnotro.atwork.modules.meeting.service.MeetApi;
import com.velbevan.workplus.api.IAppExtensionApi;
import com.velbevan.workplus.api.IW6sAppLifecycleApi;
import com.velbevan.workplus.api.login.ILoginFlowApi;
import com.velbevan.workplus.api.meet.IMeetApi;
import com.velbevan.workplus.v2t.api.IV2tRecognizeApi;
import com.velbevan.workplus.v2t.api.NoEngineV2tRecognizeApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Registers the @ServiceAnno services of module "app", as the router library's generated classes
 * do; ModuleManager loads it when that module is registered.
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
        ServiceManager.register(IAppExtensionApi.class, new SingletonCallable<AppExtensionApi>() {
            @Override
            protected AppExtensionApi getRaw() {
                return new AppExtensionApi();
            }
        });
        ServiceManager.register(ILoginFlowApi.class, new SingletonCallable<LoginFlowApi>() {
            @Override
            protected LoginFlowApi getRaw() {
                return new LoginFlowApi();
            }
        });
        ServiceManager.register(IW6sAppLifecycleApi.class, new SingletonCallable<W6sAppLifecycleApi>() {
            @Override
            protected W6sAppLifecycleApi getRaw() {
                return new W6sAppLifecycleApi();
            }
        });
        // IV2tRecognizeApi resolves to NoEngineV2tRecognizeApi from this module.
        ServiceManager.register(IV2tRecognizeApi.class, new SingletonCallable<NoEngineV2tRecognizeApi>() {
            @Override
            protected NoEngineV2tRecognizeApi getRaw() {
                return new NoEngineV2tRecognizeApi();
            }
        });
        ServiceManager.register(IMeetApi.class, new SingletonCallable<MeetApi>() {
            @Override
            protected MeetApi getRaw() {
                return new MeetApi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by the same interface classes registered in onCreate, also without names, so
        // each call matches one register call above; a service added to onCreate needs its
        // matching unregister here.
        ServiceManager.unregister(IAppExtensionApi.class);
        ServiceManager.unregister(ILoginFlowApi.class);
        ServiceManager.unregister(IW6sAppLifecycleApi.class);
        ServiceManager.unregister(IV2tRecognizeApi.class);
        ServiceManager.unregister(IMeetApi.class);
    }

}
