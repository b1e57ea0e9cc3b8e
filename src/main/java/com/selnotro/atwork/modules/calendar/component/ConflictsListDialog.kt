/*
 * Shows a dialog that lists schedule conflicts for one time slot and reports which conflict the
 * user taps. The constructor values are copied into fields in init, and the no-argument
 * constructor is there so the framework can re-create the dialog. onCreateView binds the views and
 * then calls initView, which builds the adapter from the items, attendees and owner data. It then
 * calls registerListener, which needs that adapter, so the two calls must stay in this order. A
 * tapped row's data goes to the StateClick set through setItemClickListener, and then the dialog
 * closes.
 */
package com.selnotro.atwork.modules.calendar.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.modules.calendar.adapter.ConflictsListAdapter

import java.util.ArrayList

class ConflictsListDialog(
    time: String,
    items: ArrayList<ScheduleConflictsData>,
    attendees: ArrayList<SchedulesAttendeesData>,
    ownerData: SchedulesOwnerData
) : BasicUIDialogFragment() {

    /**
     * No-argument constructor for framework re-instantiation; its empty values go with the
     * dismissal in onCreate when saved state exists.
     */
    constructor() : this("", ArrayList(), ArrayList(), SchedulesOwnerData())

    private lateinit var rlCalendarList: RecyclerView
    private lateinit var adapter: ConflictsListAdapter
    private var time: String = ""
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvTime: TextView
    /**
     * Stays null until setItemClickListener is called; while it is null, a row tap only closes the
     * dialog.
     */
    private var stateClick: StateClick? = null
    private var items = ArrayList<ScheduleConflictsData>()
    private lateinit var attendees: ArrayList<SchedulesAttendeesData>
    private lateinit var ownerData: SchedulesOwnerData

    /**
     * The constructor parameters share the fields' names, so init copies them over; the lists are
     * assigned by reference, so the adapter works on the caller's own lists.
     */
    init {
        this.time = time
        this.items = items
        this.attendees = attendees
        this.ownerData = ownerData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the time and the
        // conflicts the caller gave, so it closes instead of showing an empty list.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.component_conflict_list_pop, null)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTime = view.findViewById(R.id.tvTime)
        rlCalendarList = view.findViewById(R.id.rlList)
        initView()
        registerListener()
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        tvTitle.text = "冲突详情"
        tvTime.text = time
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rlCalendarList.layoutManager = linearLayoutManager
        // context!! relies on the fragment being attached, which holds during onCreateView, the
        // only caller of initView.
        adapter = ConflictsListAdapter(items, attendees, ownerData, context!!)
        rlCalendarList.adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            dismiss()
        }
        // Uses the adapter created in initView; calling this earlier would throw
        // UninitializedPropertyAccessException on the lateinit field.
        adapter.setItemClickListener(object : ConflictsListAdapter.ItemClick {
            @SuppressLint("SetTextI18n")
            override fun OnItemClick(v: View, position: Int, data: ScheduleConflictsData) {
                // The result goes out before dismiss, so the listener sees the choice while the
                // dialog still exists.
                stateClick?.onResult(data)
                dismiss()
            }
        })
    }

    interface StateClick {
        fun onResult(data: ScheduleConflictsData)
    }

    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }

}
