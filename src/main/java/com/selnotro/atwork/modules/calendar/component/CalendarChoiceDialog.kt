/*
 * Shows the user's calendars in a list so one can be picked. On view creation it inflates the
 * layout, binds a vertical list to the shared `items` list, and starts a query through
 * CalendarDataManager. The query result is split into the user's own and shared calendars before
 * the adapter is refreshed. A tapped row is passed to the StateClick registered through
 * setItemClickListener, and then the dialog closes.
 */
package com.selnotro.atwork.modules.calendar.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.adapter.CalendarListAdapter
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.w6s.ctxApp

class CalendarChoiceDialog(private val isUpdate: Boolean) : BasicUIDialogFragment() {

    /**
     * No-argument constructor for when the framework re-creates the fragment; it passes false for
     * isUpdate.
     */
    constructor() : this(false)

    /**
     * Stays null until setItemClickListener is called; while it is null, a row tap only closes the
     * dialog.
     */
    private var stateClick: StateClick? = null
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvAppName: TextView
    private lateinit var rlCalendarList: RecyclerView
    private lateinit var adapter: CalendarListAdapter
    /**
     * The same list object is handed to the adapter, and setDataToList refills it in place: own
     * calendars first, then shared ones.
     */
    private val items: ArrayList<CalendarDetailData> = ArrayList()
    private val myDataList: ArrayList<CalendarDetailData> = ArrayList()
    private val shareDataList: ArrayList<CalendarDetailData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the caller's listener,
        // so it closes instead of dropping the calendar the user picks.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.component_color_list_pop, null)
        tvTitle = layout.findViewById(R.id.title_bar_common_title)
        ivBack = layout.findViewById(R.id.title_bar_common_back)
        tvAppName = layout.findViewById(R.id.tvAppName)
        rlCalendarList = layout.findViewById(R.id.rlList)
        layout.findViewById<RelativeLayout>(R.id.rlAppName).visibility = View.VISIBLE
        initView()
        registerListener()
        return layout
    }

    private fun initView() {
        tvTitle.text = getString(R.string.choice_calendar)
        tvAppName.text = String.format(getString(R.string.calednar_from), getString(R.string.app_name))
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rlCalendarList.layoutManager = layoutManager
        // context!! throws if the fragment is detached; here it runs from onCreateView, while the
        // fragment is attached.
        adapter = CalendarListAdapter(this.items, context!!, true)
        rlCalendarList.adapter = adapter
        // Query errors are ignored, so on failure the list keeps whatever it already shows.
        CalendarDataManager.getInstance().syncQueryMyCalendarList(isUpdate, object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
            override fun onError(msg: String) {

            }

            override fun onResult(result: ArrayList<CalendarDetailData>) {
                // An empty result leaves the adapter untouched rather than clearing it.
                if (result.isNotEmpty()) {
                    setDataToList(result)
                }
            }
        })
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            dismiss()
        }
        adapter.setItemClickListener(object : CalendarListAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: CalendarDetailData) {
                // The callback runs before dismiss, so the listener gets the data while the dialog
                // is still showing.
                stateClick?.onResult(data)
                dismiss()
            }
        })
    }

    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }


    /**
     * Example: input [A own, B shared but disabled, C shared, D own] gives items [A, D, C], and 2
     * is passed as the size of the own section.
     */
    private fun setDataToList(data: ArrayList<CalendarDetailData>) {
        myDataList.clear()
        shareDataList.clear()
        val size = data.size
        for (i in 0 until size) {
            if (data[i].disabled) continue
            // Ownership is decided by comparing the owner's userId with the logged-in user's id;
            // every other enabled calendar counts as shared.
            if (data[i].owner.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) // 我的日历
                myDataList.add(data[i]) else shareDataList.add(data[i])
        }
        this.items.clear()
        this.items.addAll(myDataList)
        this.items.addAll(shareDataList)
        // The second argument is the count of leading own calendars in items, so the adapter can
        // tell where the shared ones start.
        adapter.updateData(this.items, myDataList.size)
    }

    interface StateClick {
        fun onResult(data: CalendarDetailData)
    }
}
