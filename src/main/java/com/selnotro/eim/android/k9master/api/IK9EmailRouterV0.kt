package com.selnotro.eim.android.k9master.api

import android.content.Context

/**
 * Entry points into the mail module; each method takes the Context to start from.
 */
interface IK9EmailRouterV0 {

    fun routeMessageList(context: Context, accountUuid: String)

    fun routeAccounts(context: Context)

    /**
     * Overload of routeMessageList that also passes a message ID.
     */
    fun routeMessageList(context: Context, accountUuid: String, messageID: String)

    fun routeNewAccountWithAttachment(context: Context, paths: ArrayList<String>)

    /**
     * @param email the email addresses of the recipients
     * @param topic the topic of the email
     * @param messageContent the content of the email
     */
    fun routeMessageCompose(context: Context, email: List<String>? = null, topic: String? = null, messageContent: String? = null)

}
