/*
 * Checks `enrichEmployeeViewUrl` on two tree addresses, comparing the whole returned string, query
 * order included.
 */
package com.selnotro.atwork.api.sdk.organization

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The view type and chat-senior flags added to an employee-tree address. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmployeeViewTest {

    @Test
    fun rankFilterWithoutRankViewFallsBackToChatAndFiltersSeniors() {
        // `filter_rank=true` alone gains both `employee_view_type=chat` and
        // `filter_chat_senior=true`, in that order.
        assertEquals(
            "https://h/tree?filter_rank=true&employee_view_type=chat&filter_chat_senior=true",
            enrichEmployeeViewUrl("https://h/tree?filter_rank=true")
        )
    }

    @Test
    fun anExplicitChatSeniorFlagWinsAndNoTypeIsAddedWithoutOne() {
        // The uppercase flag is kept as given, a lowercase `false` is appended after it, and no
        // view type is added.
        assertEquals(
            "https://h/tree?filter_chat_senior=FALSE&filter_chat_senior=false",
            enrichEmployeeViewUrl("https://h/tree?filter_chat_senior=FALSE")
        )
    }
}
