/*
 * Drives the instruction sync against the stub server. Each test seeds instructions in the
 * server's robot.instructions area, calls RobotManger.queryInstruct, waits for its callback and
 * then reads what RobotRepository stored. setUp empties both the server area and the local table,
 * so every test starts with no instructions. The last test also opens RobotActivity to see the
 * stored rows shown as tips.
 */
package com.selnotro.atwork.modules.robot

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import org.robolectric.Robolectric
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.RobotManger
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.velbevan.db.service.repository.RobotRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The voice assistant's instructions: fetched from the server into the local table. */
@RunWith(RobolectricTestRunner::class)
class RobotSyncTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
        server.store().area<JsonObject>("robot.instructions").clear()
        RobotRepository.sInstance.queryAllRobotData().forEach { RobotRepository.sInstance.removeDiscussionCategoryRS(it.id) }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Each instruction gets a fresh id from the store, which is also its key in the area, so
     * adding the same key twice makes two instructions.
     */
    private fun addInstruction(key: String, action: String) {
        val instruction = JsonObject().apply {
            addProperty("id", server.store().randomId())
            addProperty("key", key)
            addProperty("action", action)
            addProperty("reply_notice", false)
            addProperty("modify_time", System.currentTimeMillis())
        }
        server.store().area<JsonObject>("robot.instructions")[instruction.get("id").asString] = instruction
    }

    /**
     * Turns the callback into a return value: idleUntil runs the app until the listener has set
     * result, so the !! after it cannot meet null.
     */
    private fun sync(): Boolean {
        var result: Boolean? = null
        RobotManger.sInstance.queryInstruct(AppsTestSupport.context, 0, 20, object : RobotAsyncNetService.OnSqlListener {
            override fun onCallback(isSuccess: Boolean) {
                result = isSuccess
            }
        })
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun storesTheInstructionsWithTheirSlotSplit() {
        // The braced part is the slot; the stored row keeps the text before it as prefix and the
        // text after it as suffix, here 打开 and 吧.
        addInstruction("打开{应用}吧", "open_app")
        addInstruction("查看日程", "schedule")

        assertTrue(sync())

        val stored = RobotRepository.sInstance.queryAllRobotData().associateBy { it.key }
        assertEquals(setOf("打开{应用}吧", "查看日程"), stored.keys)
        assertEquals("打开", stored["打开{应用}吧"]!!.prefix)
        assertEquals("吧", stored["打开{应用}吧"]!!.suffix)
        assertEquals("schedule", stored["查看日程"]!!.action)
    }

    @Test
    fun anInvalidTokenStoresNothing() {
        addInstruction("查看日程", "schedule")
        // The server rejects this token, so the sync reports failure and the table stays empty.
        LoginUserInfo.getInstance().setLoginUserAccessToken(AppsTestSupport.context, "expired-token")

        assertFalse(sync())
        assertTrue(RobotRepository.sInstance.queryAllRobotData().isEmpty())
    }

    @Test
    fun theRobotPageShowsTheInstructionsAsTips() {
        addInstruction("查看日程", "schedule")
        assertTrue(sync())

        val activity = Robolectric.buildActivity(RobotActivity::class.java, RobotActivity.getIntent(AppsTestSupport.context)).setup().get()
        val tips = activity.findViewById<RecyclerView>(R.id.lvRobotOrder)
        // The list may fill after setup, so this waits for its one row.
        idleUntil { (tips.adapter?.itemCount ?: 0) == 1 }
        // Without a measure and a layout the RecyclerView makes no view holders, and
        // findViewHolderForAdapterPosition would give null.
        tips.measure(0, 0)
        tips.layout(0, 0, 1000, 2000)
        // The tip shows the instruction's key inside quotation marks.
        assertEquals("“查看日程”", (tips.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        assertEquals(activity.getString(R.string.robot_help), activity.findViewById<TextView>(R.id.tvRobotTip).text.toString())
    }
}
