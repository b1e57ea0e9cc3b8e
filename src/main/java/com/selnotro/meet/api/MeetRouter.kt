/*
 * Declares router calls on the workplus_meet host that open the meeting-initiation path, passing a
 * type string and a WpMeetUser as named parameters. Create and join each have two overloads. One
 * returns a Navigator. The other navigates for a result and hands the returned Intent, possibly
 * null, to a BiCallback.
 */
package com.selnotro.meet.api

import android.content.Context
import android.content.Intent
import com.selnotro.meet.api.model.WpMeetUser
import com.xiaojinzi.component.anno.ParameterAnno
import com.xiaojinzi.component.anno.router.HostAnno
import com.xiaojinzi.component.anno.router.NavigateAnno
import com.xiaojinzi.component.anno.router.PathAnno
import com.xiaojinzi.component.anno.router.RequestCodeAnno
import com.xiaojinzi.component.anno.router.RouterApiAnno
import com.xiaojinzi.component.impl.BiCallback
import com.xiaojinzi.component.impl.Navigator

@HostAnno("workplus_meet")
@RouterApiAnno
interface MeetRouter {

    @PathAnno("ROUTE_MEET_INITIATE_WP_MEET")
    fun createMeet(
            context: Context,
            @ParameterAnno("MEET_TYPE_DATA") type: String,
            @ParameterAnno("MEET_USER_DATA") user: WpMeetUser
    ): Navigator

    @PathAnno("ROUTE_MEET_INITIATE_WP_MEET")
    @NavigateAnno(forIntent = true)
    @RequestCodeAnno()
    fun createMeet(
            context: Context,
            @ParameterAnno("MEET_TYPE_DATA") type: String,
            @ParameterAnno("MEET_USER_DATA") user: WpMeetUser,
            back: BiCallback<Intent?>
    )

    /**
     * joinMeet targets the same path as createMeet, so only the MEET_TYPE_DATA value passed by the
     * caller distinguishes a join request from a create request.
     */
    @PathAnno("ROUTE_MEET_INITIATE_WP_MEET")
    fun joinMeet(
            context: Context,
            @ParameterAnno("MEET_TYPE_DATA") type: String,
            @ParameterAnno("MEET_USER_DATA") user: WpMeetUser
    ): Navigator

    @PathAnno("ROUTE_MEET_INITIATE_WP_MEET")
    @NavigateAnno(forIntent = true)
    @RequestCodeAnno()
    fun joinMeet(
            context: Context,
            @ParameterAnno("MEET_TYPE_DATA") type: String,
            @ParameterAnno("MEET_USER_DATA") user: WpMeetUser,
            back: BiCallback<Intent?>
    )

}
