/*
 * Creates and saves a mail account that points both its incoming and outgoing settings at the
 * StubServer's "mail/" endpoint, so a test can sign in as any stored user.
 */
package com.melletix.k9

import android.content.Context
import com.melletix.k9.mail.AuthType
import com.melletix.k9.mail.ConnectionSecurity
import com.melletix.k9.mail.ServerSettings
import stubserver.Store
import stubserver.StubServer
import java.util.UUID

/** A mail account of [user] on the stand-in's mail server, stored in the mail module's settings. */
fun addMailAccount(context: Context, server: StubServer, user: Store.User, password: String = user.password): Account {
    // The user's email is the login, and the password defaults to user.password; passing another
    // makes sign-in fail.
    val settings = ServerSettings(
        "ews", server.apiUrl() + "mail/", server.port(), ConnectionSecurity.NONE, AuthType.PLAIN,
        user.email, password, null
    )
    // A random UUID keeps every created account distinct, so two calls in one test give two
    // accounts.
    val account = Account(UUID.randomUUID().toString()).apply {
        email = user.email
        name = user.name
        incomingServerSettings = settings
        outgoingServerSettings = settings
    }
    Preferences.saveAccount(context, account)
    return account
}
