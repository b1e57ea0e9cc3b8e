package com.selnotro.atwork.modules.calendar

import android.content.Context
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.db.service.repository.calendar.CalendarRepository
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** The calendar screens' tests start with the demo user signed in. */
abstract class CalendarTestBase {

    protected lateinit var server: StubServer
    protected lateinit var me: Store.User
    protected val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** No calendar kept on the device from an earlier test. */
    protected fun clearStoredCalendars() {
        CalendarRepository.getInstance().queryAll().forEach { CalendarRepository.getInstance().removeCalendar(it.calendarId) }
    }

    /** The calendars the user may see, fetched and stored as the calendar screen does. */
    protected fun syncCalendars() {
        var synced = false
        CalendarDataManager.getInstance().queryCanShowCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onResult(result: ArrayList<CalendarDetailData>) { synced = true }
            override fun onError(msg: String) { synced = true }
        })
        idleUntil { synced }
    }
}
