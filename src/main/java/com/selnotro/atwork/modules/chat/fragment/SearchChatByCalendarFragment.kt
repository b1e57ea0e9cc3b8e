package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSearchChatByCalendarBinding
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import java.util.Calendar

/**
 * Searches one chat (argument INTENT_SESSION_ID) by date: a month calendar up to today; picking a
 * day opens the chat at that day's first message, or tells that the day has none.
 */
class SearchChatByCalendarFragment : BackHandledFragment(R.layout.fragment_search_chat_by_calendar) {

    private val binding by binding(FragmentSearchChatByCalendarBinding::bind)

    private var sessionId = ""

    lateinit var calendar: CalendarView
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sessionId = arguments?.getString("INTENT_SESSION_ID") ?: ""
        calendar = CalendarView(requireContext()).apply {
            maxDate = System.currentTimeMillis()
            ChatMessageSearch.messagesOf(sessionId).lastOrNull()?.let { minDate = ChatMessageSearch.dayStart(it.deliveryTime) }
            setOnDateChangeListener { _, year, month, dayOfMonth ->
                val day = Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth) }
                selectDay(day.timeInMillis)
            }
        }
        binding.cv.addView(calendar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Opens the chat at the first message of the day holding time; false when that day has none. */
    fun selectDay(time: Long): Boolean {
        val first = ChatMessageSearch.firstMessageOfDay(sessionId, time)
        if (first == null) {
            AtworkToast.showResToast(R.string.search_chat_no_result)
            return false
        }
        startActivity(ChatDetailActivity.getIntentStandard(requireContext(), sessionId, first.deliveryId))
        return true
    }
}
