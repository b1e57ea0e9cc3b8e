/*
 * Builds a sectioned list where the type of each ConversationTabItem decides whether it shows as a
 * title, an app or a doc row. getItemViewType turns the enum into 0, 1 or 2, and
 * onCreateDefViewHolder builds the matching holder subclass around a view made in code. convert
 * checks the holder's class to bind the row. Taps on app rows go to the listener set through
 * setClickAppBundleOrWidgetListener, together with an index that the app view supplies.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabAppItemView
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabDocItemView
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabTitleItemView
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItem
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItemType
import com.prirator.api.request.DocItemParams

class ConversationTabRvAdapter(private var dataList: MutableList<ConversationTabItem>) : BaseQuickAdapter<ConversationTabItem, BaseViewHolder>(-1, dataList) {

    /**
     * These three numbers connect getItemViewType to onCreateDefViewHolder, so they must stay
     * different from each other.
     */
    private val ITEM_TYPE_APP_ITEM = 1
    private var ITEM_TYPE_TITLE = 0
    private val ITEM_TYPE_DOC_ITEM = 2
    private var mClickListener : ClickAppBundleOrWidgetListener? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {


        // Any viewType other than 0, 1 or 2 gives null, and then the !! below throws.
        val baseViewHolder =  if(viewType == ITEM_TYPE_TITLE) {
            TitleItemVH(ConversationTabTitleItemView(context))
        }else if(viewType == ITEM_TYPE_APP_ITEM) {
            APPItemVH(ConversationTabAppItemView(context))
        }else if(viewType == ITEM_TYPE_DOC_ITEM) {
            // Every doc row gets default DocItemParams with adapterType "RecentUse".
            DocItemVH(ConversationTabDocItemView(context, null, DocItemParams.Builder().build().apply {
                adapterType = "RecentUse"
            }))
        }else {
            null
        }

        return baseViewHolder!!

    }

    override fun convert(helper: BaseViewHolder, item: ConversationTabItem) {
        if(helper is TitleItemVH) {
            helper.titleItemView.setContent(item)
        }else if(helper is APPItemVH) {
            // The lambda gets an Int from the app view and passes it on as index, along with the
            // bound item. If no listener is set, nothing happens.
            helper.appItemView.setContent(item) {
                mClickListener?.run {
                    this.clickAppBundleOrWidget(item, it)
                }
            }
        }else if(helper is DocItemVH) {
            // A DOC item must have a doc that is not null, or the !! throws. Doc rows are always
            // drawn unchecked and outside choose mode.
            helper.docItemView.setDocData(item.doc!!, isInChecked = false, isInChooseMode = false)
        }
    }

    class TitleItemVH(itemView: View): BaseViewHolder(itemView) {
        val titleItemView = itemView as ConversationTabTitleItemView
    }

    class APPItemVH(itemView: View): BaseViewHolder(itemView) {
        val appItemView = itemView as ConversationTabAppItemView
    }

    class DocItemVH(itemView: View) : BaseViewHolder(itemView){
        val docItemView = itemView as ConversationTabDocItemView;

    }

    /**
     * Reads dataList directly by position. As a when expression it must cover every
     * ConversationTabItemType value.
     */
    override fun getItemViewType(position: Int): Int {
        return when(dataList[position].type) {
            ConversationTabItemType.APP -> {
                ITEM_TYPE_APP_ITEM
            }
            ConversationTabItemType.DOC -> {
                ITEM_TYPE_DOC_ITEM
            }
            ConversationTabItemType.TITLE -> {
                ITEM_TYPE_TITLE
            }
        }
    }

    fun setClickAppBundleOrWidgetListener(listener: ClickAppBundleOrWidgetListener) {
        mClickListener = listener
    }

    /**
     * The index is whatever Int ConversationTabAppItemView passes to its click callback.
     */
    interface ClickAppBundleOrWidgetListener {
        fun clickAppBundleOrWidget(item : ConversationTabItem, index : Int)
    }
}
