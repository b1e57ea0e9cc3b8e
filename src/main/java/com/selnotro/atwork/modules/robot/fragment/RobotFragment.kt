/*
 * Runs a voice-assistant screen. It shows a list of robot instruction tips read from a local
 * repository, lets the user tap a microphone to start speech recognition once record-audio
 * permission is granted, and hosts a tabbed pager of search results. The recognizer is set up in
 * onCreateView and released in onDestroyView. onViewCreated queries instructions, builds the list
 * and tabs, then attaches listeners, and onResume resets the tip and reloads stored data.
 * robotInfoDatas and tipsAdapter are shared between the remote callback and the background reload,
 * and gifDrawable is filled in later from a worker thread.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.velbevan.db.service.repository.RobotRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.v2t.api.V2TRecognizeListenerAdapter
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.RobotManger
import com.selnotro.atwork.modules.robot.adapter.RobotSearchResultPagerAdapter
import com.selnotro.atwork.modules.robot.adapter.RobotTipsListAdapter
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp

class RobotFragment : BackHandledFragment() {
    /**
     * Index of the pager page last selected; refreshTab reselects this tab after it rebuilds the
     * custom tab views, and it starts at 0, the first tab.
     */
    private var mLastSelectedIndex: Int = 0
    /**
     * Replaced as a whole by getSqlData rather than changed in place; while it is empty, a
     * successful remote query triggers a reload.
     */
    private var robotInfoDatas = ArrayList<RobotData>()
    private lateinit var ivRobotAudio: ImageView
    private lateinit var gifRobotAudio: ImageView
    private lateinit var tvRobotTip: TextView
    private lateinit var tvTalking: TextView
    private lateinit var ivClose: ImageView
    private lateinit var lvRobotOrder: RecyclerView
    private var tipsAdapter: RobotTipsListAdapter? = null
    private var mSearchAction: SearchAction? = SearchAction.DEFAULT

    private val mResultMap = HashMap<SearchContent, Boolean>()
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so posts from the gif
     * loader run on that thread.
     */
    private val mHandler = Handler()

    private lateinit var mSearchResultPagerAdapter: RobotSearchResultPagerAdapter
    private val mSearchDataList = ArrayList<SearchContent>()

    private var hzDataList: ArrayList<ShowListItem> = ArrayList()
    private var pyDataList = ArrayList<ShowListItem>()
    private var resultList: ArrayList<ShowListItem> = ArrayList()
    private var sendEmailUsersList: ArrayList<ShowListItem> = ArrayList()

    private val SEARCH_NEED_MORE_EXACTLY_THRESHOLD = 20

    private lateinit var mTabLayout: TabLayout
    private lateinit var mVpResult: ViewPager
    private lateinit var rlSearchResult: RelativeLayout
    private lateinit var rlRobotHeader: RelativeLayout
    private lateinit var rlRobotFooter: View
    /**
     * Assigned only after the background gif load succeeds, so every later use first checks
     * isInitialized; if loading fails it stays unassigned.
     */
    private lateinit var gifDrawable: GifDrawable

    init {
        LogUtil.v("[robot] RobotFragment init")
    }

    /**
     * Chooses one pager tab per search type: users always, discussions and apps only when their
     * config flags are on, so with both flags off there is a single tab.
     */
    private fun searchAdapter() {
        mSearchDataList.clear()
        mSearchDataList.add(SearchContent.SEARCH_USER_W6S)

        // 获取讨论组的 ON-OFF 设置
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry()) {
            mSearchDataList.add(SearchContent.SEARCH_DISCUSSION_W6S)
        }

        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            mSearchDataList.add(SearchContent.SEARCH_APP)
        }

        // A new adapter is built on each call, and the tabs below are recreated from it.
        mSearchResultPagerAdapter = RobotSearchResultPagerAdapter(activity, this, true)
        mSearchResultPagerAdapter.initResultData(mSearchDataList.toTypedArray())
        mSearchResultPagerAdapter.setSearchAction(mSearchAction)
        mVpResult.adapter = mSearchResultPagerAdapter
        // This recreates the tabs from the adapter, so the custom tab views set in refreshTab must
        // be applied after it.
        mTabLayout.setupWithViewPager(mVpResult)
        mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // The first color is for unselected text and the second for selected; the tab listener
        // reapplies the same pair to the custom views.
        mTabLayout.setTabTextColors(ContextCompat.getColor(mActivity, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text), ContextCompat.getColor(mActivity, com.velbevan.workplus.resources.R.color.white))

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The recognizer is initialized before any view exists and is paired with
        // V2tRecognize.release in onDestroyView.
        initSdk()
        return inflater.inflate(R.layout.fragment_robot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initUI, so tipsAdapter is still null at this point; the callback checks it,
        // so a response that arrives this early does not reload.
        getRobotInstruct()
        initUI()
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        // Each resume returns to the help text with hasData false, which hides the search results.
        tipShow(ctxApp.getString(R.string.robot_help), false)
        getSqlData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        V2tRecognize.release()
    }



    override fun findViews(view: View) {
        ivRobotAudio = view.findViewById(R.id.ivRobotAudio)
        gifRobotAudio = view.findViewById(R.id.gifRobotAudio)
        tvRobotTip = view.findViewById(R.id.tvRobotTip)
        tvTalking = view.findViewById(R.id.tvTalking)
        ivClose = view.findViewById(R.id.ivClose)
        lvRobotOrder = view.findViewById(R.id.lvRobotOrder)
        mTabLayout = view.findViewById(R.id.tabLayout_search)
        mVpResult = view.findViewById(R.id.vp_search_result)
        rlSearchResult = view.findViewById(R.id.rl_search_result)
        rlRobotHeader = view.findViewById(R.id.rlRobotHeader)
        rlRobotFooter = view.findViewById(R.id.rlRobotFooter)
        // Glide's submit().get() blocks, so the gif is loaded on a worker pool and handed back
        // through mHandler to touch views. It is stopped at once so a still frame shows until the
        // microphone is tapped.
        HighPriorityCachedTreadPoolExecutor.getInstance().submit {
            try {
                val drawable = Glide.with(mActivity).asGif().load(R.drawable.robot_talking).submit().get()
                mHandler.post {
                    gifDrawable = drawable
                    gifRobotAudio.setImageDrawable(gifDrawable)
                    gifDrawable.stop()
                }
            } catch (e: Exception) {
                LogUtil.v("[robot] robot_talking gif load failed: $e")
            }
        }

    }

    /**
     * Closes the screen through finish and reports the back press as not consumed.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    private fun initSdk() {
        V2tRecognize.initRecognizer(ctxApp)
    }

    /**
     * Uses lvRobotOrder and the tab views, which are lateinit and must already be assigned by
     * findViews, or access throws UninitializedPropertyAccessException.
     */
    fun initUI() {
        val context = context
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        lvRobotOrder.layoutManager = manager
        lvRobotOrder.isFocusableInTouchMode = false
        tipsAdapter = RobotTipsListAdapter(robotInfoDatas, mActivity)
        lvRobotOrder.adapter = tipsAdapter
        searchAdapter()
        refreshTab()
    }


    /**
     * When the domain setting turns the voice assistant off, the robot-off flag is saved and no
     * query is made. Otherwise, after a successful query, the local data is reloaded only if
     * nothing has been shown yet.
     */
    private fun getRobotInstruct() {
        if (!DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()) {
            PersonalShareInfo.getInstance().setOpenRobot(context, false)
            return
        }

        RobotManger.sInstance.queryInstruct(mActivity, 0, 20, object : RobotAsyncNetService.OnSqlListener {
            override fun onCallback(isSuccess: Boolean) {
                if (isSuccess && tipsAdapter != null && robotInfoDatas.isEmpty()) {
                    getSqlData()
                }
            }
        })
    }

    /**
     * Swaps each tab's view for the adapter's custom view and selects only the one matching
     * mLastSelectedIndex; for example, with three tabs and an index of 1, only the middle tab is
     * selected.
     */
    private fun refreshTab() {
        val count = mTabLayout.tabCount
        for (i in 0 until count) {
            val tab = mTabLayout.getTabAt(i) ?: continue
            tab.customView = mSearchResultPagerAdapter.getTabView(mActivity, i)
            if (mLastSelectedIndex == i) {
                tab.select()
            }
        }
    }

    fun registerListener() {
        // The microphone tap switches to the listening state first: the instruction list is
        // hidden, the gif animates in place of the icon, and only then are permission and
        // recognition requested. The callback overrides nothing, so results go to the interface's
        // default methods.
        ivRobotAudio.setOnClickListener {
            tipShow(ctxApp.getString(R.string.robot_listening), false)
            lvRobotOrder.visibility = View.GONE
            if (::gifDrawable.isInitialized) gifDrawable.start()
            gifRobotAudio.visibility = View.VISIBLE
            ivRobotAudio.visibility = View.GONE
            startTalkingRecognize(object : VoiceListener.VoiceCallBack {})
        }

        // Tapping the animation stops listening; the instruction list comes back only while the
        // tip text is shown, and the recognizer is then stopped.
        gifRobotAudio.setOnClickListener {
            if (tvRobotTip.isShown) {
                lvRobotOrder.visibility = View.VISIBLE
            }
            stopGif()
            V2tRecognize.stopRecognize()
        }
        ivClose.setOnClickListener { onBackPressed() }

        mVpResult.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                mLastSelectedIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Colors the custom tab text white when selected or reselected and in the secondary color
        // when unselected; context!! throws if the fragment is detached when this fires.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val view = tab.customView!!.findViewById<TextView>(R.id.tv_custom)
                    view.setTextColor(ContextCompat.getColor(context!!, com.velbevan.workplus.resources.R.color.white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val view = tab.customView!!.findViewById<TextView>(R.id.tv_custom)
                    view.setTextColor(ContextCompat.getColor(context!!, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val view = tab.customView!!.findViewById<TextView>(R.id.tv_custom)
                    view.setTextColor(ContextCompat.getColor(context!!, com.velbevan.workplus.resources.R.color.white))
                }
            }
        })


    }

    /**
     * Always shows the tip and hides the talking text. With data, header and footer images are
     * set, results are shown and the instruction list is hidden; without data, backgrounds turn
     * black and results are hidden, while the list keeps its current visibility.
     */
    private fun tipShow(showStr: String, hasData: Boolean) {
        tvRobotTip!!.visibility = View.VISIBLE
        tvTalking!!.visibility = View.GONE
        tvRobotTip!!.text = showStr
        if (hasData) {
            rlRobotHeader.setBackgroundResource(R.mipmap.robot_search_header)
            rlRobotFooter.setBackgroundResource(R.mipmap.robot_search_footer)
            rlSearchResult.visibility = View.VISIBLE
            lvRobotOrder.visibility = View.GONE
        } else {
            rlRobotHeader.setBackgroundResource(com.rockerhieu.emojicon.R.color.black)
            rlRobotFooter.setBackgroundResource(com.rockerhieu.emojicon.R.color.black)
            rlSearchResult.visibility = View.GONE
        }
    }

    /**
     * Undoes the swap made by the microphone tap, hiding the gif, showing the icon again and
     * stopping the animation if it has loaded.
     */
    private fun stopGif() {
        gifRobotAudio!!.visibility = View.GONE
        ivRobotAudio!!.visibility = View.VISIBLE
        if (::gifDrawable.isInitialized) gifDrawable.stop()
    }

    /**
     * Recognition starts only from onGranted; a denial shows the settings prompt for the denied
     * permission.
     */
    fun startTalkingRecognize(callback: VoiceListener.VoiceCallBack) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
            override fun onGranted() {
                doStartTalkingRecognize(callback)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(activity, permission)
            }
        })
    }

    private fun doStartTalkingRecognize(callback: VoiceListener.VoiceCallBack?) {
        // Sends an empty parameter map. Failed responses are dropped, and a successful JSON reply
        // is converted to VoiceRecognition and passed on only when a callback was given.
        V2tRecognize.startRecognize(mActivity, HashMap<String, String>(), object : V2TRecognizeListenerAdapter() {
            override fun onResponse(success: Boolean, json: String?) {
                if (!success) {
                    return
                }

                if (callback != null) {
                    callback.onResponse(VoiceRecognition().transJsonToVR(json))
                }
            }
        })
    }


    @SuppressLint("StaticFieldLeak")
    private fun getSqlData() {
        object : AsyncTask<Void, Void, ArrayList<RobotData>>() {
            override fun doInBackground(vararg params: Void): ArrayList<RobotData>? {
                return RobotRepository.sInstance.queryAllRobotData()
            }

            override fun onPostExecute(dataList: ArrayList<RobotData>?) {
                // A null or empty result keeps the previous list, so this reload never clears tips
                // already shown.
                if (dataList != null && !dataList!!.isEmpty()) {
                    // The field is pointed at the new list, and the adapter is handed the same
                    // list through refreshResultData.
                    robotInfoDatas = dataList
                    if (tipsAdapter != null) {
                        tipsAdapter!!.refreshResultData(robotInfoDatas)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

}
