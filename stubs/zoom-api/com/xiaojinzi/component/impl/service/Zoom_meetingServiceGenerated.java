// Stand-in for the external meeting module's generated module class (not in this build); written from this project's uses.
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.selnotro.zoom.activity.ZoomMeetingActivity;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Router;

/** The meeting module's routes (ZoomRouter): start now, join and reserve open its meeting screen. */
@Keep
@ComponentGeneratedAnno
public final class Zoom_meetingServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "zoom_meeting";
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        Router.register("zoom_meeting/ROUTE_ZOOM_CREATE_MEETING", ZoomMeetingActivity.class);
        Router.register("zoom_meeting/ROUTE_ZOOM_RESERVATION_MEETING", ZoomMeetingActivity.class);
    }
}
