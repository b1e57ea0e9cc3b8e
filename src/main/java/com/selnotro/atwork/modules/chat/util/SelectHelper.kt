/*
 * Runs text selection on chat message views and the pop-up menus tied to it, holding all state in
 * one singleton object. prepare or prepareAndStart first tears down any earlier SelectWorker, then
 * builds a new one from a SelectBuilder and subscribes to its events. A selection event opens a
 * TextSelectPopUpView, and picking an item there ends in textSelectItemClickEvent, which copies,
 * selects all, forwards or favorites the selected text. A separate AllSelectPopUpView serves
 * whole-message menus. startSelect, resetSelect and selectAll do nothing until prepare has run.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.resources.R
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.ConversationMenuEntity
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.chat.component.recyclerView.AllSelectPopUpView
import com.selnotro.atwork.modules.chat.component.recyclerView.TextSelectPopUpView
import com.selnotro.atwork.modules.chat.data.AnchorView
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.utils.selecttext.OnSelectListener
import com.selnotro.atwork.utils.selecttext.SelectBuilder
import com.selnotro.atwork.utils.selecttext.SelectWorker
import com.selnotro.atwork.utils.selecttext.SelectionInfo

object SelectHelper {

    /**
     * Stays null until prepare and again after destroy, so every method that calls it through ?.
     * quietly does nothing in between.
     */
    private var selectWorker: SelectWorker? = null

    /**
     * Only onScrolling and onSelectAllPopShow reach this external listener, because prepare
     * handles the two dismiss events and onSelectPopShow itself.
     */
    private var onSelectListener: OnSelectListener? = null

    private var allSelectPopUpView: AllSelectPopUpView? = null
    private var textSelectPopUpView: TextSelectPopUpView? = null

    /**
     * Copied from the builder in prepare. When it is null, showSelectTextPopUp drops the favorite
     * item, and otherwise it is the session given to addFavorite.
     */
    private var session: Session? = null

    private var originalMessage: ChatPostMessage? = null

    /**
     * Set only by createSelectAllPopUp and handed to every TextSelectPopUpView, so a text pop-up
     * gets whatever session the last whole-message pop-up stored, or null if none has been
     * created.
     */
    private var mSession: Session? = null

    /**
     * Debounced reset that runs on the main looper. resetOnScreenTouch schedules it and
     * removeResetOnScroll cancels it.
     */
    private val resetRunnable = Runnable { resetAll() }

    private val handler = Handler(Looper.getMainLooper())

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.onSelectListener = onSelectListener
    }

    fun startSelect() {
        selectWorker?.startSelect()
    }

    fun resetSelect() {
        selectWorker?.resetSelect()
    }

    fun selectAll() {
        selectWorker?.selectAll()
    }

    fun isSelectShowing(): Boolean {
        return selectWorker?.isSelectShowing() ?: false
    }

    /**
     * Clears the worker and the text pop-up but leaves allSelectPopUpView alone; resetAll is the
     * call that clears both.
     */
    fun destroy() {
        selectWorker?.destroy()
        selectWorker = null
        textSelectPopRecyclerItemClickListener = null
        dismissTextSelectPop()
        textSelectPopUpView = null
    }

    /**
     * Calling destroy first keeps at most one worker alive. Both colours are set on the builder
     * before build so the worker is created with them, and they resolve through the context of the
     * builder's mTextView.
     */
    fun prepare(activity: FragmentActivity, builder: SelectBuilder, showReactionEmoji: Boolean, showReactionEmojiDirectly: Boolean) {
        destroy()
        this.selectWorker = builder
            .apply {
                setCursorHandleColor(ContextCompat.getColor(mTextView.context, R.color.select_cursor_color))
                setSelectedColor(ContextCompat.getColor(mTextView.context, R.color.select_text_background_color))
            }
            .build()


        this.session = builder.mSession

        // The !! holds because selectWorker was assigned from build just above.
        selectWorker!!.setSelectListener(object : OnSelectListener {
            override fun onScrolling(scrollShow: Boolean) {
                onSelectListener?.onScrolling(scrollShow)
            }

            override fun onSelectAllPopShow(anchor: TextView, selectionInfo: SelectionInfo) {
                onSelectListener?.onSelectAllPopShow(anchor, selectionInfo)
            }

            // Dismisses this helper's own whole-message pop-up instead of forwarding the event to
            // onSelectListener.
            override fun onSelectAllPopDismiss() {
                dismissAllSelectPop()
            }

            // The activity and both reaction flags are captured here, so every text pop-up this
            // worker opens reuses the values given to prepare.
            override fun onSelectPopShow(anchor: TextView, selectionInfo: SelectionInfo) {
                showSelectTextPopUp(activity, anchor, selectionInfo, showReactionEmoji, showReactionEmojiDirectly)
            }

            override fun onSelectPopDismiss() {
                dismissTextSelectPop()
            }
        })
    }

    fun prepareAndStart(activity: FragmentActivity, builder: SelectBuilder, showReactionEmoji: Boolean, showReactionEmojiDirectly: Boolean) {
        prepare(activity, builder, showReactionEmoji, showReactionEmojiDirectly)

        startSelect()
    }

    /*所有选择队列*/
    internal var allSelectPopDismissingListener: AllSelectPopUpView.OnDismissingListener? = null
    /**
     * The wrappers set up in createSelectAllPopUp read this field when an event fires, so
     * replacing it also redirects a pop-up that is already built.
     */
    internal var allSelectPopRecyclerItemClickListener: AllSelectPopUpView.OnRecyclerItemClickListener? = null

    fun setAllSelectPopDismissingListener(dismissingListener: AllSelectPopUpView.OnDismissingListener?) {
        this.allSelectPopDismissingListener = dismissingListener
    }

    fun setAllSelectPopRecyclerItemClickListener(onRecyclerItemClickListener: AllSelectPopUpView.OnRecyclerItemClickListener) {
        this.allSelectPopRecyclerItemClickListener = onRecyclerItemClickListener
    }

    fun dismissAllSelectPop() {
        allSelectPopUpView?.dismiss()
    }

    /**
     * Dismisses any earlier whole-message pop-up, stores the session, then builds the new pop-up
     * inside anchorView.contentRootView. The !! throws if that view is null. setPopUpForText is
     * true only when the anchor has a canSelectView.
     */
    fun createSelectAllPopUp(
        context: Context,
        chatPostMessage: ChatPostMessage,
        items: Array<out String>,
        anchorView: AnchorView,
        showReactionEmoji: Boolean,
        showReactionEmojiDirectly: Boolean,
        session: Session
    ) {
        dismissAllSelectPop()
        mSession = session

        anchorView.run {
            val parentView = contentRootView!!
            allSelectPopUpView = AllSelectPopUpView(context, null, parentView, showReactionEmoji, showReactionEmojiDirectly).apply {
                setItemClickListener(object: AllSelectPopUpView.OnRecyclerItemClickListener {
                    override fun onItemClick(value: ConversationMenuEntity?) {
                        allSelectPopRecyclerItemClickListener?.onItemClick(value)
                    }

                    override fun onEmojiSelected(reactionEmoji: String?) {
                        allSelectPopRecyclerItemClickListener?.onEmojiSelected(reactionEmoji)
                    }
                })

                setDismissListener(object : AllSelectPopUpView.OnDismissingListener {
                    override fun dismissing(deliveryId: String) {
                        allSelectPopDismissingListener?.dismissing(deliveryId)
                    }
                })
                setDeliveryId(chatPostMessage.deliveryId)
                setItems(items.toList(), mSession!!)
                setPopUpForText(canSelectView != null)
            }
            // The 50 ms delayed lambda reads the field when it runs, so it shows whichever pop-up
            // is current at that moment, or nothing if resetAll cleared it in between.
            parentView.postDelayed({ allSelectPopUpView?.show() }, 50)
        }
    }

    /*文字选择队列*/
    internal var textSelectPopRecyclerItemClickListener: TextSelectPopUpView.OnRecyclerItemClickListener? = null

    fun setTextSelectPopRecyclerItemClickListener(onRecyclerItemClickListener: TextSelectPopUpView.OnRecyclerItemClickListener) {
        this.textSelectPopRecyclerItemClickListener = onRecyclerItemClickListener
    }

    fun dismissTextSelectPop() {
        textSelectPopUpView?.dismiss()
    }

    fun showSelectTextPopUp(
        context: FragmentActivity, 
        anchorView: TextView, 
        selectionInfo: SelectionInfo, 
        showReactionEmoji: Boolean, 
        showReactionEmojiDirectly: Boolean
    ) {
        // A selection with no content ends here and opens no pop-up.
        val selectText = selectionInfo.mSelectionContent?.toString() ?: return

            var itemList = MessageItemPopUpHelp.getTextSelectPopItems()
            // Special messages take a whole different list instead of a change to the normal one.
            if (selectionInfo.mSpecialMessage) {
                itemList = MessageItemPopUpHelp.getSpecialTextSelectPopItems()
            }
            if (session == null) {
                // Arrays have a fixed size, so the list is copied into a mutable list and back.
                // remove drops only the first FAVORITE_ITEM entry.
                itemList = itemList.toMutableList().apply {
                    remove(MessageItemPopUpHelp.FAVORITE_ITEM)
                }.toList().toTypedArray()
            }

            // Clicking an item clears the selection first and then runs the action on the text
            // captured above. Emoji picks from this pop-up are ignored.
            setTextSelectPopRecyclerItemClickListener(object : TextSelectPopUpView.OnRecyclerItemClickListener {
                override fun onItemClick(value: ConversationMenuEntity?) {
                    resetSelect()
                    textSelectItemClickEvent(context, value, selectText)
                }
                override fun onEmojiSelected(reactionEmoji: String?) {
                }
            })

            createSelectTextPopUp(context, itemList, anchorView, selectionInfo, showReactionEmoji, showReactionEmojiDirectly)

    }

    fun createSelectTextPopUp(
        context: Context,
        items: Array<out String>,
        anchorView: TextView,
        selectionInfo: SelectionInfo,
        showReactionEmoji: Boolean,
        showReactionEmojiDirectly: Boolean
    ) {
        // Closes the previous text pop-up so only one is ever shown.
        dismissTextSelectPop()

        anchorView.apply {
            textSelectPopUpView = TextSelectPopUpView(context, null, anchorView, selectionInfo, showReactionEmoji, showReactionEmojiDirectly, mSession).apply {
                setItemClickListener(object: TextSelectPopUpView.OnRecyclerItemClickListener {
                    override fun onItemClick(value: ConversationMenuEntity?) {
                        textSelectPopRecyclerItemClickListener?.onItemClick(value)
                    }
                    override fun onEmojiSelected(reactionEmoji: String?) {
                        textSelectPopRecyclerItemClickListener?.onEmojiSelected(reactionEmoji)
                    }
                })
                setItems(items.toList())
            }
            // Shown after a 50 ms delay through the anchor view, and the lambda reads the field at
            // run time, as in createSelectAllPopUp.
            anchorView.postDelayed({ textSelectPopUpView?.show() }, 50)
        }
    }

    /**
     * Dismisses both pop-ups, then destroy disposes of the worker and drops the text pop-up and
     * its click listener.
     */
    fun resetAll() {
        dismissAllSelectPop()
        allSelectPopUpView = null
        dismissTextSelectPop()
        destroy()
    }

    fun removeResetOnScroll() {
        handler.removeCallbacks(resetRunnable)
    }

    /**
     * Each touch cancels the pending reset and posts it again, so resetAll runs 150 ms after the
     * last touch. For example, touches at 0 and 100 ms reset at 250 ms, unless removeResetOnScroll
     * runs before then.
     */
    fun resetOnScreenTouch() {
        handler.removeCallbacks(resetRunnable)
        handler.postDelayed(resetRunnable, 150)

    }

    /**
     * Checks go in a fixed order. A null value or content does nothing, and a widget is handed to
     * AppExtensionManager and wins over content. After that, content is matched against the item
     * constants, and content that matches none of them has no effect.
     */
    internal fun textSelectItemClickEvent(context: FragmentActivity, value: ConversationMenuEntity?, selectText: String) {
        if ((value == null)) {
            return
        }

        val content = value.content?: return


        value.widget?.run {
            AppExtensionManager.handleWidgetItemClick(context, this)
            return
        }

        if(MessageItemPopUpHelp.COPY_ITEM == content){
            // Replaces the primary clip with the selected text as plain text, then shows a
            // confirmation toast.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("newPlainTextLabel", selectText)
            cmb.setPrimaryClip(clipData)
            AtworkToast.showToast(context.getString(com.selnotro.atwork.R.string.copied))

        }else if (MessageItemPopUpHelp.SELECT_ALL_ITEM == content) {
            selectAll()
        }else if (MessageItemPopUpHelp.FORWARDING_ITEM == content) {
            // Wraps the selected text as a single new message and opens TransferMessageActivity in
            // SEND mode.
            val transferList = arrayListOf<ChatPostMessage>()
            buildTextChatMessage(context, selectText).let {
                transferList.add(it)
            }
            val transferControlAction = TransferMessageControlAction().apply {
                sendMessageList = transferList
                sendMode = TransferMessageMode.SEND
            }

            TransferMessageActivity.getIntent(context, transferControlAction).run {
                context.startActivity(this)
            }
        }else if (MessageItemPopUpHelp.FAVORITE_ITEM == content) {
            // Only reachable when session is non-null, because showSelectTextPopUp removes
            // FAVORITE_ITEM from the menu when session is null.
            val chatMessage = buildTextChatMessage(context, selectText)
            FavoriteManager.getInstance().addFavorite(context, session, chatMessage, null)
        }
    }

    /**
     * Builds a new outgoing text message marked as sent by this user and still sending. The sender
     * fields are copied from originalMessage only when it is set, and otherwise they keep
     * TextChatMessage's defaults.
     */
    private fun buildTextChatMessage(context: Context, selectText: String): TextChatMessage {
        return TextChatMessage().run {
            text = selectText
            mBodyType = BodyType.Text
            chatSendType = ChatSendType.SENDER
            chatStatus = ChatStatus.Sending
            originalMessage?.let {
                from = it.from
                mFromDomain = it.mFromDomain
                mFromType = it.mFromType
                mMyName = it.mMyName
            }
            this
        }
    }
}
