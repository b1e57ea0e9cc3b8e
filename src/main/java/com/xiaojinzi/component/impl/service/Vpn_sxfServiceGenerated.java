/*
 * Registers a single SxfVpnApi, built inside a SingletonCallable, as the IW6sVpnApi implementation
 * under the name "vpn-sxf" when the module is created, and removes that registration when the
 * module is destroyed. The host string returned by getHost is the same name used for both calls.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.workplus.vpn.api.IW6sVpnApi;
import com.velbevan.workplus.vpn.sxf.api.SxfVpnApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * 该类中全是自动化生成的去初始化<b>组件</b>模块服务的相关代码，
 * 请不要修改
 */
@Keep
@ComponentGeneratedAnno
public final class Vpn_sxfServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "vpn-sxf";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(IW6sVpnApi.class, "vpn-sxf", new SingletonCallable<SxfVpnApi>() {
            @Override
            protected SxfVpnApi getRaw() {
                return new SxfVpnApi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same interface and name as the register call in onCreate, so the matching entry
        // is the one removed.
        ServiceManager.unregister(IW6sVpnApi.class, "vpn-sxf");
    }

}
