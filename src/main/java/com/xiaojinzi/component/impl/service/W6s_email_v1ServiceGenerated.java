/*
 * Binds three interfaces of the "w6s-email-v1" module to implementations when the module is
 * created and unbinds them when it is destroyed. Each registration has no name, so the interface
 * class alone identifies it. Each implementation is constructed inside a SingletonCallable's
 * getRaw rather than at registration time. onDestroy removes exactly the three interfaces added in
 * onCreate, so an interface added to one method must also be added to the other.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.melletix.k9.api.K9EmailApiV0;
import com.selnotro.eim.android.k9master.api.IK9EmailApiV0;
import com.velbevan.w6s.email.W6sEmailApi;
import com.velbevan.w6s.email.api.IW6sEmailApi;
import com.velbevan.w6s.email.api.route.IW6sEmailRouter;
import com.velbevan.w6s.email.route.W6sEmailRouter;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * 该类中全是自动化生成的去初始化<b>组件</b>模块服务的相关代码，
 * 请不要修改
 */
@Keep
@ComponentGeneratedAnno
public final class W6s_email_v1ServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "w6s-email-v1";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(IW6sEmailRouter.class, new SingletonCallable<W6sEmailRouter>() {
            @Override
            protected W6sEmailRouter getRaw() {
                return new W6sEmailRouter();
            }
        });
        ServiceManager.register(IW6sEmailApi.class, new SingletonCallable<W6sEmailApi>() {
            @Override
            protected W6sEmailApi getRaw() {
                return new W6sEmailApi();
            }
        });
        ServiceManager.register(IK9EmailApiV0.class, new SingletonCallable<K9EmailApiV0>() {
            @Override
            protected K9EmailApiV0 getRaw() {
                return new K9EmailApiV0();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens after super.onDestroy, mirroring onCreate, where registration
        // follows super.onCreate.
        ServiceManager.unregister(IW6sEmailRouter.class);
        ServiceManager.unregister(IW6sEmailApi.class);
        ServiceManager.unregister(IK9EmailApiV0.class);
    }
}
