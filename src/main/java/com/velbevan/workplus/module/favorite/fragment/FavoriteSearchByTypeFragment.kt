/*
 * Lists the saved favorites of one FavoriteType and lets the user open, forward or delete them.
 * initData reads the type from the arguments, sets the title, attaches the adapter and starts the
 * loader. Loader results and handler message 3 both pass through a file-permission check and then
 * reach showContent, which filters them into favoriteList and gives that list to the adapter.
 * isSelectMode is shared state: changeMoreViewToNormal switches between the title bar and the
 * batch bar, and item clicks then either toggle a selection or open the favorite. The handler goes
 * to the popup, forward and delete helpers and to FavoriteManager, and its message codes drive
 * reloads, delete prompts and mode changes.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.velbevan.workplus.module.favorite.FavoriteSearchLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.sendRefreshFavoriteListBroadcast
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoriteSearchByTypeFragment : BackHandledFragment() {

    private var searchedList: ListView? = null
    private var nothingView: View? = null
    private var nothingTv: TextView? = null
    private var tvCancel: TextView? = null

    private var backBtn: ImageView? = null

    private var titleTv: TextView? = null



    private var optLayout: View? = null
    private var sendFavoriet: ImageButton? = null
    private var delFavorite: ImageButton? = null


    /**
     * True while the batch bar is shown; in that mode item clicks toggle selection and long clicks
     * open nothing.
     */
    var isSelectMode: Boolean = false
        private set
    /**
     * List positions from the item listeners index this list, so it must hold the same items, in
     * the same order, that were last given to the adapter.
     */
    var favoriteList: MutableList<Favorite> = mutableListOf()
        private set
    var favoriteAdapter: FavoritesAdapter? = null
        private set


    private val favoriteSearchLoader = SearchByTypeLoader()


    /**
     * Kept from onAttach so that onBackPressed can finish the host.
     */
    private var attachedActivity: Activity? = null
    /**
     * Null until initData reads it from the arguments; the loader and research both query by it.
     */
    var favoriteType: FavoriteType? = null
        private set

    /**
     * Builds a FavoriteSearchLoader for the current favoriteType and sends each non-null result
     * through the permission check into showContent.
     */
    inner class SearchByTypeLoader : LoaderManager.LoaderCallbacks<List<Favorite>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>> {
            // context!! requires the fragment to be attached when the loader is created.
            return FavoriteSearchLoader(context!!, favoriteType) as Loader<List<Favorite>>
        }

        override fun onLoadFinished(loader: Loader<List<Favorite>>, data: List<Favorite>?) {
            // A null result is ignored, so the list on screen stays as it was.
            data?.run {
                FilePermissionManager.checkReceiveImageForFavoriteMessagePermissionWorkThread(this) {
                    showContent(data)
                }
            }
        }

        override fun onLoaderReset(loader: Loader<List<Favorite>>) {

        }

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                // Code 3 carries a favorite list in obj and is handled like a loader result.
                3 -> {
                    var data = msg.obj as MutableList<Favorite>

                    FilePermissionManager.checkReceiveImageForFavoriteMessagePermissionWorkThread(data) {
                        showContent(data)
                    }


                }

                // Code 2 empties the list, leaves select mode and clears the selection, queries
                // again by type and asks the activity to broadcast a list refresh.
                2 -> {
                    favoriteList.clear()
                    if (isSelectMode) {
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()
                    }
                    research()
                    activity!!.sendRefreshFavoriteListBroadcast()
                }

                // Code 5 carries one Favorite and opens the delete prompt for its id alone,
                // passing this handler on.
                5 -> {
                    // single favorite del
                    val favorite = msg.obj as Favorite
                    val delIds = mutableListOf<String>().apply {
                        add(favorite.favoriteId)
                    }
                    activity.showDeleteFavTips(delIds, this)
                }

                // Code 4 enters select mode and code 6 returns to normal mode.
                4 -> changeMoreViewToNormal(false)

                6 -> changeMoreViewToNormal(true)

            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_type_search_fragment, container, false)
    }


    override fun findViews(view: View?) {
        searchedList = view?.findViewById(R.id.searched_list)
        nothingView = view?.findViewById(R.id.layout_no_favorite)
        nothingTv = nothingView?.findViewById(R.id.tv_no_data)
        nothingTv?.text = getString(R.string.no_favorites)

        backBtn = view?.findViewById(R.id.title_bar_common_back)
        titleTv = view?.findViewById(R.id.title_bar_common_title)

        tvCancel = view?.findViewById(R.id.title_bar_common_left_title)
        tvCancel?.setText(R.string.cancel)

        optLayout = view?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        // The share button is only shown when the chat config allows starting chats.
        sendFavoriet?.visibility = if (AtworkConfig.CHAT_CONFIG.chatInitiative) View.VISIBLE else View.GONE
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }


    private fun initData() {
        // The cast is non-null, so a missing argument makes it fail here.
        favoriteType = arguments?.get("ARGUMENT_FAVORITE_TYPE") as FavoriteType
        when(favoriteType!!) {
            FavoriteType.LINK -> titleTv?.text = getString(R.string.message_type_link)
            // Video and image favorites share one title.
            FavoriteType.VIDEO, FavoriteType.IMAGE -> titleTv?.text = getString(R.string.favorite_image_and_video)
            FavoriteType.TEXT -> titleTv?.text = getString(R.string.common_text)
            FavoriteType.CHAT_RECODE -> titleTv?.text= getString(R.string.session_multipart_chat)
            FavoriteType.VOICE -> titleTv?.text = getString(R.string.audio3)
            FavoriteType.FILE -> titleTv?.text = getString(R.string.file)
            FavoriteType.OTHER -> titleTv?.text = getString(R.string.others)

        }
        favoriteAdapter = FavoritesAdapter(context!!)
        searchedList?.adapter = favoriteAdapter
        // forceLoad starts a load at once instead of relying on the loader to start itself.
        loaderManager.initLoader(0, null, favoriteSearchLoader).forceLoad()
    }


    private fun registerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }

        searchedList?.setOnItemClickListener { _, _, i, _ ->
            val favorite = favoriteList[i]
            if (isSelectMode) {
                favoriteAdapter?.setSelectFavorite(favorite)
                return@setOnItemClickListener
            }

            val dataMessage = favorite.dataMessage
            // A message whose received image is not permitted stops the click here, before
            // anything opens.
            if (dataMessage != null && FilePermissionManager.noPermissionImageReceive(dataMessage, true)) {
                return@setOnItemClickListener
            }

            activity.showFavoriteByType(fragmentManager, favorite)
        }

        // Always returns true, which consumes the long press so no click follows it.
        searchedList?.setOnItemLongClickListener { _, _, i, _ ->
            if (!isSelectMode) {
                val favorite = favoriteList[i]
                activity.popupSelection(childFragmentManager, favorite, handler)
            }

            return@setOnItemLongClickListener true
        }


        //防止穿透点击
        optLayout?.setOnClickListener {  }

        // Consumes long presses on the batch bar as well.
        optLayout?.setOnLongClickListener { true }


        sendFavoriet?.setOnClickListener {

            // An empty selection does nothing; the !! throws if there is no adapter.
            if (favoriteAdapter?.selectedList!!.isEmpty()) {
                return@setOnClickListener
            }
            activity!!.multiForwardFavorite(favoriteAdapter?.selectedList!!, false, handler)
        }

        delFavorite?.setOnClickListener {
            if (favoriteAdapter?.selectedList!!.isEmpty()) {
                return@setOnClickListener
            }

            // The dialog takes ids, so the selected favorites are reduced to their favoriteId
            // values.
            val delIds = mutableListOf<String>().apply {
                for (item in favoriteAdapter?.selectedList!!) {
                    add(item.favoriteId)
                }
            }
            activity.showDeleteFavTips(delIds, handler)
        }

        tvCancel?.setOnClickListener {
            changeMoreViewToNormal(true)
        }
    }



    /**
     * true gives normal mode (back and title shown, cancel and batch bar hidden); false gives
     * select mode with the reverse. The selection is cleared either way.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        tvCancel?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE

        backBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        titleTv?.visibility = if (normalStatus) View.VISIBLE else View.GONE
    }





    /**
     * Results come back through the handler, not the loader.
     */
    private fun research() {
        FavoriteManager.getInstance().queryFavoriteByType(activity, favoriteType, handler)
    }


    /**
     * 工作线程
     */
    private fun showContent(data: List<Favorite>?) {
        // Both an empty input and an empty result after filtering show the empty view.
        if (ListUtil.isEmpty(data)) {
            showNoFavorite()
            return
        }

        filterFavorite(data)
        if (ListUtil.isEmpty(favoriteList)) {
            showNoFavorite()
            return
        }

        searchedList?.visibility = View.VISIBLE
        nothingView?.visibility = View.GONE
        // The adapter receives favoriteList itself, which is why the item listeners can index it.
        favoriteAdapter?.setFavoritesList(favoriteList)
    }


    /**
     * OTHER keeps references, location shares and rich text; LINK keeps shares that are not
     * location. For example, [reference, location share, web share, rich text] gives three items
     * for OTHER and one for LINK. The shareType check ignores case.
     */
    private fun filterFavorite(data: List<Favorite>?) {
        if (FavoriteType.OTHER == favoriteType) {
            favoriteList.clear()
            data?.run {
                for (item in this) {
                    if (item.dataMessage is ReferenceMessage)  {
                        favoriteList.add(item)
                    } else if (item.dataMessage is ShareChatMessage) {
                        if (ShareChatMessage.ShareType.Loc.toString().equals((item.dataMessage as ShareChatMessage).shareType, true)) {
                            favoriteList.add(item)
                        }
                    }
                    else if (item.dataMessage is RichTextChatMessage) {
                        favoriteList.add(item)
                    }
                }
            }
        } else if (FavoriteType.LINK == favoriteType) {
            favoriteList.clear()
            data?.run {
                for (item in this) {
                    if (item.dataMessage is ShareChatMessage && !ShareChatMessage.ShareType.Loc.toString().equals((item.dataMessage as ShareChatMessage).shareType, true)) {
                        favoriteList.add(item)
                    }
                }
            }
        } else {
            // Every other type uses the given list as it is, so favoriteList becomes that same
            // object, and the cast needs a mutable list at runtime.
            favoriteList = data as MutableList<Favorite>
        }
    }



    private fun showNoFavorite() {
        searchedList?.visibility = View.GONE
        nothingView?.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 1000 with RESULT_OK reloads the list and broadcasts a refresh; other
        // results are ignored.
        if (requestCode == 1000 &&
                resultCode == Activity.RESULT_OK) {
            research()
            activity!!.sendRefreshFavoriteListBroadcast()
        }
    }


     /**
      * In select mode a back press only leaves that mode and returns false; otherwise it finishes
      * the host activity and returns true.
      */
     override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            changeMoreViewToNormal(true)
            return false
        }

        attachedActivity?.finish()
        return true
    }


    companion object {


    }
}
