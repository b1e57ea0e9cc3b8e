/*
 * A singleton that shows a bottom-sheet dialog listing conversation tabs, either the top-level
 * tabs or one folder tab's children, where the user can reorder, remove, edit or add tabs.
 * showDialog stores the activity, session and parent id in shared fields, shows the dialog and
 * then, in a coroutine, loads the list, wraps the sort adapter for dragging and calls
 * updateFuncUIStatus and registerListener. The checkMore flag switches between browse mode and
 * edit mode. The hasMove flag records whether a drag changed the order, so the new order is sent
 * to ConversationTabManager only when the user saves after a move. Because this state lives on the
 * object, each showDialog call resets it and replaces the dialog reference.
 */
package com.selnotro.atwork.modules.conversationTab.component

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.recyclerview.RecyclerViewDragDropManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.queryAppBundle
import com.selnotro.atwork.modules.conversationTab.adapter.ConversationTabSortAdapter
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.modules.conversationTab.ui.activity.NewConversationTabActivity
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object ConversationTabBottomPopDialog {
    /**
     * Set by showDialog and read by every listener, so the handlers act on whichever dialog was
     * shown last.
     */
    var mDialog: Dialog? = null
        private set


    lateinit var mContext: FragmentActivity
    lateinit var mSession: Session
    /**
     * Id of the folder tab whose children are listed, or empty for the top level; passed on to
     * NewConversationTabActivity when adding or editing.
     */
    var parentId = ""
    /**
     * True in browse mode (close icon, edit label, add row visible) and false in edit mode (back
     * icon, save label); each showDialog starts in browse mode.
     */
    private var checkMore = true
    /**
     * Set only by onMoveItem when an item really changes position; it gates the sort request on
     * save.
     */
    private var hasMove = false

    /**
     * Returns right after show(); the list is filled later by the coroutine on the activity's
     * scope, so the RecyclerView starts out empty.
     */
    fun showDialog(context: FragmentActivity, session: Session, tab: Tab?): Dialog {
        mSession = session
        mContext = context
        checkMore = true
        parentId = tab?.id ?: ""

        // 是否拖动过(默认否)
        hasMove = false
        val dialog = Dialog(context, com.velbevan.workplus.ui.component.R.style.DialogTheme)
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_conversation_tab_edit, null))
        val window: Window? = dialog.window
        // 将内容置于底部
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        mDialog = dialog
        val rvConversationTab = dialog.findViewById<RecyclerView>(R.id.rv_tabs)
        context.getCoroutineScope().launch {
            val tabList = ArrayList<Tab>()
            // A non-null tab is treated as a folder and its children are listed; otherwise the
            // current tab configuration is fetched, and if that returns null the list stays empty.
            if (tab != null) {
                this@ConversationTabBottomPopDialog.parentId = tab.id!!
                tabList.addAll(tab.children)
            } else {
                ConversationTabManager.getCurrentConversationTabSuspend()?.let {
                    tabList.addAll(it.tabSettings.tabs.toMutableList())
                }
            }
            val adapter = ConversationTabSortAdapter(mContext, mSession, tabList)
            // The drag manager wraps the sort adapter; the wrapped adapter goes to the
            // RecyclerView and attachRecyclerView enables the drag gestures.
            val mRecyclerViewDragDropManager: RecyclerViewDragDropManager = RecyclerViewDragDropManager()
            val mWrappedAdapter: RecyclerView.Adapter<*> = mRecyclerViewDragDropManager.createWrappedAdapter(adapter)
            rvConversationTab.adapter = mWrappedAdapter
            mRecyclerViewDragDropManager.attachRecyclerView(rvConversationTab)

            adapter.notifyDataSetChanged()
            // Buttons are wired only after the adapter exists, because registerListener installs
            // the adapter's item callbacks.
            updateFuncUIStatus(tab != null)
            registerListener(adapter, tab != null)
        }

        return dialog
    }

    /**
     * Picks one of two fixed looks from checkMore: browse mode shows the add-tab row and an edit
     * label; edit mode hides that row, shows the placeholder and turns the label into save.
     */
    private fun updateFuncUIStatus(fromFolder: Boolean) {
        if (checkMore) {
            //更多
            mDialog?.findViewById<ImageView>(R.id.iv_close)?.let {
                it.setImageResource(R.mipmap.icon_remove_back)
            }

            mDialog?.findViewById<LinearLayout>(R.id.ll_add_tab)?.let {
                it.visibility = View.VISIBLE
            }
            mDialog?.findViewById<View>(R.id.view_placeholder)?.let {
                it.visibility = View.GONE
            }

            mDialog?.findViewById<TextView>(R.id.tv_edit)?.text = ctxApp.getString(R.string.edit)
        } else {
            // 完成
            mDialog?.findViewById<ImageView>(R.id.iv_close)?.let {
                it.setImageResource(R.mipmap.icon_back)
            }

            mDialog?.findViewById<LinearLayout>(R.id.ll_add_tab)?.let {
                it.visibility = View.GONE
            }
            mDialog?.findViewById<View>(R.id.view_placeholder)?.let {
                it.visibility = View.VISIBLE
            }

            mDialog?.findViewById<TextView>(R.id.tv_edit)?.text = ctxApp.getString(R.string.save)
        }
    }

    /**
     * Installs four handlers that share checkMore with updateFuncUIStatus; each button toggle also
     * calls adapter.setMode so the rows match the header.
     */
    fun registerListener(adapter: ConversationTabSortAdapter, fromFolder: Boolean) {
        mDialog?.findViewById<TextView>(R.id.tv_edit)?.setOnClickListener {
            if (checkMore) {
                checkMore = false
                updateFuncUIStatus(fromFolder)
            } else {
                // Save in edit mode closes the dialog and, only after a drag, sends the tab ids in
                // the adapter's current order, broadcasting REFRESH_CONVERSATION_TAB in the
                // callback.
                mDialog!!.dismiss()
                if (hasMove) {
                    val tabIds = ArrayList<String?>()
                    adapter.dataList.forEach {
                        tabIds.add(it.id)
                    }
                    ConversationTabManager.sortConversationTab(mContext, mSession, tabIds) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
                    }
                }
            }
            adapter.setMode(checkMore)
        }
        // In edit mode this returns to browse mode without sending the order; hasMove stays set
        // and the adapter keeps the reordered list.
        mDialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            if (checkMore) {
                mDialog!!.dismiss()
            } else {
                checkMore = true
                updateFuncUIStatus(fromFolder)
            }

            adapter.setMode(checkMore)
        }

        mDialog?.findViewById<TextView>(R.id.tv_add_tab)?.setOnClickListener {
            // At 40 or more tabs in total, a toast is shown and the dialog stays open.
            if (ConversationTabManager.totalConversationTabCount >= 40) {
                AtworkToast.showToast(ctxApp.getString(R.string.max_add_conversation_tab_tip))
                return@setOnClickListener
            }
            mDialog!!.dismiss()
            NewConversationTabActivity.startActivity(mContext, mSession, parentId, null, "")
        }

        adapter.setChildFuncListener(object : ConversationTabSortAdapter.OnChildFuncChangedListener {
            // Removes the dragged item and reinserts it at the target item's index, found before
            // removal. With [A,B,C] and a move from 0 to 2: A is removed to give [B,C], then
            // inserted at 2 to give [B,C,A]. A move from 2 to 0 gives [C,A,B].
            override fun onMoveItem(fromPosition: Int, toPosition: Int) {
                if (fromPosition == toPosition) {
                    return
                }
                hasMove = true
                val dragItem: Tab = adapter.dataList.get(fromPosition)
                val afterItem: Tab = adapter.dataList.get(toPosition)
                val afterIndex = adapter.dataList.indexOf(afterItem)
                adapter.dataList.remove(dragItem)
                if (afterIndex != -1) {
                    adapter.dataList.add(afterIndex, dragItem)
                }

                adapter.notifyDataSetChanged()
            }

            override fun onRemove(position: Int) {
                val selectTab: Tab = adapter.dataList.get(position)
                // The row is removed only inside the callback, once the server has removed the
                // tab, at the tab's position in the list when the callback runs.
                ConversationTabManager.removeConversationTab(mContext, mSession, selectTab.id) { removed ->
                    if (!removed) return@removeConversationTab
                    // The broadcast goes out even if the row is no longer in the local list.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))

                    val currentPosition = adapter.dataList.indexOf(selectTab)
                    if (currentPosition != -1) {
                        adapter.dataList.removeAt(currentPosition)
                        adapter.notifyItemRemoved(currentPosition)
                    }
                }

            }

            // The dialog closes first. An app tab takes app_id and entry_id from its settings, and
            // any missing key stays empty. It then queries the app bundle on IO for the current
            // org and opens the editor with the bundle's localized title. That title falls back to
            // tab.i18nTitle when the bundle is null or the query fails. Other tab types open the
            // editor with an empty title.
            override fun onEditTab(position: Int) {
                mDialog!!.dismiss()

                val tab: Tab = adapter.dataList.get(position)
                if (tab.type == "app") {
                    var appId = ""
                    var entryId = ""
                    tab.settings.forEach {
                        if (it.key == "app_id") {
                            appId = it.value
                        } else {
                            if (it.key == "entry_id") {
                                entryId = it.value
                            }
                        }
                    }
                    AppManager.getInstance().queryAppBundle(mContext, appId, entryId, PersonalShareInfo.getInstance().getCurrentOrg(mContext)).flowOn(Dispatchers.IO).onEach {
                        val appName = tab.i18nTitle
                        val title = if (it != null) it.getTitleI18n(mContext) else appName
                        NewConversationTabActivity.startActivity(mContext, mSession, parentId, tab, title)
                    }.catch {
                        NewConversationTabActivity.startActivity(mContext, mSession, parentId, tab, tab.i18nTitle)

                    }.launchIn(mContext.getCoroutineScope())
                } else {
                    NewConversationTabActivity.startActivity(mContext, mSession, parentId, tab, "")
                }

            }
        })
    }
}
