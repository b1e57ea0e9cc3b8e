/*
 * Lists the calendars the local store marks as showable and reloads them in every onResume, so the
 * list follows the store each time the screen comes back to the front. onViewCreated sets up an
 * empty adapter whose taps open that calendar's detail screen. onResume queries
 * CalendarDataManager and gives the adapter the combined list plus the index where shared
 * calendars begin.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity
import com.selnotro.atwork.modules.calendar.adapter.CalendarListAdapter
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The user's calendars: their own first, then those shared with them (under the share header),
 * as stored on the device.
 */
class CalendarListFragment : BackHandledFragment() {

    private lateinit var rvList: RecyclerView
    /**
     * Anyone can read it, but only this fragment assigns it.
     */
    lateinit var adapter: CalendarListAdapter
        private set

    /**
     * Reuses the colour-list pop-up layout for its title bar and list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.component_color_list_pop, container, false)

    override fun findViews(view: View) {
        rvList = view.findViewById(R.id.rlList)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.calendar_list_title)
        view.findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts empty; the rows arrive from the query in onResume.
        adapter = CalendarListAdapter(ArrayList(), mActivity, false)
        rvList.layoutManager = LinearLayoutManager(mActivity)
        rvList.adapter = adapter
        adapter.setItemClickListener(object : CalendarListAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: CalendarDetailData) {
                startActivity(CalendarDetailActivity.getIntent(mActivity, data))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        CalendarDataManager.getInstance().syncQueryCanShowCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                val me = LoginUserInfo.getInstance().getLoginUserId(mActivity)
                // partition keeps each group in query order. For example, [A mine, B shared, C
                // mine] becomes mine [A, C] and shared [B], and the adapter gets [A, C, B].
                val (mine, shared) = result.partition { it.isOwner(me) }
                // The second argument is where shared calendars begin, or -1 when there are none.
                // In the example above it is 2, while three own calendars and no shared ones give
                // -1.
                adapter.updateData(mine + shared, if (shared.isEmpty()) -1 else mine.size)
            }
        })
    }

    /**
     * Back closes the host activity directly rather than only this fragment.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
