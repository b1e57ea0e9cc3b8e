/*
 * Starts a server, looks up the demo user and names a group conversation with a random id, so
 * tests never share bots. The init block runs after these fields, in declaration order. It points
 * API_URL at the server before signing in, so the sign-in reaches this server.
 */
package com.selnotro.atwork.modules.bot

import android.content.Context
import android.os.Looper
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.signInAs
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer

/** The stand-in server with the demo user logged in, and a group conversation to add bots to. */
class BotTestSupport {
    val server: StubServer = StubServer.start()
    val context: Context get() = RuntimeEnvironment.getApplication()
    val me: Store.User = server.store().userByLoginName(Store.DEMO_USERNAME)
    val conversation = SourceContext(sourceId = "group-" + server.store().randomId(), sourceParticipantType = ParticipantType.Discussion)

    init {
        AtworkConfig.API_URL = server.apiUrl()
        signInAs(server, me.username)
    }

}
