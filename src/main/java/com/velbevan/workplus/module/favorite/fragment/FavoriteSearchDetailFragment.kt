/*
 * Lets the user search their favorites by typed text and by a tag picked from a tag cloud, and
 * then open, forward or delete the results one at a time or in batch. Each keystroke goes to
 * search, which stores a fresh UUID in globalSearchKey and posts a SearchRunnable 200 ms later.
 * The runnable calls startSearch only if no later keystroke has replaced that key, and startSearch
 * applies an answer only while its key still matches. Tag taps and activity results call
 * startSearch with an empty key, which skips that check. Answers switch the screen between the
 * result list, the no-result layout and the tag cloud, while one Handler takes message codes from
 * the shared favorite helpers to reset multi-select and rerun the current search.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.velbevan.workplus.module.favorite.FavoriteTagLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.sendRefreshFavoriteListBroadcast
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.UUID

class FavoriteSearchDetailFragment : BackHandledFragment() {


    /**
     * Backing list for the result list. Item clicks index into it by position, so it must match
     * the adapter's contents. It is replaced by each non-empty answer and cleared in place on
     * empty answers or reset.
     */
    private var favoriteList: MutableList<Favorite> = mutableListOf()


    /**
     * 收藏集合适配
     */
    var favoriteAdapter: FavoritesAdapter? = null
        /**
         * Created in onViewCreated. Its selectedList holds the multi-select picks that the share
         * and delete buttons read.
         */
        private set


    /**
     * 列表 当前无收藏 layout
     */
    private var nothingView: View? = null


    /**
     * 全局搜索过滤
     */
    var globalSearchKey = ""
        /**
         * Token of the latest typed search. Each keystroke replaces it with a new UUID, so delayed
         * runnables and late answers for older text can tell they are stale. It stays empty until
         * the first typing.
         */
        private set

    /**
     * Text of the last search whose answer was kept. Tag taps, handler refreshes and activity
     * results search again with it, and changeNormalStatus resets it to "".
     */
    var globalSearchValue = ""

    /**
     * Tag name chosen in the tag cloud and passed to every query. listenImeDel resets the screen
     * only while it is non-empty.
     */
    private var globalSearchTag = ""


    private var searchView: View? = null

    private var backBtn: ImageView? = null

    private var editText: EditText? = null


    /**
     * 搜索的标签
     */
    private var searchTagView: TextView? = null

    /**
     * 清除搜索文本
     */
    var clearBtn: ImageView ?= null
        private set

    private var tvCancel: TextView? = null


    /**
     * 显示所有标签 Layout
     */
    private var myAllTagView: View? = null

    private var allTagsFlowLayout: TagFlowLayout? = null

    private var tvTagTitle: TextView? = null

    private var tagAdapter: TagAdapter<String>? = null


    private var searchLayout: View? = null

    /**
     * 搜索结果列表
     */
    private var resultListView: ListView? = null


    /**
     * 分享按钮
     */
    private var sendFavoriet: ImageButton? = null


    /**
     * 删除按钮
     */
    private var delFavorite: ImageButton? = null


    /**
     * 分享&删除所在布局
     */
    private var optLayout: View? = null


    /**
     * 是否处于多选状态
     */
    var isSelectMode = false
        private set


    /**
     * Holds only the most recently posted runnable, so onDestroy can remove just that one.
     * Runnables posted earlier stay queued and rely on the key check to do nothing.
     */
    private var searchRunnable: SearchRunnable? = null

    private val favoriteTagLoader = FavoriteTagLoaderManager()

    /**
     * Tag names in the order the loader returned them. Tag-tap positions index into this list.
     */
    private val allTagList = mutableListOf<String>()

    private var activity: Activity? = null


    /**
     * Handed to popupSelection, showDeleteFavTips and multiForwardFavorite so they can report
     * back. It also queues the delayed SearchRunnables, so they run on the same thread as these
     * messages.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Code 2 leaves multi-select, reruns the current search and broadcasts so other
                // favorite lists refresh too.
                2 -> {
                    //删除我的收藏
                    if (isSelectMode) {
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()
                    }
                    // With a non-empty globalSearchKey the answer is kept because the key still
                    // equals itself. With an empty key, as after a tag tap, the staleness check is
                    // skipped.
                    startSearch(globalSearchKey, globalSearchValue)
                    sendRefreshFavoriteListBroadcast(getActivity()!!)
                }

                // Code 4 enters multi-select: the batch bar appears, and the search layout and
                // back button are hidden.
                4 -> {
                    //单条收藏长按，多选
                    changeMoreViewToNormal(false)
                }
                // Code 5 expects msg.obj to be a Favorite. It wraps that favorite's id in a
                // one-item list and opens the delete prompt with this same handler.
                5 -> {
                    val favorite = msg.obj as Favorite
                    //删除指定收藏
                    val favoriteIdList = ArrayList<String>().apply {
                        add(favorite.getFavoriteId())
                    }
                    showDeleteFavTips(getActivity(), favoriteIdList, this)
                }
                // Code 6 reruns the current search, then returns to normal mode.
                6 -> {
                    startSearch(globalSearchKey, globalSearchValue)
                    changeMoreViewToNormal(true)
                }
            }
        }
    }

    /**
     * Replaces the reference only. The adapter sees the new list once showFavorites runs.
     */
    fun setFavoriteList(favoriteList: MutableList<Favorite>) {
        this.favoriteList = favoriteList
    }



    /**
     * Captures the key at post time. Example: typing "a" then "ab" within 200 ms posts runnables
     * with keys K1 and K2. When K1's runnable runs, globalSearchKey is K2, so only the "ab" search
     * is queried.
     */
    inner class SearchRunnable(private val searchKey: String, private val searchValue: String) : Runnable {
        override fun run() {
            if (globalSearchKey == searchKey) {
                // Empties the adapter before querying so old rows are not shown next to the new
                // answer.
                favoriteAdapter?.clearData()
                startSearch(searchKey, searchValue)
            }
        }
    }


    /**
     * Connects the LoaderManager to FavoriteTagLoader and passes each finished tag list to
     * initTagData.
     */
    inner class FavoriteTagLoaderManager : LoaderManager.LoaderCallbacks<MutableList<FavoriteTag>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<MutableList<FavoriteTag>> {
            return FavoriteTagLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<MutableList<FavoriteTag>>, data: MutableList<FavoriteTag>) {
            initTagData(data)
        }

        override fun onLoaderReset(loader: Loader<MutableList<FavoriteTag>>) {}
    }


    override fun onAttach(context: Activity) {
        super.onAttach(context)
        this.activity = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_text_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoriteAdapter = FavoritesAdapter(context!!)
        resultListView?.adapter = favoriteAdapter
        // Loader id 0. forceLoad starts the load right away instead of waiting for a start
        // trigger.
        loaderManager.initLoader(0, null, favoriteTagLoader).forceLoad()

        registerListener()

        // The keyboard is shown through a 100 ms post on the edit text rather than immediately.
        editText?.postDelayed({ AtworkUtil.showInput(mActivity, editText) }, 100L)

    }


    /**
     * Binds the title bar, result area, tag area and batch bar.
     */
    override fun findViews(v: View?) {
        //搜索
        searchView = v?.findViewById(R.id.favorite_text_search_titlebar)
        tvCancel = searchView?.findViewById(R.id.tv_cancel)
        tvCancel?.setText(R.string.cancel)
        backBtn = searchView?.findViewById(R.id.title_bar_chat_search_back)
        editText = searchView?.findViewById(R.id.title_bar_chat_search_key)
        searchTagView = searchView?.findViewById(R.id.favorite_search_tag_tv)

        clearBtn = searchView?.findViewById(R.id.iv_icon_clear)


        //搜索结果列表
        resultListView = v?.findViewById(R.id.searched_list)
        nothingView = v?.findViewById(R.id.layout_search_favorite_nothing)
        nothingView?.findViewById<ImageView>(R.id.nothing_img)
        nothingView?.findViewById<TextView>(R.id.tv_no_data)?.let {
            it.text = getString(R.string.search_favorite_no_result)
        }


        //所有标签
        myAllTagView = v?.findViewById(R.id.my_tag_layout)
        tvTagTitle = myAllTagView?.findViewById(R.id.tag_id_title)
        allTagsFlowLayout = myAllTagView?.findViewById(R.id.all_tags_layout)

        //scroll
        searchLayout = v?.findViewById(R.id.scroll_search_layout)

        //分享和删除按钮
        optLayout = v?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        // Forwarding is offered only when chatInitiative is enabled in the chat config.
        sendFavoriet?.visibility = if (AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)

    }

    fun registerListener() {
        //取消
        tvCancel?.setOnClickListener {
            onBackPressed()
        }
        //清除
        clearBtn?.setOnClickListener {
            // Clearing the text fires afterTextChanged with empty text, which only hides the
            // button. changeNormalStatus then drops the tag and results and shows the tag cloud
            // again.
            editText?.setText("")
            changeNormalStatus()
        }
        //列表背景点击
        resultListView?.setOnTouchListener { _, _ ->
            AtworkUtil.hideInput(getActivity(), editText)
            // Returns false so the list still scrolls and receives clicks; the listener only hides
            // the keyboard.
            false
        }
        //列表点击事件
        resultListView?.setOnItemClickListener { _, _, position, _ ->
            val favorite = favoriteList[position]
            if (isSelectMode) {
                favoriteAdapter?.setSelectFavorite(favorite)
            } else {
                val postTypeMessage = favorite.dataMessage
                // When noPermissionImageReceive returns true for the attached message, the tap
                // stops here.
                if (postTypeMessage != null && FilePermissionManager.noPermissionImageReceive(postTypeMessage, true)) {
                    return@setOnItemClickListener
                }
                showFavoriteByType(getActivity(), fragmentManager, favorite)
            }
        }
        //列表长点击事件
        resultListView?.setOnItemLongClickListener { _, _, position, _ ->
            if (!isSelectMode) {
                val favorite = favoriteList[position]
                popupSelection(getActivity(), childFragmentManager, favorite, handler)
            }
            return@setOnItemLongClickListener true
        }


        //编辑框焦点监听
        editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !StringUtils.isEmpty(editText?.text.toString())) {
                clearBtn?.visibility = View.VISIBLE
            } else {
                clearBtn?.visibility = View.GONE
            }
        }

        //编辑框内容监听
        editText?.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Empty text never starts a search. The shown results stay until the clear button
                // or a delete key resets them.
                if (!StringUtils.isEmpty(s.toString())) {
                    clearBtn?.visibility = View.VISIBLE
                    search(s.toString())
                } else {
                    clearBtn?.visibility = View.GONE
                }
            }
        })
        editText?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                // Returns false afterwards so the edit text still handles the key itself.
                listenImeDel()
            }
            false
        }

        //拦截touch 事件， 避免点击按钮之外的按钮
        optLayout?.setOnClickListener {
        }

        // Together with the empty click listener, this makes the batch bar swallow its own touches
        // so the list beneath never gets them.
        optLayout?.setOnLongClickListener {
            return@setOnLongClickListener true
        }

        sendFavoriet?.setOnClickListener {
            // Nothing happens while the selection is empty. The result of forwarding comes back
            // through the handler.
            if (!favoriteAdapter?.selectedList!!.isEmpty()) {
                multiForwardFavorite(getActivity()!!, favoriteAdapter?.selectedList!!, false, handler)
            }
        }

        delFavorite?.setOnClickListener {
            if (!favoriteAdapter?.selectedList!!.isEmpty()) {
                val favoriteIDs = mutableListOf<String>()
                for (favorite in favoriteAdapter?.selectedList!!) {
                    favoriteIDs.add(favorite.favoriteId)
                }
                showDeleteFavTips(getActivity(), favoriteIDs, handler)
            }
        }

    }


    /**
     * A delete key in an already empty field changes no text, so only this key listener sees it.
     * Example: tag "work" chosen, empty field, Del pressed: the tag is dropped and the tag cloud
     * shown.
     */
    private fun listenImeDel() {
        if (TextUtils.isEmpty(editText?.text.toString()) && !TextUtils.isEmpty(globalSearchTag)) {
            changeNormalStatus()
        }
    }

    /**
     * Debounces typing. Every call posts a runnable, and only the one whose key is still current
     * will query.
     */
    private fun search(searchValue: String) {
        // search by key word
        globalSearchKey = UUID.randomUUID().toString()
        searchRunnable = SearchRunnable(globalSearchKey, searchValue)
        handler.postDelayed(searchRunnable!!, 200L)
    }


    /**
     * Appends the loaded names to allTagList, then builds the tag adapter over that list.
     */
    private fun initTagData(data: MutableList<FavoriteTag>) {
        for (tag in data) {
            allTagList.add(tag.getTagName())
        }

        // The tag title is shown only when at least one tag exists.
        tvTagTitle?.visibility = if (allTagList.isEmpty().not()) View.VISIBLE else View.GONE

        tagAdapter = FavoriteTagAdapter(getActivity()!!, layoutInflater, allTagList, allTagsFlowLayout)
        allTagsFlowLayout?.adapter = tagAdapter
        allTagsFlowLayout?.setOnTagClickListener { _, position, _ ->
            globalSearchTag = allTagList[position]
            searchTagView?.text = globalSearchTag
            // Uses an empty key so the answer is kept whatever globalSearchKey holds, together
            // with the last kept search text.
            startSearch("", globalSearchValue)
            true
        }
    }

    /**
     * true returns to normal mode and false enters multi-select. The selection is cleared either
     * way, and the batch bar is shown exactly when the search layout and back button are hidden.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        searchLayout?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        backBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
    }

    private fun changeNormalStatus() {
        globalSearchValue = ""
        globalSearchTag = ""
        searchTagView?.text = ""

        // Clears in place, so the list last returned by a query is emptied too.
        favoriteList.clear()
        favoriteAdapter?.setFavoritesList(favoriteList)
        clearBtn?.visibility = View.GONE
        resultListView?.visibility = View.GONE
        nothingView?.visibility = View.GONE
        myAllTagView?.visibility = View.VISIBLE
    }


    /**
     * The view updates run inside the callback given to the permission check, once that check
     * invokes it.
     */
    internal fun showFavorites() {
        FilePermissionManager.checkReceiveImageForFavoriteMessagePermissionWorkThread(favoriteList) {
            favoriteAdapter?.setFavoritesList(favoriteList)
            resultListView?.visibility = View.VISIBLE
            nothingView?.visibility = View.GONE
            myAllTagView?.visibility = View.GONE
        }
    }

    internal fun showNoFavorites() {
        favoriteList.clear()
        favoriteAdapter?.setFavoritesList(favoriteList)
        resultListView?.visibility = View.GONE
        nothingView?.visibility = View.VISIBLE
        myAllTagView?.visibility = View.GONE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 with RESULT_OK reruns the search with an empty key, so the answer is always
        // kept, and broadcasts a refresh.
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            startSearch("", globalSearchValue)
            sendRefreshFavoriteListBroadcast(getActivity()!!)
        }
    }

    override fun onDestroy() {
        if (searchRunnable != null) {
            // Removes only the last posted runnable.
            handler.removeCallbacks(searchRunnable!!)
        }
        super.onDestroy()
    }

    /**
     * The first back press only leaves multi-select and returns false. Otherwise it hides the
     * keyboard, finishes the host activity and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            changeMoreViewToNormal(true)
            return false
        }
        AtworkUtil.hideInput(getActivity(), editText)
        activity?.finish()
        return true
    }



    /**
     * Results are applied only when the key returned by the query equals the key this call was
     * made with and, for a non-empty key, the current globalSearchKey. A slow answer for an older
     * key is dropped, and globalSearchValue is updated only for the answer that is kept.
     */
    private fun startSearch(searchKey: String, searchValue: String) {
        FavoriteManager.getInstance().queryFavorites(searchKey, searchValue, globalSearchTag, object : FavoriteRepository.OnQueryFavoritesListener{
            override fun onQueryResult(searchKeyK: String?, favorites: MutableList<Favorite>) {
                // Example: keys K1 then K2 are issued and K1's answer arrives late. searchKey K1
                // equals searchKeyK K1, but K1 differs from globalSearchKey K2, so the answer is
                // dropped.
                if (searchKey == searchKeyK && (searchKey.isEmpty() || searchKey == globalSearchKey)) {
                    globalSearchValue = searchValue
                    if (ListUtil.isEmpty(favorites)) {
                        showNoFavorites()
                    } else {
                        setFavoriteList(favorites)
                        showFavorites()
                    }
                }
            }

        })
    }

}
