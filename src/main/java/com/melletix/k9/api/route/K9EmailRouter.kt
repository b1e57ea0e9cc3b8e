package com.melletix.k9.api.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.melletix.k9.activity.MessageCompose
import com.melletix.k9.activity.MessageList

/**
 * Entry points into the mail screens.
 */
object K9EmailRouter {

    /**
     * The message list (the account setup when there is no account yet).
     */
    @JvmStatic
    fun routeMain(context: Context) {
        start(context, MessageList.intent(context))
    }

    @JvmStatic
    fun routeCompose(context: Context, toList: List<String>?, topic: String?, content: String?) {
        start(context, MessageCompose.intent(context, toList, topic, content))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
