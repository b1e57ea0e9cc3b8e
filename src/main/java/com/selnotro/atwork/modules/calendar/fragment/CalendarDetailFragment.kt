/*
 * Shows and edits the detail of one calendar. It starts from the CalendarDetailData passed in the
 * activity intent, then refreshes it from the server. onViewCreated runs initViews, initData and
 * registerListener in that order; registerListener needs the adapter that initData creates.
 * setCalendarDetail is where data is bound to views and where isOwner is set, and that flag gates
 * the color, name, description and delete actions. Dialog listener classes receive this fragment
 * and work through its internal fields and sendUpdate. Share changes come back through
 * onActivityResult, which merges roles, stores the shares locally and then pushes the full
 * calendar to the server.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.calendar.adapter.ShareUserAdapter
import com.selnotro.atwork.modules.calendar.component.ColorChoicePopDialog
import com.selnotro.atwork.modules.calendar.component.ShareUserStatePopDialog
import com.selnotro.atwork.modules.calendar.component.TextChangePopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ContactQueryHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

class CalendarDetailFragment : BackHandledFragment() {
    /**
     * Request code that onActivityResult matches before reading the selected contacts from
     * SelectedContactList.
     */
    val SELECT_SHARE = 1

    private val colorTypeList = ArrayList<String>()
    private val itemsEmployee = ArrayList<Employee>()

    /**
     * Current share list shown by shareUserAdapter. setCalendarDetail reassigns it and passes it
     * to updateData, and onActivityResult replaces its contents in place.
     */
    internal var sharesData = ArrayList<CalendarSharesData>()
    /**
     * Set to true only in setCalendarDetail, when the owner's userId equals the logged-in user id;
     * nothing here sets it back to false.
     */
    private var isOwner = false

    /**
     * Filled asynchronously by queryContactsWithParticipant; each callback clears it and replaces
     * it with the latest query result.
     */
    internal val mContactSelectedList = ArrayList<ShowListItem>()


    private lateinit var rightText: TextView
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    internal lateinit var tvName: TextView
    private lateinit var rlColor: RelativeLayout
    internal lateinit var ivColorName: ImageView
    internal lateinit var tvSummary: TextView
    private lateinit var rvShare: RecyclerView
    internal lateinit var shareUserAdapter: ShareUserAdapter
    private lateinit var rlDelete: RelativeLayout
    private lateinit var tvDelete: TextView
    private lateinit var tvCalendarShare: TextView
    private lateinit var rlCalendarShare: RelativeLayout
    private lateinit var rlCalendarShareList: LinearLayout
    private lateinit var rlName: RelativeLayout
    private lateinit var rlSummary: RelativeLayout
    private lateinit var ivAddShare: ImageView
    private lateinit var rlShare: RelativeLayout
    private lateinit var ivNameRight: ImageView
    private lateinit var ivRightColor: ImageView
    private lateinit var ivSummaryRight: ImageView
    private lateinit var ivCalendarShareRight: ImageView

    /**
     * Starts as the intent extra and is replaced by the server copy in setCalendarDetail. Most
     * methods dereference it with !!, so they need it to be non-null.
     */
    internal var calendarDetailData: CalendarDetailData? = null
    /**
     * Hex color string from the calendar, later fed to Color.parseColor, and the initial selection
     * handed to ColorChoicePopDialog.
     */
    internal var choiceColor = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        registerListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Closes the screen itself and returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * Assigns every lateinit view field. Reading any of them before this has run throws
     * UninitializedPropertyAccessException.
     */
    override fun findViews(view: View) {
        rightText = view.findViewById(R.id.title_bar_common_right_text)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvName = view.findViewById(R.id.tvName)
        rlColor = view.findViewById(R.id.rlColor)
        ivColorName = view.findViewById(R.id.ivColorName)
        tvSummary = view.findViewById(R.id.tvSummary)
        rvShare = view.findViewById(R.id.rvShare)
        rlDelete = view.findViewById(R.id.rlDelete)
        tvDelete = view.findViewById(R.id.tvDelete)
        tvCalendarShare = view.findViewById(R.id.tvCalendarShare)
        rlCalendarShare = view.findViewById(R.id.rlCalendarShare)
        rlCalendarShareList = view.findViewById(R.id.rlCalendarShareList)
        rlName = view.findViewById(R.id.rlName)
        rlSummary = view.findViewById(R.id.rlSummary)
        ivAddShare = view.findViewById(R.id.ivAddShare)
        rlShare = view.findViewById(R.id.rlShare)
        ivNameRight = view.findViewById(R.id.ivNameRight)
        ivRightColor = view.findViewById(R.id.ivRightColor)
        ivSummaryRight = view.findViewById(R.id.ivSummaryRight)
        ivCalendarShareRight = view.findViewById(R.id.ivCalendarShareRight)
    }

    private fun initViews() {
        showRlShare()
    }

    /**
     * The share entry is only made visible when the chat config's chatInitiative flag is on;
     * otherwise it keeps the layout's visibility.
     */
    private fun showRlShare() {
        if (!AtworkConfig.CHAT_CONFIG.chatInitiative) return
        rlShare.visibility = View.VISIBLE
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            finish()
        }

        // Only the owner can open the color chooser; for anyone else the tap does nothing.
        rlColor.setOnClickListener {
            if (isOwner) {
                val dialog = ColorChoicePopDialog(choiceColor)
                dialog.show(fragmentManager!!, "ColorChoicePopDialog")
                dialog.setItemClickListener(ColorChoiceItemClickListener(this@CalendarDetailFragment))
            }
        }

        // The same row deletes the calendar for the owner and leaves it for other users. Each path
        // first asks for confirmation, and only the bright button starts the network call.
        rlDelete.setOnClickListener {

            if (isOwner) {
                AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                        .setTitleText(getString(R.string.calendar_remind))
                        .setContent(getString(R.string.delete_calednar_remind))
                        .setClickBrightColorListener { aai -> deleteCalendar() }.show()
            } else {
                AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                        .setTitleText(getString(R.string.calendar_remind))
                        .setContent(getString(R.string.quit_calednar_remind))
                        .setClickBrightColorListener { aai -> quitCalendar() }.show()
            }
        }

        // This row edits the calendar's summary, which is the text shown in tvName, and it is only
        // available to the owner.
        rlName.setOnClickListener {
            if (isOwner) {
                val dialog = TextChangePopDialog(calendarDetailData!!.summary, getString(R.string.calednar_summary_tips))
                dialog.show(fragmentManager!!, "TextChangePopDialog")
                dialog.setItemClickListener(SummaryChangeItemClickListener(this@CalendarDetailFragment))
            }

        }

        // This row edits the description, which is the text shown in tvSummary, and it is only
        // available to the owner.
        rlSummary.setOnClickListener {
            if (isOwner) {
                val dialog = TextChangePopDialog(calendarDetailData!!.description, getString(R.string.calednar_remark_tips))
                dialog.show(fragmentManager!!, "ShareUserStatePopDialog")
                dialog.setItemClickListener(RemarkChangeItemClickListener(this@CalendarDetailFragment))
            }
        }

        // Unlike the rows above, this handler does not check isOwner. The dialog receives the
        // whole shares list plus the tapped position.
        shareUserAdapter.setItemClickListener(object : ShareUserAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: CalendarSharesData) {
                val dialog = ShareUserStatePopDialog(sharesData, position)
                dialog.show(fragmentManager!!, "ShareUserStatePopDialog")
                dialog.setItemClickListener(ShareUserStateItemClickListener(this@CalendarDetailFragment))
            }
        })

        // Fetches the login user asynchronously; LoginUserListener carries the flow on from there.
        rlShare.setOnClickListener {
            ApplicationHelper.getLoginUser(LoginUserListener(this@CalendarDetailFragment))

        }
    }

    /**
     * Sends the whole current state rather than only what changed. Any change made to
     * calendarDetailData or sharesData before the call is therefore included.
     */
    internal fun sendUpdate() {
        val data = NewCalendarDataRequest()
        data.summary = calendarDetailData!!.summary
        data.description = calendarDetailData!!.description
        data.color = calendarDetailData!!.color
        data.shares = sharesData

        postUpdateCalendar(data)
    }

    /**
     * The adapter has to exist before setCalendarDetail runs, because that method calls
     * shareUserAdapter.updateData.
     */
    private fun initData() {

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        rvShare.layoutManager = linearLayoutManager
        shareUserAdapter = ShareUserAdapter(sharesData, context!!)
        rvShare.adapter = shareUserAdapter


        tvTitle.text = getString(R.string.calednar_detail)

        // If the intent has no CALENDAR_DATA, the method returns early and no calendar data is
        // bound or fetched.
        calendarDetailData = activity!!.intent.getParcelableExtra<CalendarDetailData>("CALENDAR_DATA")
        if (calendarDetailData == null) return

        //圆形的颜色框
        ivColorName.outlineProvider = ColorNameOutlineProvider()
        ivColorName.clipToOutline = true

        // Shows the intent copy at once; getCalendarDetailData then fetches a fresh copy and binds
        // it again when the response arrives.
        setCalendarDetail(calendarDetailData!!)
        getCalendarDetailData()

    }

    private fun getCalendarDetailData() {
        CalendarService.getCalendarDetail(mActivity, calendarDetailData!!.calendarId, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                // A response with no owner is ignored. In that case the anonymous layout can only
                // come from the intent copy.
                if (response?.result != null && response.result.owner != null) {
                    if (response.result.shares != null) {
                        val sharesDataNew = ArrayList<CalendarSharesData>()
                        for (item in response.result.shares) {
                            // Disabled shares are dropped before the list is shown and before
                            // contacts are queried. For example, three shares with one disabled
                            // leave two entries.
                            if (!item.disabled)
                                sharesDataNew.add(item)
                        }
                        response.result.shares = sharesDataNew
                        queryContactsWithParticipant(response.result.shares)
                    }
                    setCalendarDetail(response.result)
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }
        })
    }

    /**
     * On success, the returned calendar is saved locally under the old refreshTime. Contacts are
     * then re-queried from the local calendarDetailData.shares, which the response does not
     * replace.
     */
    private fun postUpdateCalendar(data: NewCalendarDataRequest) {
        CalendarService.postUpdateCalendar(mActivity, calendarDetailData!!.calendarId, data, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response?.result != null) {
                    val temp = ArrayList<CalendarDetailData>()
                    temp.add(response.result)

                    CalendarDataManager.instance.syncInsertCalendar(calendarDetailData!!.refreshTime, temp, null)

                    if (calendarDetailData?.shares != null)
                        queryContactsWithParticipant(calendarDetailData?.shares!!)
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }
        })
    }

    private fun deleteCalendar() {
        CalendarService.deleteCalendar(mActivity, calendarDetailData!!.calendarId, object : BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(response: BasicResponseJSON) {
                // A status of 0 counts as success; any other status is ignored without any
                // feedback.
                if (response.status != null && response.status == 0) {
                    AtworkToast.showToast(getString(R.string.calednar_delete_success))
                    // The calendar is flagged disabled before it is handed to syncRemoveCalendar.
                    calendarDetailData!!.disabled = true
                    CalendarDataManager.instance.syncRemoveCalendar(calendarDetailData!!)
                    finish()
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }

        })
    }

    private fun quitCalendar() {
        CalendarService.quitCalendar(mActivity, calendarDetailData!!.calendarId, object : BaseNetWorkListener<BasicResponseJSON> {
            override fun onSuccess(response: BasicResponseJSON) {
                if (response.status != null && response.status == 0) {
                    // Only the share entry belonging to the logged-in user is marked disabled
                    // before the calendar is removed locally.
                    for (item in calendarDetailData!!.shares) {
                        if (item.userId == LoginUserInfo.getInstance().getLoginUserId(mActivity)) {
                            item.disabled = true
                        }
                    }
                    CalendarDataManager.instance.syncRemoveCalendar(calendarDetailData!!)
                    AtworkToast.showToast(getString(R.string.calednar_quit_success))
                    finish()
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }

        })
    }

    /**
     * Binds one calendar to the views and decides the owner state. When there is no owner, it
     * returns after anonymousShow and skips color, shares and ownership.
     */
    private fun setCalendarDetail(calendarDetailData: CalendarDetailData) {
        this.calendarDetailData = calendarDetailData
        tvName.text = calendarDetailData.summary
        // The description row is hidden only when the description is empty and the viewer is not
        // the owner. An owner with an empty description still sees the row, so they can add one.
        rlSummary.visibility = if (TextUtils.isEmpty(calendarDetailData.description) && calendarDetailData.owner?.userId != LoginUserInfo.getInstance().getLoginUserId(mActivity)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(calendarDetailData.description))
            tvSummary.text = calendarDetailData.description

        if (calendarDetailData.owner == null) {
            anonymousShow(calendarDetailData)
            return
        } else {
            if (calendarDetailData.owner.userId != null && calendarDetailData.owner.userId == LoginUserInfo.sInstance.getLoginUserId(ctxApp))
                isOwner = true
        }

        choiceColor = calendarDetailData.color
        if (!TextUtils.isEmpty(choiceColor)) {
            ivColorName.setBackgroundColor(Color.parseColor(choiceColor))
        }

        // Plain reference assignment, so sharesData and calendarDetailData.shares become the same
        // list. Changes made in place by onActivityResult show up in both.
        if (calendarDetailData.shares != null && calendarDetailData.shares.isNotEmpty()) {
            rlCalendarShare.visibility = View.VISIBLE

            sharesData = calendarDetailData.shares
            shareUserAdapter.updateData(sharesData)
            tvCalendarShare.text = calendarDetailData.owner.showName
        } else {
            rlCalendarShare.visibility = View.GONE
            sharesData = ArrayList()
            shareUserAdapter.updateData(sharesData)
        }

        // The owner branch hides rlCalendarShare again even though it was set visible above, and
        // shows the editable list instead. Non-owners see the owner's name row and no list.
        if (isOwner) {
            rlCalendarShare.visibility = View.GONE
            rlCalendarShareList.visibility = View.VISIBLE
            ivNameRight.visibility = View.VISIBLE
            ivRightColor.visibility = View.VISIBLE
            ivSummaryRight.visibility = View.VISIBLE
            ivCalendarShareRight.visibility = View.VISIBLE
            tvDelete.text = mActivity.getString(R.string.calednar_delete)
        } else {
            rlCalendarShare.visibility = View.VISIBLE
            rlCalendarShareList.visibility = View.GONE
            ivNameRight.visibility = View.INVISIBLE
            ivRightColor.visibility = View.INVISIBLE
            ivSummaryRight.visibility = View.INVISIBLE
            ivCalendarShareRight.visibility = View.INVISIBLE
            tvDelete.text = mActivity.getString(R.string.calednar_quit)
        }

        // The calendar id is compared with the logged-in user id; when they are equal, the
        // delete/quit row is hidden.
        if (calendarDetailData.calendarId == LoginUserInfo.getInstance().getLoginUserId(context)) {
            rlDelete.visibility = View.GONE
        }

    }

    private fun anonymousShow(calendarDetailData: CalendarDetailData) {
        tvDelete.text = getString(R.string.calednar_quit)
        rlCalendarShare.visibility = View.GONE
        rlCalendarShareList.visibility = View.GONE
    }

    /**
     * Collects the userId of each share and runs a contact query. The callback later replaces
     * mContactSelectedList, so its contents lag behind the call.
     */
    internal fun queryContactsWithParticipant(sharesData: ArrayList<CalendarSharesData>) {
        val tmpShowListItemIdList = ArrayList<String>()
        for (element in sharesData) {
            tmpShowListItemIdList.add(element.userId)
        }
        ContactQueryHelper.queryContactsWithParticipant(activity, tmpShowListItemIdList, "") { list ->
            this@CalendarDetailFragment.mContactSelectedList.clear()
            mContactSelectedList.addAll(list)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for the SELECT_SHARE request with RESULT_OK; any other result leaves the
        // shares untouched.
        if (SELECT_SHARE == requestCode && Activity.RESULT_OK == resultCode) {
            val contactList = SelectedContactList.getContactList()
            val changeSharesData = ArrayList<CalendarSharesData>()
            // Each selected Employee or User becomes a share with role "viewer". Contacts of any
            // other type are skipped.
            for (element in contactList.indices) {
                if (contactList[element] is Employee) {
                    val employee = contactList[element] as Employee
                    val data = CalendarSharesData()
                    data.avatar = employee.avatar
                    data.userId = employee.userId
                    data.domainId = employee.domainId
                    data.name = employee.showName
                    data.username = employee.username
                    data.role = "viewer"
                    changeSharesData.add(data)
                } else if (contactList[element] is User) {
                    val user = contactList[element] as User
                    val data = CalendarSharesData()
                    data.avatar = user.avatar
                    data.userId = user.id
                    data.domainId = user.domainId
                    data.name = user.showName
                    data.username = user.title
                    data.role = "viewer"
                    changeSharesData.add(data)
                }
            }
            // The local store is updated with the old sharesData first; the list is rebuilt only
            // in the success callback.
            CalendarDataManager.instance.syncUpdateCalendarShare(calendarDetailData!!.calendarId, sharesData, object : CalendarSqlListener<Boolean>() {
                override fun onResult(result: Boolean) {
                    // Users who were already sharing keep their previous role. For example, old [A
                    // as editor] plus a selection of [A, B] gives A as editor and B as viewer.
                    for (item in sharesData) {
                        for (changeItem in changeSharesData) {
                            if (item.userId == changeItem.userId) {
                                changeItem.role = item.role
                            }
                        }
                    }

                    // The list is replaced in place so the adapter's list is updated too, before
                    // the update is sent and the contacts are queried again.
                    sharesData.clear()
                    sharesData.addAll(changeSharesData)
                    sendUpdate()
                    queryContactsWithParticipant(sharesData)
                    shareUserAdapter.notifyDataSetChanged()
                }

                // On a store error nothing happens, so the selection is dropped and neither the
                // server nor the list changes.
                override fun onError(msg: String) {
                }
            })
            Log.e("", "contactList")
        }
    }

    override fun applySkin() {
        super.applySkin()
    }

}
