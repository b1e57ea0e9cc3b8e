/*
 * Shows the user's favorites in a list, with a batch select mode for forwarding and deleting
 * several entries at once. A loader supplies the local favorites first. Once they arrive, a remote
 * fetch starts and an image-permission check runs, after which the list is stored in allList and
 * pushed to the adapter. Later results, refreshes, deletions and mode switches all come back as
 * numbered messages to the shared handler, and local broadcasts feed into the same handler.
 * Entering select mode removes the list header, which shifts item positions by one, so every click
 * path checks which layout is active before indexing allList.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.favorite.FavoriteLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity
import com.velbevan.workplus.module.favorite.component.FavoriteFooterView
import com.velbevan.workplus.module.favorite.component.FavoriteHeaderView
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.model.favorite.Favorite

class FavoriteFragment : BackHandledFragment() {

    companion object {}

    /**
     * Assigned in onAttach, so it is set before onCreateView builds the first adapter with it; the
     * remote fetch and the final finish() on back also use it.
     */
    lateinit var hostActivity: Activity

    private val favoriteLoaderManager= FavoriteLoaderManager()
    /**
     * Loader callbacks for loader id 0: onCreateLoader builds a FavoriteLoader, and onLoadFinished
     * receives its list.
     */
    inner class FavoriteLoaderManager : LoaderManager.LoaderCallbacks<List<Favorite>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>> {
            return FavoriteLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<List<Favorite>>, favorites: List<Favorite>) {
            // Starts the server fetch with the stored refresh time and reports back through the
            // handler, while the loaded list is shown right away after the permission check.
            FavoriteManager.getInstance().getFavoritesRemote(hostActivity, 0, 100,
                FavoriteShareInfo.getInstance().getFavRefreshTime(activity), ArrayList(), handler)
            FilePermissionManager.checkReceiveImageForFavoriteMessagePermissionWorkThread(favorites) {
                // The loaded list is cast and kept as the working list, so later indexing and
                // in-place clearing act on this same object.
                allList = favorites as MutableList<Favorite>
                showFavorites()
            }
        }

        override fun onLoaderReset(loader: Loader<List<Favorite>>) {

        }
    }

    var favoriteAdapter: FavoritesAdapter? = null
        private set

    private var tvNoFavorite: TextView? = null
    private var noFavoriteView: View? = null
    private var headerViewView: FavoriteHeaderView? = null
    private var footerViewView: FavoriteFooterView? = null
    private var favoriteListView: ListView? = null

    private var sendFavoriet: RelativeLayout? = null
    private var delFavorite: RelativeLayout? = null
    private var optLayout: View? = null

    private var tvTiitle: TextView? = null
    private var rightTitle: TextView? = null
    private var backBtn: ImageView? = null
    private var searchBtn: ImageView? = null

    /**
     * Changed only through changeMoreViewToNormal, which keeps the adapter, header, title and
     * action bar in step with this flag.
     */
    var isSelectMode: Boolean = false
        private set
    var allList: MutableList<Favorite> = ArrayList()

    /**
     * Stops overlapping permission checks in message 3. If a newer result replaces allList while a
     * check is running, no second check starts, and the running check's callback shows whatever
     * allList holds at that moment.
     */
    var checkReceiveImageIng = false

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hostActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        favoriteAdapter = FavoritesAdapter(hostActivity)
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    /**
     * Wires the title bar to show the search icon and hide the right text, and shows the share
     * button only when chat initiative is enabled. Header and footer views are created here but
     * attached in onViewCreated, which relies on them already existing.
     */
    override fun findViews(view: View?) {

        val titleBar = view?.findViewById<View>(R.id.title_bar_favorite)
        rightTitle = titleBar?.findViewById<TextView>(R.id.title_bar_common_right_text)
        rightTitle?.visibility = View.GONE
        searchBtn = titleBar?.findViewById<ImageView>(R.id.title_bar_common_right_img)
        searchBtn?.visibility = View.VISIBLE
        tvTiitle = titleBar?.findViewById<TextView>(R.id.title_bar_common_title)
        tvTiitle?.setText(R.string.favorite)
        backBtn = titleBar?.findViewById<ImageView>(R.id.title_bar_common_back)

        favoriteListView = view?.findViewById<ListView>(R.id.lv_favorite_list)
        noFavoriteView = view?.findViewById(R.id.layout_no_favorite)
        tvNoFavorite = noFavoriteView?.findViewById<TextView>(R.id.tv_no_data)
        tvNoFavorite?.setText(R.string.no_favorites)

        optLayout = view?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        sendFavoriet?.visibility = if (AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)


        footerViewView = FavoriteFooterView(activity)

        headerViewView = FavoriteHeaderView(activity)


        favoriteListView?.setHeaderDividersEnabled(false)
        favoriteListView?.setFooterDividersEnabled(false)

        // Has no effect if the fragment is not yet added, since refreshSkinUI returns early then.
        refreshSkinUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCost()
        // Header and footer are added before the adapter is set, so the header sits at position 0
        // and the footer after the last favorite.
        favoriteListView?.addFooterView(footerViewView)
        favoriteListView?.addHeaderView(headerViewView)
        // Replaces the adapter built in onCreateView; this instance is the one attached to the
        // list and used by every handler below.
        favoriteAdapter = FavoritesAdapter(context!!)
        favoriteListView?.adapter = favoriteAdapter
        favoriteAdapter?.setOnFavoriteListItemLongClickListener(object : FavoritesAdapter.OnFavoriteListItemLongClickListener {
            override fun onLongClick(favorite: Favorite?) {
                if (null != favorite) {
                    // indexOf gives the index in allList, and adding one turns it into a
                    // header-inclusive list position. A favorite that is not found gives -1, which
                    // becomes position 0, and handleLongClick ignores that.
                    val position = allList.indexOf(favorite)
                    handleLongClick(position + 1)
                }
            }
        })

        registerBroadcast()
        registerListener()

        // Uses loader id 0; forceLoad makes the loader deliver results even when it was already
        // initialised.
        loaderManager.initLoader(0, null, favoriteLoaderManager).forceLoad()

    }

    override fun onResume() {
        super.onResume()
        UserAsyncNetService.getInstance().getCustomizationInfo(activity, null)

        // Asks for the current favorite usage, with any reply going to the handler.
        FavoriteManager.getInstance().getFavoriteUsage(context, handler)
    }

    fun registerListener() {
        backBtn?.setOnClickListener{ v ->
            if (isSelectMode) {
                changeMoreViewToNormal(true)
            } else {
                onBackPressed()
            }
        }
        // Normal layout: position 0 is the header, positions 1 to allList.size map to
        // allList[position - 1], and anything beyond that is the footer.
        favoriteListView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (isSelectMode && headerViewView != null && !headerViewView!!.isShown) {
                // header is removed in select mode, so positions map directly to the list; the footer lies beyond it
                if (position < allList.size) {
                    val favorite = allList[position]
                    favoriteAdapter?.setSelectFavorite(favorite)
                    showSelected()
                }
                return@OnItemClickListener
            }
            // With three favorites, positions 1, 2 and 3 open allList[0], allList[1] and
            // allList[2], while position 0 (header) and position 4 (footer) are ignored.
            if (position != 0 && position < allList.size + 1) {
                val favorite = allList[position - 1]
                if (isSelectMode) {
                    favoriteAdapter?.setSelectFavorite(favorite)
                    showSelected()
                    return@OnItemClickListener
                }

                val message = favorite.getDataMessage()
                // Opens the favorite when it has no data message or when the image-receive
                // permission check does not block it.
                if (null == message || !FilePermissionManager.noPermissionImageReceive(message, true)) {
                    showFavoriteByType(activity, fragmentManager, favorite)
                }
            }
        }
        favoriteListView?.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            handleLongClick(position)
            true
        }

        searchBtn?.setOnClickListener{ v ->
            startActivity(FavoriteSearchDetailActivity.getIntent(activity))
        }

        sendFavoriet?.setOnClickListener{ v ->
            if (favoriteAdapter?.getSelectedList()!!.isNotEmpty()) {
                // Forwards every selected favorite; progress and results are reported through the
                // handler.
                multiForwardFavorite(activity!!, favoriteAdapter?.getSelectedList()!!, false, handler)
            }
        }

        delFavorite?.setOnClickListener{ v ->
            if (favoriteAdapter?.getSelectedList()!!.isNotEmpty()) {
                // Deletion works on favorite ids, so the selected favorites are reduced to their
                // ids before the confirmation dialog is shown.
                val delList: MutableList<String> = ArrayList()
                for (mine in favoriteAdapter?.getSelectedList()!!) {
                    delList.add(mine.favoriteId)
                }
                showDeleteFavTips(activity, delList, handler)
            }
        }
    }

    /**
     * Takes a header-inclusive position and does nothing in select mode, at the header, or beyond
     * the last favorite. Otherwise it opens the action popup for allList[position - 1] and passes
     * the handler so the chosen action comes back as a message.
     */
    private fun handleLongClick(position : Int) {
        if (position != 0 && position < allList.size + 1) {
            if (!isSelectMode) {
                val favorite = allList[position - 1]
                popupSelection(activity, childFragmentManager, favorite, handler)
            }
        }
    }

    private fun showSelected() {
        // Fills the selected-count format string with the current selection size, for example "3"
        // when three favorites are ticked.
        tvTiitle?.text = String.format(getString(R.string.selected_favorite_count), favoriteAdapter?.getSelectedList()?.size)
    }

    /**
     * Footer usage text is set only for users not on the whitelist. The remaining quota is the
     * domain limit minus the stored total cost: a limit of 500 and a cost of 120 show 380 left.
     * Nothing clamps the result, so a cost above the limit gives a negative number.
     */
    private fun showCost() {
        val whiteList = FavoriteShareInfo.getInstance().getFavWhiteList(activity)
        if (!whiteList) { //only show for non-whitelist user
            val favCost = FavoriteShareInfo.getInstance().getFavTotalCost(activity)
            val total = DomainSettingsManager.getInstance().getUserFavoriteLimit()
            val left = total - favCost
            footerViewView?.setFooterText(favCost, left)
        }
    }

    /**
     * true returns to the normal layout and false enters select mode. Either way the selection is
     * cleared first, so no choices carry over between sessions.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.getSelectedList()!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        if (normalStatus) {
            // The header is re-added only when none is attached, which keeps repeated calls from
            // adding it twice and restores position 0 as the header.
            if (favoriteListView?.headerViewsCount == 0) {
                favoriteListView?.addHeaderView(headerViewView)
            }
        } else {
            //delete header front
            favoriteListView?.removeHeaderView(headerViewView)
        }
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        searchBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        if (normalStatus) {
            backBtn?.setImageResource(R.mipmap.icon_back)
        } else {
            backBtn?.setImageResource(R.mipmap.icon_remove_back)
        }
        if (normalStatus) {
            tvTiitle?.setText(R.string.favorite)
        } else {
            showSelected()
        }

    }

    /**
     * An empty list shows the placeholder and clears the adapter instead of passing it an empty
     * list.
     */
    private fun showFavorites() {
        if (allList.isEmpty()) {
            noFavoriteView?.visibility = View.VISIBLE
            favoriteAdapter?.clearData()
        } else {
            noFavoriteView?.visibility = View.GONE
            favoriteAdapter?.setFavoritesList(allList)
        }
    }

    /**
     * Registers both receivers on the application context through LocalBroadcastManager; they are
     * registered from onViewCreated and unregistered in onDestroy.
     */
    private fun registerBroadcast() {
        val intentFilter = IntentFilter("ACTION_REFRESH_FAVORITE_LIST")
        LocalBroadcastManager.getInstance(activity?.applicationContext!!).registerReceiver(refreshListReceiver, intentFilter)

        val richTextIntentFilter = IntentFilter()
        richTextIntentFilter.addAction("ACTION_RICH_TEXT_CLICK")
        richTextIntentFilter.addAction("ACTION_RICH_TEXT_LONG_CLICK")
        LocalBroadcastManager.getInstance(activity?.applicationContext!!).registerReceiver(richTextClickReceiver, richTextIntentFilter)
    }


    private fun unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(activity?.applicationContext!!).unregisterReceiver(refreshListReceiver)
        LocalBroadcastManager.getInstance(activity?.applicationContext!!).unregisterReceiver(richTextClickReceiver)
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs it. Every
     * asynchronous result in this fragment arrives here, keyed by msg.what.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // refresh requested
                2, 1 -> {
                    if (isSelectMode) {
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.getSelectedList()?.clear()
                    }
                    // Any refresh first leaves select mode, then re-queries. The query result
                    // comes back to this same handler as message 3.
                    FavoriteManager.getInstance().queryFavorites(activity, this)
                }
                // query result
                3 -> {
                    // Empties the previous list object in place before the field switches to the
                    // new result list.
                    allList.clear()
                    allList = msg.obj as MutableList<Favorite>
                    if (!checkReceiveImageIng) {
                        checkReceiveImageIng = true
                        // The callback may run off the UI thread, so the visible update is posted
                        // back with runOnUiThread.
                        FilePermissionManager.checkReceiveImageForFavoriteMessagePermissionWorkThread(allList) {
                            activity?.runOnUiThread {
                                checkReceiveImageIng = false
                                showFavorites()
                            }
                        }
                    }
                }
                // delete a single favorite
                5 -> {
                    val oneFav = msg.obj as Favorite
                    // A single favorite is wrapped in a one-element id list so the same delete
                    // confirmation used for batch deletion can handle it.
                    val ids : MutableList<String> = ArrayList()
                    ids.add(oneFav.favoriteId)
                    showDeleteFavTips(activity, ids, this)
                }
                // enter batch select mode
                4 ->{
                    changeMoreViewToNormal(false)
                }
                // leave batch select mode
                6 ->{
                    changeMoreViewToNormal(true)
                }
                7 -> {
                    //show cost
                    showCost()
                }
            }
        }
    }

    private val refreshListReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Routes the refresh broadcast through message 1, so it behaves the same as a refresh
            // request from inside the fragment.
            handler.obtainMessage(1).sendToTarget()
        }
    }
    private val richTextClickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Rich-text item clicks arrive as broadcasts instead of list item clicks, so this
            // receiver repeats the open, select and popup logic of the list listeners.
            when (intent?.action) {
                "ACTION_RICH_TEXT_CLICK" -> {
                    if (!isSelectMode) {
                        val favorite = intent.getParcelableExtra<Favorite>("DATA_RICH_TEXT_CLICK")
                        showFavoriteByType(activity, fragmentManager, favorite!!)
                    } else if (headerViewView != null && !headerViewView!!.isShown) {
                        val favorite = intent.getParcelableExtra<Favorite>("DATA_RICH_TEXT_CLICK")
                        if (null != favorite) {
                            favoriteAdapter?.setSelectFavorite(favorite)
                        }
                        showSelected()
                    }
                }
                "ACTION_RICH_TEXT_LONG_CLICK" -> {
                    if (!isSelectMode) {
                        // Long clicks read the same extra key as plain clicks and open the popup
                        // only outside select mode.
                        val favorite = intent.getParcelableExtra<Favorite>("DATA_RICH_TEXT_CLICK")
                        popupSelection(activity, childFragmentManager, favorite!!, handler)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK triggers a re-query, and the query result lands in
        // handler message 3.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            FavoriteManager.getInstance().queryFavorites(activity, handler)
        }
    }


    override fun onDestroy() {
        unRegisterBroadcast()
        super.onDestroy()
    }
    /**
     * In select mode back only leaves that mode and returns false. Otherwise it finishes the host
     * activity and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            changeMoreViewToNormal(true)
            return false
        }
        hostActivity.finish()
        return true
    }

    override fun applySkin() {
        super.applySkin()
        refreshSkinUI()
    }

    /**
     * Returns early until the fragment is attached, because resources and context are needed
     * below. It builds the search icon from a skin icon-font glyph with a fallback mipmap, tinted
     * with the skin's primary icon color.
     */
    private fun refreshSkinUI() {
        if (!isAdded) return
        val searchImgDisplay = DisplayInfo(
            skinInconName = IconfontR.string.w6s_skin_c_secondary_text_icf_search,
            defaultResId = ComponentR.mipmap.icon_search_dark,
            iconWidth = resources.getDimension(SkinR.dimen.w6s_skin_c_secondary_text_icf_search)
        )
        searchImgDisplay.tintColorInt = SkinThemeResource.getColor(context!!, SkinR.color.skin_icf_primary)


        searchBtn?.let { ImageDisplayHelper.displayImage(it, searchImgDisplay) }
    }
}
