/*
 * Registered as the IW6sEmailRouter service, it passes requests to open the mail main screen, or
 * the compose screen with optional recipients, subject and body, to K9EmailRouter unchanged.
 */
package com.velbevan.w6s.email.route

import android.content.Context
import com.velbevan.w6s.email.api.route.IW6sEmailRouter
import com.melletix.k9.api.route.K9EmailRouter
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(IW6sEmailRouter::class)
class W6sEmailRouter : IW6sEmailRouter {

    override fun routeMain(context: Context) {
        K9EmailRouter.routeMain(context)
    }

    override fun routeCompose(context: Context, toList: List<String>?, topic: String?, content: String?) {
        K9EmailRouter.routeCompose(context, toList, topic, content)
    }

}
