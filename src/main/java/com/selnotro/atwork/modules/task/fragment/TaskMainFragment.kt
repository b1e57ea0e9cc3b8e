/*
 * Shows the signed-in user's tasks in a tab strip over a list and keeps that list in step with a
 * local task database. On start it fetches tasks from the server page by page, starting from the
 * stored refresh time, and batch-inserts each page into TaskDbRepository. Once the last page is
 * stored, it rebuilds every tab's list through TaskTabClassifyManager and shows the selected one.
 * Star, delete, recycle, complete and restart actions, and local broadcasts, each write to the
 * repository first and then call refreshAllTabData, so the screen is always redrawn from the
 * database rather than from the server reply.
 */
package com.selnotro.atwork.modules.task.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.db.service.repository.TaskDbRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRecycleRequest
import com.selnotro.atwork.databinding.FragmentTaskMainBinding
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskListResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.manager.TaskManager
import com.selnotro.atwork.modules.task.activity.TaskCreateActivity
import com.selnotro.atwork.modules.task.activity.TaskDetailActivity
import com.selnotro.atwork.modules.task.activity.TaskPolicyActivity
import com.selnotro.atwork.modules.task.activity.TaskSearchActivity
import com.selnotro.atwork.modules.task.activity.TaskUpgradeActivity
import com.selnotro.atwork.modules.task.adapter.TaskMainRvAdapter
import com.selnotro.atwork.modules.task.component.TaskContentItemView
import com.selnotro.atwork.modules.task.manager.TaskTabClassifyManager
import com.selnotro.atwork.modules.task.model.TaskTagFlowBean
import com.selnotro.atwork.modules.task.util.createTaskItemMorePopup
import com.selnotro.atwork.modules.task.util.createTaskMainMorePopup
import com.selnotro.atwork.modules.task.util.helper.checkDelTaskPermission
import com.selnotro.atwork.modules.task.vm.TaskCommonVM
import com.selnotro.atwork.modules.task.vm.TaskDetailVM
import com.selnotro.atwork.modules.task.vm.TaskMainVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.w6s.base.BasicApplication
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import com.velbevan.workplus.resources.R as ResR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.rockerhieu.emojicon.R as EmojiconR

/**
 * Acts as the listener for both TaskMainVM (paged task lists) and TaskDetailVM (single-task detail
 * and completion results), so those view models call back into this fragment.
 */
class TaskMainFragment : BackHandledFragment(), TaskMainVM.OnDataListener, TaskDetailVM.OnDataListener {

    companion object {}

    /**
     * Holds the view binding from onCreateView until onDestroy, which sets it back to null.
     */
    private var _binding: FragmentTaskMainBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroy, so any async callback that reaches
     * binding must run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * 任务列表
     */
    private val taskMainVM: TaskMainVM by viewModels()

    /**
     * Runs star, unstar, delete and recycle calls against the server and reports success through
     * OnCommonTaskCallback objects created in this fragment.
     */
    private val taskCommonVM: TaskCommonVM by viewModels()

    /**
     * Loads task detail and runs finish, complete and restart actions; its results come back
     * through the TaskDetailVM.OnDataListener overrides below.
     */
    private val taskDetailVM: TaskDetailVM by viewModels()

    /**
     * Every local read and write in this fragment goes through this one repository, and each
     * returned flow is run with flowOn(Dispatchers.IO) and collected with launchIn.
     */
    private val repository = TaskDbRepository()

    /**
     * item 的更多按钮popup
     */
    private var itemMoreDialog: WorkplusBottomPopDialog? = null

    /**
     * Local-cast manager
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Set in initData from LoginUserInfo.
     */
    private var loginUserId: String? = null

    /**
     * Created in initTaskMainRv, so it is still null while initTagData runs; the null-safe calls
     * make tab updates before that point do nothing.
     */
    private var mAdapter: TaskMainRvAdapter? = null

    /**
     * 上次点击的时间，用于限制点击间隔
     */
    private var mLastClickTime: Long = 0
    /**
     * 当前选中的tag位置
     */
    private var currentTab = 0

    /**
     * Visible tabs in display order; positions in the FlowLayout, currentTab and showTagDataView
     * all index into this list, not into the fixed set of eight properties.
     */
    private val taskFlowList = arrayListOf<TaskTagFlowBean>()

    /**
     * Start time for the first task-list request; initData replaces -1 with the stored task-list
     * refresh time before any request is sent.
     */
    var beginTime: Long = -1

    /**
     * Maps a tab property such as "star" to whether it is shown. Being a LinkedHashMap, its
     * insertion order becomes the order of the tabs on screen.
     */
    private var tabDisplayList = linkedMapOf<String, Boolean>()

    private var tabNameZhList = linkedMapOf<String, String>()

    private var tabNameEnList = linkedMapOf<String, String>()

    private var tabNameTwList = linkedMapOf<String, String>()

    /**
     * Handles local broadcasts registered in registerListener: a new task only marks refreshData
     * so the next onResume fetches from the server, and a topic update is written to the database
     * and then the tabs are rebuilt.
     */
    private val mReceiver : BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_NEW_TASK" -> {
                    // refreshData is set only when the broadcast carried a non-null task.
                    val bean = intent.getParcelableExtra("DATA_NEW_TASK") as Task?
                    val taskOriginList = arrayListOf<Task?>()
                    taskOriginList.add(bean)
                    if (bean != null){
                        refreshData = true
                    }
                }

                "ACTION_RECEIVE_TASK" -> {
                }
                "ACTION_UPDATE_TASK_TOPIC" ->{
                    // Both extras are forced non-null, so a broadcast missing either one throws
                    // before the database write.
                    val topic = intent.getStringExtra("DATA_UPDATE_TOPIC")
                    val todoId = intent.getStringExtra("DATA_UPDATE_TODO_ID")
                    // 保存到数据库
                    repository.updateTaskTopic(todoId!!,topic!!).flowOn(Dispatchers.IO).onEach {
                        // Runs only after the topic update emits, so the rebuilt tabs already show
                        // the new topic.
                        refreshAllTabData(arrayListOf())
                    }.launchIn(requireContext().getCoroutineScope())
                }
            }
        }
    }


    /**
     * 事件处理handler，0 加星，1 去星
     */
    private val mHandler = Handler(
            Looper.getMainLooper(),
            Handler.Callback {
                // Message what 0 writes star value "1" and what 1 writes "0" for the Task in obj,
                // and both then rebuild every tab from the database.
                when (it.what) {
                    0 -> {
                        val task = it.obj as Task
                        // 保存到数据库
                        repository.updateStar(mActivity,task,"1").flowOn(Dispatchers.IO).onEach {
                            refreshAllTabData(arrayListOf())
                        }.launchIn(requireContext().getCoroutineScope())
                    }

                    1 -> {
                        val task = it.obj as Task
                        // 保存到数据库
                        repository.updateStar(mActivity,task ,"0").flowOn(Dispatchers.IO).onEach {
                            refreshAllTabData(arrayListOf())
                        }.launchIn(requireContext().getCoroutineScope())
                    }
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                false
            }
    )

    /**
     * Builds the tab visibility and name maps before any view exists, because initTagData in
     * onViewCreated reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the visibility map is cleared, so the name maps keep whatever the forEach below put
        // in them.
        tabDisplayList.clear()
        if (BasicApplication.sDomainSettings?.todoSettings == null){
            tabDisplayList["ongoing"] = true
            tabDisplayList["received"] = true
            tabDisplayList["assigned"] = true
            tabDisplayList["star"] = true
            tabDisplayList["collaborated"] = true
            tabDisplayList["followed"] = true
            tabDisplayList["done"] = true
            tabDisplayList["expired"] = true
        }else{
            // Server tabs are copied in the order received, so for example a list of star then
            // done yields the tabs star, done; a tab with display false stays in the map but
            // initTagData skips it.
            BasicApplication.sDomainSettings?.todoSettings?.tabs?.forEach{
                tabDisplayList[it.property] = it.display
                tabNameZhList[it.property] = it.alias
                tabNameEnList[it.property] = it.enAlias
                tabNameTwList[it.property] = it.twAlias
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        _binding = FragmentTaskMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * refreshDbData wins over refreshData: it only rebuilds the tabs from the database, while
     * refreshData triggers a new server fetch from beginTime with a progress dialog.
     */
    override fun onResume() {
        super.onResume()
        // Each flag is cleared before its work starts, so a later resume does not repeat the
        // reload.
        if (refreshDbData){
            refreshDbData = false
            refreshAllTabData(arrayListOf())
        }else{
            if (refreshData){
                refreshData = false
                val progressDialogHelper = ProgressDialogHelper(mActivity)
                progressDialogHelper.show()
                taskMainVM.getTaskList(requireActivity(),beginTime,progressDialogHelper)
            }
        }
    }

    /**
     * Turns tabDisplayList into the TaskTagFlowBean entries of taskFlowList, picks the label for
     * each shown tab, then sets up the FlowLayout adapter, the click handling and the first
     * selection.
     */
    private fun initTagData() {
        // 判断语言
        val currentLocale: Locale = LanguageUtil.getCurrentSettingLocale(ctxApp)
        // isEnglish is a case-sensitive check on the language code, while isTW checks the whole
        // locale string ignoring case; English is tested first. For example, zh_TW gives language
        // "zh" and string "zh_TW", so the TW alias is used, while en_US uses the English alias.
        val language = currentLocale.language
        val isEnglish = language.contains("en",false)
        val isTW = currentLocale.toString().contains("TW",true)
        // Each known property adds one bean with its label, a fixed code ("1" for ongoing through
        // "8" for expired), a count of 0 and the property name; keys not matched by the when add
        // nothing.
        tabDisplayList.forEach{
            when(it.key){
                "ongoing" -> {
                    // Hidden tabs are skipped, so a tab's position depends on how many shown tabs
                    // come before it.
                    if (it.value){
                        // A non-empty Chinese name map means the aliases came from domain
                        // settings; otherwise the localized string resource for that status is
                        // used.
                        if(tabNameZhList?.size!! > 0){
                            if (isEnglish){
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["ongoing"],"1", 0,"ongoing"))
                            }else if (isTW){
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["ongoing"],"1", 0,"ongoing"))
                            }else{
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["ongoing"],"1", 0,"ongoing"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_1),
                                    "1",
                                    0,
                                    "ongoing"
                                )
                            )
                        }
                    }
                }
                "received" -> {
                    if (it.value){
                        if(tabNameZhList?.size!! > 0){
                            if (isEnglish){
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["received"],"2", 0,"received"))
                            }else if (isTW){
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["received"],"2", 0,"received"))
                            }else{
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["received"],"2", 0,"received"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_2),
                                    "2",
                                    0,
                                    "received"
                                )
                            )
                        }
                    }
                }
                "assigned" -> {
                    if (it.value){
                        if(tabNameZhList?.size!! > 0) {
                            if (isEnglish){
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["assigned"],"3", 0,"assigned"))
                            }else if (isTW){
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["assigned"],"3", 0,"assigned"))
                            }else{
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["assigned"],"3", 0,"assigned"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_3),
                                    "3",
                                    0,
                                    "assigned"
                                )
                            )
                        }
                    }
                }
                "star" -> {
                    if (it.value){
                        if(tabNameZhList?.size!! > 0) {
                            if (isEnglish){
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["star"],"4", 0,"star"))
                            }else if (isTW){
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["star"],"4", 0,"star"))
                            }else{
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["star"],"4", 0,"star"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_4),
                                    "4",
                                    0,
                                    "star"
                                )
                            )
                        }
                    }
                }
                "collaborated" -> {
                    if (it.value){
                        if (tabNameZhList?.size!! > 0) {
                            if (isEnglish) {
                                taskFlowList.add(
                                    TaskTagFlowBean(
                                        tabNameEnList["collaborated"],
                                        "5",
                                        0,
                                        "collaborated"
                                    )
                                )
                            } else if (isTW) {
                                taskFlowList.add(
                                    TaskTagFlowBean(
                                        tabNameTwList["collaborated"],
                                        "5",
                                        0,
                                        "collaborated"
                                    )
                                )
                            } else {
                                taskFlowList.add(
                                    TaskTagFlowBean(
                                        tabNameZhList["collaborated"],
                                        "5",
                                        0,
                                        "collaborated"
                                    )
                                )
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_5),
                                    "5",
                                    0,
                                    "collaborated"
                                )
                            )
                        }
                    }
                }
                "followed" -> {
                    if (it.value){
                        if (tabNameZhList?.size!! > 0) {
                            if (isEnglish) {
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["followed"], "6", 0, "followed"))
                            } else if (isTW) {
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["followed"], "6", 0, "followed"))
                            } else {
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["followed"], "6", 0, "followed"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_6),
                                    "6",
                                    0,
                                    "followed"
                                )
                            )
                        }
                    }
                }
                "done" -> {
                    if (it.value){
                        if (tabNameZhList?.size!! > 0) {
                            if (isEnglish) {
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["done"], "7", 0, "done"))
                            } else if (isTW) {
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["done"], "7", 0, "done"))
                            } else {
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["done"], "7", 0, "done"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_7),
                                    "7",
                                    0,
                                    "done"
                                )
                            )
                        }
                    }
                }
                "expired" -> {
                    if (it.value){
                        if (tabNameZhList?.size!! > 0) {
                            if (isEnglish) {
                                taskFlowList.add(TaskTagFlowBean(tabNameEnList["expired"], "8", 0, "expired"))
                            } else if (isTW) {
                                taskFlowList.add(TaskTagFlowBean(tabNameTwList["expired"], "8", 0, "expired"))
                            } else {
                                taskFlowList.add(TaskTagFlowBean(tabNameZhList["expired"], "8", 0, "expired"))
                            }
                        }else{
                            taskFlowList.add(
                                TaskTagFlowBean(
                                    getString(R.string.task_main_status_8),
                                    "8",
                                    0,
                                    "expired"
                                )
                            )
                        }
                    }
                }
            }
        }
        // The adapter keeps a reference to taskFlowList, so the list must be complete before this
        // point.
        binding.flTaskLayout.adapter = object : TagAdapter<TaskTagFlowBean>(taskFlowList) {

            // Each tag is inflated from item_task_main_tag; its count is appended unless the count
            // is 0 or the tab is "done".
            override fun getView(parent: FlowLayout?, position: Int, t: TaskTagFlowBean?): View {
                val tv = layoutInflater.inflate(
                        R.layout.item_task_main_tag,
                        binding.flTaskLayout,
                        false
                )

                val tvTaskTag  = tv.findViewById<TextView>(R.id.tv_task_main_tag)
                val numTag = t?.num
                // For example, a "star" tab with desc Star and num 3 shows "Star 3", with num 0
                // shows "Star", and a "done" tab shows only its name whatever the count.
                if ((t == null || numTag == null || numTag != 0) && taskFlowList[position].property != "done") {
                    tvTaskTag.text = "${t?.desc} ${t?.num}"
                } else {
                    tvTaskTag.text = t?.desc
                }
                return tv
            }

            // Stores the selected position and draws the tag white on the selected shape.
            override fun onSelected(position: Int, view: View) {
                currentTab = position
                val tvTaskTag = view.findViewById<TextView>(R.id.tv_task_main_tag)
                tvTaskTag.setTextColor(ContextCompat.getColor(mActivity, ResR.color.white))
                tvTaskTag.setBackgroundResource(R.drawable.shape_task_main_tag_selected)
            }

            // Restores the unselected text color and background; the view is forced non-null.
            override fun unSelected(position: Int, view: View?) {
                val tvTaskTag = view!!.findViewById<TextView>(R.id.tv_task_main_tag)
                tvTaskTag.setTextColor(ContextCompat.getColor(mActivity, ResR.color.skin_color_666B71))
                tvTaskTag.setBackgroundResource (R.drawable.shape_task_main_tag_unselected)
            }
        }

        // On a tap, the adapter's tab property and currentTab are updated before the list is
        // shown, so the row buttons match the tab; returning true marks the click as handled.
        binding.flTaskLayout.setOnTagClickListener { view, position, _ ->
            // 更新adapter 可以操作的tab 类型 对应按钮不同
            mAdapter?.taskTabProperty = taskFlowList[position].property
            currentTab = position
            // Setting the selection list makes the adapter call onSelected and unSelected, which
            // recolor the tags.
            binding.flTaskLayout.adapter.setSelectedList(currentTab)
            showTagDataView(position)
            true
        }
        // Runs before initTaskMainRv creates the adapter, so this assignment has no effect here;
        // showTagDataView sets the property again when data is shown.
        if (taskFlowList.size > 0){
            // 更新adapter 可以操作的tab 类型 对应按钮不同
            mAdapter?.taskTabProperty = taskFlowList[0].property
        }
        // Selects the first tab by default, which matches currentTab's start value of 0.
        binding.flTaskLayout.adapter.setSelectedList(0)
    }

    /**
     * Views, then listeners, then data: initData reads the adapter and binding that initView and
     * registerListener prepare.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerListener()
        initData()
    }


    /**
     * Sets the title and shows two right-side title bar icons, more and search.
     */
    private fun initView() {
        binding.vTaskMainTitle.titleBarCommonTitle.text = getString(R.string.task)

        binding.vTaskMainTitle.titleBarCommonRightImg.run {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.icon_more_dark_horizontal)
        }

        binding.vTaskMainTitle.titleBarCommonRightImg2.run {
            visibility = View.VISIBLE
            setImageResource(SkinR.mipmap.icon_home_search)
        }

        binding.vTaskMainTitle.titleBarCommonRightImg2.visibility = View.VISIBLE

        // One bottom-pop dialog is created per view and reused for every row's more menu.
        itemMoreDialog = WorkplusBottomPopDialog()
    }

    /**
     * Wires the title bar, the new-task button and the more popup, registers the local broadcast
     * receiver and makes this fragment the listener of both view models.
     */
    private fun registerListener() {
        // finish is called with no arguments from the back icon.
        binding.vTaskMainTitle.titleBarCommonBack.setOnClickListener { finish() }
        binding.fabNewTask.setOnClickListener {
            TaskCreateActivity.startActivity(requireContext())
        }

        binding.vTaskMainTitle.titleBarCommonRightImg.setOnClickListener {
            // Popup items are matched by their localized text, so each branch compares against the
            // same string resource the popup shows.
            createTaskMainMorePopup(binding.vTaskMainTitle.titleBarCommonRightImg).setPopItemOnClickListener { text ->
                when (text) {
                    mActivity.getString(R.string.task_extend_max_count_title) -> {
                        TaskUpgradeActivity.startActivity(mActivity)
                    }
                    mActivity.getString(R.string.task_ctrl) -> {
                        TaskPolicyActivity.startActivity(mActivity)
                    }
                }
            }
        }

        binding.vTaskMainTitle.titleBarCommonRightImg2.setOnClickListener {
            TaskSearchActivity.startActivity(mActivity)
        }

        // Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
        // rest of the fragment's lifetime.
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity)
        localBroadcastManager!!.registerReceiver(mReceiver , IntentFilter().apply {
            addAction("ACTION_NEW_TASK")
            addAction("ACTION_UPDATE_TASK_TOPIC")
            addAction("ACTION_RECEIVE_TASK")
        })
        // The view models report back to these listeners, so they must be set before
        // requestTaskListData in initData.
        taskMainVM.setDataListener(this)
        taskDetailVM.setDataListener(this)
    }

    /**
     * 检查是否拥有创建任务的权限
     */
    private fun checkHasNewTaskPermission() {
        // The new-task button is shown only when TaskManager allows creating tasks.
        binding.fabNewTask.visibility = if (TaskManager.INSTANCE.canTask) View.VISIBLE else View.GONE
    }

    /**
     * Shows the empty-state layout when true and removes it from layout when false.
     */
    private fun showNoDataView(visibility: Boolean) {
        binding.layoutNoData.root.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * The calls run in this order because the tags must exist before showTagDataView indexes
     * taskFlowList, and the adapter must exist before the first request's results are shown.
     */
    private fun initData() {
        loginUserId = LoginUserInfo.getInstance().getLoginUserId(mActivity)
        val taskListRefreshTime = PersonalShareInfo.getInstance().getTaskListRefreshTime(mActivity)
        // Uses the last successful sync time as the start of the next server fetch, so only data
        // after that point is requested.
        beginTime = taskListRefreshTime
        checkHasNewTaskPermission()
        initTagData()
        // 数据刷新
        initTaskMainRv()
        requestTaskListData()
    }

    /**
     * 初始化rv数据
     */
    private fun initTaskMainRv() {
        // Sets a vertical list layout and an adapter that starts empty and is filled by
        // showTagDataView.
        binding.rvTaskMainView.layoutManager = LinearLayoutManager(context)
        mAdapter =
                TaskMainRvAdapter(requireContext(), arrayListOf())
        // Handles row actions; rvPosition selects a group in the adapter and itemPosition selects
        // a task within that group's taskList.
        mAdapter?.setItemClickListener(object : TaskContentItemView.ItemClick {
            // Flips the group's expanded flag and redraws the whole list; nothing changes when the
            // item is null.
            override fun onArrowExtendClick(rvPosition: Int) {
                val item = mAdapter?.getItem(rvPosition)
                item?.isExtend = !(item?.isExtend ?: true)
                mAdapter?.notifyDataSetChanged()
            }

            // Ignores taps less than 300 ms apart. For example, a tap at 1000 ms opens detail, a
            // tap at 1200 ms is dropped, and a tap at 1350 ms opens detail again.
            override fun onItemTaskDetail(rvPosition: Int, itemPosition: Int) {
                if (System.currentTimeMillis() - mLastClickTime < 300) {
                    return
                }
                mLastClickTime = System.currentTimeMillis()
                // The task id is forced non-null before the detail screen is started.
                val task = mAdapter?.getItem(rvPosition)?.taskList?.get(itemPosition)
                TaskDetailActivity.startActivity(mActivity, task?.todo_id?.id!!)
            }

            // Builds a progress dialog and passes the tapped task to the role and status checks in
            // isAssignerAndNoFinishTask.
            override fun onCompleteTask(
                rvPosition: Int,
                itemPosition: Int
            ) {
                // Any exception, such as a null task from the forced unwrap, is caught and
                // printed, so the tap simply does nothing.
                try {
                    val dialogHelper = ProgressDialogHelper(activity)
                    val task = mAdapter?.getItem(rvPosition)?.taskList?.get(itemPosition)
                    isAssignerAndNoFinishTask(task!!,dialogHelper )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Opens the shared bottom menu for one task, offering star or unstar and, when
            // checkDelTaskPermission allows it, delete.
            override fun onTaskMore(rvPosition: Int, itemPosition: Int) {
                val task = mAdapter?.getItem(rvPosition)?.taskList?.get(itemPosition)
                val showDel = checkDelTaskPermission(task!!)
                // Returns if the dialog is already added, so quick repeated taps do not show it
                // twice.
                if (itemMoreDialog != null && itemMoreDialog?.isAdded == true) {
                    return
                }
                val dialog = itemMoreDialog
                // The listener is replaced on each call, so it always refers to the task last
                // tapped.
                dialog?.setOnItemClickListener{_,text->
                    itemMoreDialog?.dismiss()
                    // The star and unstar labels share one branch; the task's current starred flag
                    // decides which server call runs.
                    when (text) {
                            // 加星
                        dialog.getString(R.string.task_add_flag),
                            // 去星
                        dialog.getString(R.string.task_remove_flag)-> {
                                val progressDialogHelper = ProgressDialogHelper(dialog.activity)
                                // starred is forced non-null, so a task without tags throws here.
                                if (task.tags?.starred!!){
                                    // After a successful server unstar, the in-memory task is
                                    // changed, written back to the database and the tabs are
                                    // rebuilt, so the star tab drops it.
                                    taskCommonVM.unStarTask(dialog.requireActivity(), task.todo_id?.id!!,progressDialogHelper,object : TaskCommonVM.OnCommonTaskCallback{
                                        override fun onUnStarSuccess() {
                                            task.tags?.starred = false
                                            repository.updateDbTask(task).flowOn(Dispatchers.IO).onEach {
                                                refreshAllTabData(arrayListOf())
                                            }.launchIn(requireContext().getCoroutineScope())
                                        }

                                        override fun onStarSuccess() {
                                        }
                                    })
                                }else if (!task.tags?.starred!!){
                                    // Mirrors the unstar path: after a successful server star, the
                                    // flag is set, the row is saved and all tabs are rebuilt.
                                    taskCommonVM.starTask(dialog.requireActivity(), task.todo_id?.id!!,progressDialogHelper,object : TaskCommonVM.OnCommonTaskCallback{
                                        override fun onStarSuccess() {
                                            task.tags?.starred = true
                                            repository.updateDbTask(task).flowOn(Dispatchers.IO).onEach {
                                                refreshAllTabData(arrayListOf())
                                            }.launchIn(requireContext().getCoroutineScope())
                                        }

                                        override fun onUnStarSuccess() {

                                        }
                                    })
                                }

                        }
                        // 删除
                        dialog.getString(R.string.delete)-> {
                            // Delete goes through delTask, which asks for confirmation first.
                            delTask(rvPosition,itemPosition)
                            }
                        }
                    }
                // Sets the dialog's appoint-text-color option to true before
                // createTaskItemMorePopup fills and shows it for this task.
                dialog?.setAppointTextColor(true)
                createTaskItemMorePopup(this@TaskMainFragment, task,showDel,dialog)
            }
        })
        // The adapter is attached last, after its click listener is set.
        binding.rvTaskMainView.adapter = mAdapter
    }

    /**
     * 获取任务列表数据
     */
    private fun requestTaskListData() {
        // Shows a progress dialog and asks the view model for tasks starting at beginTime; results
        // come back through taskList.
        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()
        taskMainVM.getTaskList(requireActivity(),beginTime,progressDialogHelper)
    }

    /**
     * Reapplies the current selection after a skin change so onSelected and unSelected recolor the
     * tags.
     */
    override fun applySkin() {
        super.applySkin()
        if (binding.flTaskLayout.adapter != null){
            binding.flTaskLayout.adapter.setSelectedList(binding.flTaskLayout.selectedList)
        }
    }

    /**
     * Pending star messages are removed before teardown so the handler does not touch the
     * repository or context after destroy.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // The binding is released here, after super.onDestroy.
        _binding = null
        if (mActivity == null) {
            return
        }

        activity?.let { AtworkUtil.hideInput(it) }

        // Pairs with the registration in registerListener.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver)
    }

    /**
     * Handles one page of server tasks. The tab data is cleared, the page's records are inserted,
     * and then either the next page is requested or, on the last page, the tabs are rebuilt and
     * the sync time is saved.
     */
    override fun taskList(tasks: TaskListResult?) {
        // 清空重新存放数据
        TaskTabClassifyManager.clearData()
        // A null result stores nothing and requests nothing; records and, for a non-last page,
        // endid are forced non-null.
        if (tasks != null) {
            // 保存到数据库
            repository.batchInsertTask(tasks.records!!).flowOn(Dispatchers.IO).onEach {
                // 请求下一页
                if (!tasks.lastpage){
                    // The listener is set again before the next page is requested, and the new
                    // request starts from this page's endid rather than beginTime.
                    taskMainVM.setDataListener(this@TaskMainFragment)
                    // Each page arrives back in this method, so pages are fetched one after
                    // another until lastpage is true.
                    taskMainVM.getTaskList(requireActivity(),tasks.endid!!)
                }else{
                    // Tabs are rebuilt only after the final page, and the refresh time is saved
                    // only then, so the next sync starts from now.
                    refreshAllTabData(arrayListOf())
                    // 更新任务列表刷新记录
                    PersonalShareInfo.getInstance().setTaskListRefreshTime(mActivity, System.currentTimeMillis())
                }
            }.launchIn(requireContext().getCoroutineScope())
        }
    }


    /**
     * Stores the refreshed task from a detail call and then rebuilds the tabs; isCompleteTodo is
     * not read, and a null task throws at the forced unwrap.
     */
    override fun taskDetail(task: Task?, isCompleteTodo: Boolean) {
        // 保存到数据库
        repository.syncInsertTask(task!!).flowOn(Dispatchers.IO).onEach {
            refreshAllTabData(arrayListOf())
        }.launchIn(requireContext().getCoroutineScope())

    }

    /**
     * 处理任务完成回调
     */
    override fun assignerFinishTask(todoId: String) {
        // After the assigner finishes a task, the detail is loaded again with the flag true, so
        // taskDetail writes the new state to the database.
        AtworkToast.showToast(getString(R.string.task_had_finish))
        val dialogHelper = ProgressDialogHelper(mActivity)
        taskDetailVM.getTaskDetail(requireActivity(),todoId,dialogHelper,true)
    }

    /**
     * Same reload path as assignerFinishTask, with a restart message.
     */
    override fun assignerRestartTask(todoId: String) {
        AtworkToast.showToast(getString(R.string.task_had_restart))
        val dialogHelper = ProgressDialogHelper(mActivity)
        taskDetailVM.getTaskDetail(requireActivity(),todoId,dialogHelper,true)
    }

    /**
     * Shows the finish message and reloads the task's detail; the passed task is not used.
     */
    override fun assigneeCompleteTask(todoId: String, task: Task) {
        AtworkToast.showToast(getString(R.string.task_had_finish))
        val dialogHelper = ProgressDialogHelper(mActivity)
        // 处理任务完成回调
        taskDetailVM.getTaskDetail(requireActivity(),todoId,dialogHelper,true)
    }

    /**
     * Same as assigneeCompleteTask, but with the restart message.
     */
    override fun assigneeRestartTask(todoId: String, task: Task) {
        AtworkToast.showToast(getString(R.string.task_had_restart))
        val dialogHelper = ProgressDialogHelper(mActivity)
        taskDetailVM.getTaskDetail(requireActivity(),todoId,dialogHelper,true)
    }


    /**
     * 删除
     */
    private fun delTask(rvPosition: Int, itemPosition: Int) {
        // Looks up the row's task, and builds a one-id array and a recycle request from its id
        // before any dialog is shown.
        val task = mAdapter?.getItem(rvPosition)?.taskList?.get(itemPosition)
        val progressDialogHelper = ProgressDialogHelper(activity)
        val todoArray = arrayOf(task?.todo_id?.id!!)
        val request = PostTaskRecycleRequest(todoArray)
        // An assigner gets a delete confirmation that calls the server delete; any other role gets
        // the recycle dialog below.
        if (task!!.selfRoles.contains("assigner")) {
            W6sAtworkAlertDialog(mActivity)
                .setTitleText(getString(R.string.task_delete_todo))
                .setContent(getString(R.string.task_delete_todo_tip))
                .setContentTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        SkinR.color.skin_secondary_text
                    )
                )
                .setBrightBtnTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_secondary))
                .setDeadBtnTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_secondary_text))
                .setClickBrightColorListener {
                    progressDialogHelper.show()
                    // After a successful server delete, the id is passed to refreshAllTabData,
                    // which removes that row from the database before the tabs are rebuilt.
                    taskCommonVM.assignerDelTask(requireActivity(),task.todo_id!!.id!!,progressDialogHelper,object : TaskCommonVM.OnCommonTaskCallback{
                        override fun onDelSuccess() {
                            mAdapter?.let {
                                // Runs only while the adapter exists.
                                refreshAllTabData(arrayListOf(todoArray[0]))
                            }
                        }
                    })
                }
                .show()
            // The return keeps the recycle dialog from also showing for an assigner.
            return
        }
        // Moves the task to the recycle bin: an assignee waits for the server recycle call, and
        // any other role only marks the row locally.
        W6sAtworkAlertDialog(mActivity)
                .setType(W6sAtworkAlertDialog.Type.SIMPLE)
                .setContent(getString(R.string.task_remove_task_to_recycle))
                .setContentTextColor(ContextCompat.getColor(mActivity, EmojiconR.color.black))
                .setBrightBtnText(getString(R.string.ok))
                .setBrightBtnTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_secondary))
                .setDeadBtnTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        SkinR.color.skin_secondary_text
                    )
                )
                .setClickBrightColorListener {
                    progressDialogHelper.show()
                    if (task.selfRoles.contains("assignee")){
                        taskCommonVM.recycleTask(requireActivity(), request, progressDialogHelper ,object : TaskCommonVM.OnCommonTaskCallback{
                            override fun onRecycleSuccess(todoIds: Array<out String>?) {
                                todoArray.forEach {
                                    // 保存到数据库
                                    repository.updateRecycle(mActivity,it,"1").flowOn(Dispatchers.IO).onEach {
                                        refreshAllTabData(arrayListOf())
                                    }.launchIn(requireContext().getCoroutineScope())
                                }
                            }
                        })
                    }else{
                        // 保存到数据库
                        repository.updateRecycle(mActivity,todoArray[0],"1").flowOn(Dispatchers.IO).onEach {
                            // Only this local-only path closes the progress dialog itself, once
                            // the database write emits.
                            progressDialogHelper.dismiss()
                            refreshAllTabData(arrayListOf())
                        }.launchIn(requireContext().getCoroutineScope())
                    }
                }
                .show()
    }

    /**
     * 刷新全部Tab的任务数据
     */
    private fun refreshAllTabData(deleteTodos:ArrayList<String>) {
        // 清空重新存放数据
        TaskTabClassifyManager.clearData()
        // Deletes the given ids, then inside that emission queries every tab's data, so the query
        // always runs after the delete; callers pass an empty list when no rows are to be removed.
        repository.batchDelTask(deleteTodos).flowOn(Dispatchers.IO).onEach {
            // 删除完以后重新获取
            repository.queryTaskAllTabListData().flowOn(Dispatchers.IO).onEach {
                // Sorts the queried tasks into the classify manager's per-tab lists, which
                // showTagDataView then reads for currentTab.
                TaskTabClassifyManager.getAllTabListBeanToList(it)
                // 刷新Adapter
                showTagDataView(currentTab)
            }.launchIn(requireContext().getCoroutineScope())
        }.launchIn(requireContext().getCoroutineScope())
    }

    /**
     * 根据选中的tag位置展示对应的view
     */
    private fun showTagDataView(position: Int) {
        // Updates the adapter's tab property so each row shows the actions allowed for this tab.
        if (taskFlowList.size > 0){
            // 更新adapter 可以操作的tab 类型 对应按钮不同
            mAdapter?.taskTabProperty = taskFlowList[position].property
        }
        // position must be a valid index into taskFlowList. Each property loads its own list from
        // TaskTabClassifyManager and shows the empty view when that list has size 0.
        when(taskFlowList[position].property){

            "ongoing" -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInProgressList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInProgressList().size == 0)
            }

            "received" -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInMyHandleList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInMyHandleList().size == 0)
            }

            "assigned"  -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInMyAssignedList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInMyAssignedList().size == 0)
            }

            "star" -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInStarList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInStarList().size == 0)
            }

            "collaborated" -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInCollaboratedList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInCollaboratedList().size == 0)
            }

            "followed" -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInFollowList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInFollowList().size == 0)
            }

            "done"  -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInFinishList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInFinishList().size == 0)
            }

            "expired"  -> {
                mAdapter?.setNewData(TaskTabClassifyManager.getTaskShowInExpiredList())
                showNoDataView(TaskTabClassifyManager.getTaskShowInExpiredList().size == 0)
            }
        }
    }

    /**
     * 判断当前用户是assigner并且该任务为未完成的状态
     */
    private fun isAssignerAndNoFinishTask(task: Task,progressDialogHelper: ProgressDialogHelper) {
        // Applies only when the user is the assigner and the task is not completed. If some
        // assignees are still in progress, the user must confirm first; otherwise the task is
        // finished at once.
        if (task.selfRoles.contains("assigner") && task.status != "completed") {
            // For example, inProgressCount 2 opens the confirmation dialog, while 0 goes straight
            // to finishTask.
            if (task.inProgressCount > 0) {
                W6sAtworkAlertDialog(mActivity)
                    .setTitleText(getString(R.string.task_finish))
                    .setContent(getString(R.string.task_executor_hava_no_finish))
                    .setContentTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            SkinR.color.skin_secondary_text
                        )
                    )
                    .setBrightBtnText(getString(R.string.task_confirm_finish))
                    .setBrightBtnTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            SkinR.color.skin_secondary
                        )
                    )
                    .setDeadBtnTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            SkinR.color.skin_secondary_text
                        )
                    )
                    .setClickBrightColorListener {
                        progressDialogHelper.show()
                        taskDetailVM.finishTask(requireActivity(),task.todo_id?.id!!,progressDialogHelper)
                    }.show()
            } else {
                progressDialogHelper.show()
                taskDetailVM.finishTask(requireActivity(),task.todo_id?.id!!,progressDialogHelper)
            }
        } else {
            // All other cases, including a completed task or a user who is not the assigner, are
            // handled by isAssignerAndFinishTask.
            isAssignerAndFinishTask(task,progressDialogHelper)
        }
    }

    /**
     * 判断是不是assigner 并且该任务是已经完成的状态
     */
    private fun isAssignerAndFinishTask(task: Task,dialogHelper: ProgressDialogHelper) {
        // Roles are checked in order, so a user who is both assigner and assignee on a completed
        // task gets the restart dialog. Assignees complete or reopen their own part based on
        // hadFinished, and followers or collaborators only see a no-permission message.
        if (task.selfRoles.contains("assigner") && task.status == "completed") {
            W6sAtworkAlertDialog(mActivity)
                .setTitleText(getString(R.string.task_restart))
                .setContent(getString(R.string.task_restart_dialog_tip))
                .setContentTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        SkinR.color.skin_secondary_text
                    )
                )
                .setBrightBtnTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        SkinR.color.skin_secondary
                    )
                )
                .setDeadBtnTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        SkinR.color.skin_secondary_text
                    )
                )
                .setBrightBtnText(getString(R.string.task_confirm_restart))
                .setClickBrightColorListener {
                    dialogHelper.show()
                    taskDetailVM.assignerUnCompleteTask(requireActivity(),task.todo_id?.id!!,dialogHelper)
                }
                .show()
        } else if (task.selfRoles.contains("assignee") && !task.hadFinished) {
            // An assignee who has not finished completes the task directly, without a dialog.
            dialogHelper.show()
            taskDetailVM.completeTask(requireActivity(),task,task.todo_id?.id!!,dialogHelper)
        } else if (task.selfRoles.contains("assignee") && task.hadFinished) {
            // An assignee who has already finished reopens their part directly.
            dialogHelper.show()
            taskDetailVM.assigneeUnCompleteTask(requireActivity(),task,task.todo_id?.id!!,dialogHelper)
        } else if (task.selfRoles.contains("follower") || task.selfRoles.contains("collaborator")) {
            // A user with none of the four roles gets no feedback at all.
            AtworkToast.showToast(getString(R.string.task_no_perssion_todo))
        }
    }
}
