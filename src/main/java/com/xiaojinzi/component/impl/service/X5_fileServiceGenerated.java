/*
 * Registers an X5FileApi, built in a SingletonCallable's getRaw, as the unnamed IX5FileApi
 * implementation for the "x5-file" module on creation, and removes that registration on
 * destruction.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.workplus.file.office.x5.api.IX5FileApi;
import com.velbevan.workplus.file.office.x5.api.X5FileApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * 该类中全是自动化生成的去初始化<b>组件</b>模块服务的相关代码，
 * 请不要修改
 */
@Keep
@ComponentGeneratedAnno
public final class X5_fileServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "x5-file";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ServiceManager.register(IX5FileApi.class, new SingletonCallable<X5FileApi>() {
            @Override
            protected X5FileApi getRaw() {
                return new X5FileApi();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        ServiceManager.unregister(IX5FileApi.class);
    }

}
