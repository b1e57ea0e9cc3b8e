/*
 * Tests ChatService's reads of sessions stored through SessionRepository and the loader that fills
 * the session cache from them. It also covers calibrating user sessions against locally known
 * users, and sending a message with no chat screen open. clear() empties both the in-memory
 * ChatSessionDataWrap and every stored session before and after each test, so the queries see only
 * the sessions a test stores itself.
 */
package com.selnotro.atwork.modules.chat.service

import com.google.gson.JsonObject
import com.velbevan.db.service.repository.SessionRepository
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.loader.querySessionListSync
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The stored sessions a session list starts from, and sending without a chat screen. */
@RunWith(RobolectricTestRunner::class)
class ChatServiceSessionsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        clear()
    }

    @After
    fun tearDown() {
        clear()
        server.stop()
    }

    private fun clear() {
        ChatSessionDataWrap.getInstance().clearSessionData()
        SessionRepository.getInstance().queryAllSessions().forEach { SessionRepository.getInstance().removeSession(it.identifier) }
    }

    /**
     * updateSession writes each given session to the database.
     */
    private fun store(vararg sessions: Session) = sessions.forEach { SessionRepository.getInstance().updateSession(it) }

    @Test
    fun theMailBoxIsLeftOutWhileMailIsOff() {
        // An ordinary user session plus one under ChatSessionDataWrap.EMAIL_SESSION_ID; nothing in
        // this test turns mail on.
        store(Session("u1", SessionType.User).apply { name = "王芳" },
            Session(ChatSessionDataWrap.EMAIL_SESSION_ID, SessionType.User).apply { name = "邮箱" })

        // The unfiltered query returns both sessions, while the filtered one drops the mailbox
        // session.
        assertEquals(setOf("u1", ChatSessionDataWrap.EMAIL_SESSION_ID), ChatService.queryAllSessionsDb().map { it.identifier }.toSet())
        assertEquals(listOf("u1"), ChatService.queryFilteredSessionsFromDb().map { it.identifier })
    }

    @Test
    fun anEmptySessionCacheIsFilledFromTheDatabase() {
        store(Session("u1", SessionType.User).apply { name = "王芳"; lastMessageText = "明天见" })

        // The cache was emptied by clear(), so the list has to come from the stored session.
        val loaded = querySessionListSync()

        assertEquals("明天见", loaded.single().lastMessageText)
        // Loading also fills ChatSessionDataWrap, which getSession then reads.
        assertEquals("王芳", ChatSessionDataWrap.getInstance().getSession("u1")!!.name)
    }

    @Test
    fun calibratingGivesAPersonsSessionTheKnownNameButLeavesAnonymityChats() {
        // The user is known locally with a different name from the session's, and with an avatar.
        UserManager.getInstance().asyncAddUserToLocal(User().apply { mUserId = "calibrated"; mName = "赵敏"; mAvatar = "avatar-zm" })
        val chat = Session("calibrated", SessionType.User).apply { name = "旧名字" }
        val anonymous = Session("calibrated_anonymity", SessionType.User).apply { name = "匿名" }
        // The second id is the first with _anonymity appended; calibration has to leave its name
        // alone.
        ChatSessionDataWrap.getInstance().updateSessions(listOf(chat, anonymous))

        ChatService.calibrateUserSessions(false)

        // Waited on with idleUntil, so the rename need not have landed when calibrateUserSessions
        // returns.
        idleUntil { ChatSessionDataWrap.getInstance().getSession("calibrated")!!.name == "赵敏" }
        assertEquals("avatar-zm", ChatSessionDataWrap.getInstance().getSession("calibrated")!!.avatar)
        assertEquals("匿名", ChatSessionDataWrap.getInstance().getSession("calibrated_anonymity")!!.name)
    }

    @Test
    fun aMessageSentInTheBackgroundReachesTheServerAndTheSession() {
        val peer = server.store().userByLoginName("lina")
        val session = Session(peer.id, SessionType.User).apply { name = peer.name; mDomainId = server.store().domainId }
        val message = TextChatMessage.newTextMessage("会议已创建")

        ChatService.sendMessageOnBackground(session, message)

        // Sended status marks the send as done. The server's chat.messages area then holds exactly
        // one message, addressed to the peer, and the session's last text is the message's session
        // title.
        idleUntil { ChatStatus.Sended == message.chatStatus }
        val onServer: Map<String, List<JsonObject>> = server.store().area("chat.messages")
        assertEquals(peer.id, onServer.values.flatten().single().get("to").asString)
        assertEquals(message.sessionShowTitle, ChatSessionDataWrap.getInstance().getSession(peer.id)!!.lastMessageText)
    }
}
