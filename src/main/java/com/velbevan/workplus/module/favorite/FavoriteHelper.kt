package com.velbevan.workplus.module.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.w6s.model.favorite.Favorite

/** The favourites screens' handler messages: 4 enters select mode, 5 deletes the favourite in obj, 6 leaves select mode. */
private const val MSG_SELECT_MODE = 4
private const val MSG_DELETE_ONE = 5
private const val MSG_NORMAL_MODE = 6

/** Asked with this code, the tags screen makes the list query again when it answers OK. */
const val REQUEST_MODIFY_TAGS = 1000

/** Opens the favourite's detail. */
fun showFavoriteByType(activity: Activity?, fragmentManager: FragmentManager?, favorite: Favorite) {
    activity?.startActivity(FavoriteDetailActivity.getIntent(activity, favorite))
}

@JvmName("showFavoriteByTypeOf")
fun Activity?.showFavoriteByType(fragmentManager: FragmentManager?, favorite: Favorite) = showFavoriteByType(this, fragmentManager, favorite)

/** Asks before deleting the favourites of ids; handler hears the refresh once they are gone. */
fun showDeleteFavTips(activity: Activity?, ids: MutableList<String>, handler: Handler) {
    activity ?: return
    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setContent(R.string.delete_favorite_tips)
        .setClickBrightColorListener { FavoriteManager.getInstance().deleteFavorites(activity, ids, handler) }
        .show()
}

@JvmName("showDeleteFavTipsOf")
fun Activity?.showDeleteFavTips(ids: MutableList<String>, handler: Handler) = showDeleteFavTips(this, ids, handler)

/** The actions on one favourite: forward, edit its tags, delete it, or select several. */
fun popupSelection(activity: Activity?, fragmentManager: FragmentManager, favorite: Favorite, handler: Handler) {
    activity ?: return
    val actions = mutableListOf<Int>()
    if (AtworkConfig.CHAT_CONFIG.chatInitiative) actions.add(R.string.forwarding_item)
    actions.addAll(listOf(R.string.favorite_edit_tags, R.string.delete, R.string.favorite_multi_select))
    val dialog = W6sSelectDialogFragment()
    dialog.setData(CommonPopSelectData(actions.map { activity.getString(it) }))
        .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
            override fun onClick(position: Int, value: String) {
                dialog.dismiss()
                when (actions[position]) {
                    R.string.forwarding_item -> multiForwardFavorite(activity, listOf(favorite), false, handler)
                    R.string.favorite_edit_tags -> activity.startActivityForResult(FavoriteTagsActivity.getIntent(activity, favorite), REQUEST_MODIFY_TAGS)
                    R.string.delete -> handler.obtainMessage(MSG_DELETE_ONE, favorite).sendToTarget()
                    else -> handler.sendEmptyMessage(MSG_SELECT_MODE)
                }
            }
        })
        .show(fragmentManager, "favoritePopup")
}

@JvmName("popupSelectionOf")
fun Activity?.popupSelection(fragmentManager: FragmentManager, favorite: Favorite, handler: Handler) = popupSelection(this, fragmentManager, favorite, handler)

/** Sends the favourites' messages to chats the user picks (forwarded as the sender's when isForward), then leaves select mode. */
fun multiForwardFavorite(activity: Activity, favorites: List<Favorite>, isForward: Boolean, handler: Handler) {
    val action = TransferMessageControlAction().apply {
        sendMessageList = favorites.mapNotNull { it.dataMessage }
        sendMode = if (isForward) TransferMessageMode.FORWARD else TransferMessageMode.SEND
    }
    activity.startActivity(TransferMessageActivity.getIntent(activity, action))
    handler.sendEmptyMessage(MSG_NORMAL_MODE)
}

@JvmName("multiForwardFavoriteOf")
fun Activity.multiForwardFavorite(favorites: List<Favorite>, isForward: Boolean, handler: Handler) = multiForwardFavorite(this, favorites, isForward, handler)

/** Tells every open favourites list to load again. */
fun sendRefreshFavoriteListBroadcast(context: Context) {
    LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(Intent("ACTION_REFRESH_FAVORITE_LIST"))
}

@JvmName("sendRefreshFavoriteListBroadcastOf")
fun Context.sendRefreshFavoriteListBroadcast() = sendRefreshFavoriteListBroadcast(this)
