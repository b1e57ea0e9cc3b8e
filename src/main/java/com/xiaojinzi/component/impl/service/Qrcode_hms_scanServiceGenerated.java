package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.qrcode.hms.scan.api.HmsCodeUtilImpl;
import com.velbevan.qrcode.util.QrCodeUtilApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Registers the @ServiceAnno services of module "qrcode-hms-scan", as the router library's generated classes
 * do; ModuleManager loads it when that module is registered.
 */
@Keep
@ComponentGeneratedAnno
public final class Qrcode_hms_scanServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "qrcode-hms-scan";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(QrCodeUtilApi.class, new SingletonCallable<HmsCodeUtilImpl>() {
            @Override
            protected HmsCodeUtilImpl getRaw() {
                return new HmsCodeUtilImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(QrCodeUtilApi.class);
    }

}
