/*
 * Sets up the "workplus_meet" module. On creation it maps one route path to MeetGroupVoipActivity
 * and binds three meeting interfaces to implementations built in SingletonCallable getRaw methods.
 * On destruction it unbinds those three interfaces by class.
 */
package com.xiaojinzi.component.impl.service;

import com.velbevan.meet.activity.MeetGroupVoipActivity;
import com.xiaojinzi.component.impl.Router;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.meet.manager.WpMeetTaskManager;
import com.velbevan.meet.plugin.MeetPresenter;
import com.velbevan.meet.plugin.WpMeetControllerPlugin;
import com.selnotro.meet.api.IMeetPlugin;
import com.selnotro.meet.api.IWpMeetController;
import com.selnotro.meet.api.IWpMeetTaskManager;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * 该类中全是自动化生成的去初始化<b>组件</b>模块服务的相关代码，
 * 请不要修改
 */
@Keep
@ComponentGeneratedAnno
public final class Workplus_meetServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "workplus_meet";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        // The path is the host string returned by getHost, then a slash, then the route name.
        Router.register("workplus_meet/ROUTE_MEET_INITIATE_WP_MEET", MeetGroupVoipActivity.class);
        // Each interface gets its own wrapper, so the three implementations are constructed
        // independently of one another.
        ServiceManager.register(IWpMeetController.class, new SingletonCallable<WpMeetControllerPlugin>() {
            @Override
            protected WpMeetControllerPlugin getRaw() {
                return new WpMeetControllerPlugin();
            }
        });
        ServiceManager.register(IMeetPlugin.class, new SingletonCallable<MeetPresenter>() {
            @Override
            protected MeetPresenter getRaw() {
                return new MeetPresenter();
            }
        });
        ServiceManager.register(IWpMeetTaskManager.class, new SingletonCallable<WpMeetTaskManager>() {
            @Override
            protected WpMeetTaskManager getRaw() {
                return new WpMeetTaskManager();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is by class only, matching the unnamed registrations made in onCreate.
        ServiceManager.unregister(IWpMeetController.class);
        ServiceManager.unregister(IMeetPlugin.class);
        ServiceManager.unregister(IWpMeetTaskManager.class);
    }

}
