/*
 * Shows a schedule's attendees in a vertical list and reports the one tapped. The attendees come
 * from the schedule passed in. onCreateView inflates the layout, then initView builds
 * MemberListAdapter from the attendees, the chosen day, and the schedule's repeat type and begin
 * date. registerListener forwards each item tap to two optional listeners: StateClick gets the
 * attendee data and ShowMembersClickListener gets its position. Both listeners are read at tap
 * time, so they may be set any time before a tap.
 */
package com.selnotro.atwork.modules.calendar.component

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
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.adapter.MemberListAdapter

import java.util.ArrayList

/**
 *  查看参与人
 */
class ShowMembersDialog(
    private val schedulesListData: SchedulesListData, //当前日程数据
    private val choiceDay: Long //选择当前这一天的时间
) : BasicUIDialogFragment() {

    private var stateClick: StateClick? = null //点击回调

    /** Told the clicked member's position in the schedule's attendees. */
    private var showMembersClickListener: ShowMembersClickListener? = null

    private lateinit var tvTitle: TextView  //标题
    private lateinit var ivBack: ImageView  //返回

    private lateinit var rlMemberList: RecyclerView  //列表

    private lateinit var adapter: MemberListAdapter  //适配器

    /**
     * init replaces this with the schedule's own attendees list, so the adapter shows that same
     * list object.
     */
    private var attendeesData = ArrayList<SchedulesAttendeesData>() //当前参会人列表

    init {
        attendeesData = schedulesListData.attendees
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the title bar and the list with id rlList are read from this layout.
        val view = inflater.inflate(R.layout.component_color_list_pop, null)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        rlMemberList = view.findViewById(R.id.rlList)  //列表
        initView()
        registerListener()
        return view
    }


    /**
     *  初始化
     */
    private fun initView(){
        //adapter
        tvTitle.text = "参与人"
        rlMemberList.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // context!! throws if the fragment has no context; the adapter also needs the day and
        // schedule dates to lay out its rows.
        adapter = MemberListAdapter(attendeesData, choiceDay, schedulesListData.repeatType, schedulesListData.beginDate, context!!)
        rlMemberList.adapter = adapter

    }

    /**
     *  注册点击事件
     */
    private fun registerListener(){
        ivBack.setOnClickListener {
            dismiss()
        }
        // adapter is only assigned in initView, so initView must run before this. Swapping the two
        // calls in onCreateView would throw on the uninitialized property.
        adapter.setItemClickListener(object: MemberListAdapter.ItemClick{
            override fun OnItemClick(v: View, position: Int, data: SchedulesAttendeesData) {
                // StateClick is told first, then the position listener. Either may be null and is
                // then skipped.
                stateClick?.onResult(data)
                showMembersClickListener?.itemClick(position)
            }
        })
    }

    /**
     *  点击事件回调
     */
    public fun setItemClickListener(stateClick: StateClick){
        this.stateClick = stateClick
    }

    /**
     * This overload is picked by argument type. The two listeners are independent, and both fire
     * on one tap.
     */
    fun setItemClickListener(showMembersClickListener: ShowMembersClickListener) {
        this.showMembersClickListener = showMembersClickListener
    }

    interface ShowMembersClickListener {
        fun itemClick(position: Int)
    }

    /**
     *  点击回调接口
     */
    interface StateClick{
        fun onResult(data: SchedulesAttendeesData)
    }


}
