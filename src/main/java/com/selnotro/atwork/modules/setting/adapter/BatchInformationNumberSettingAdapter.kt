/*
 * Shows a mixed list of do-not-disturb rows. Each InformationNumberApp is either a group title
 * row, when its oneClickType is one of the two one-click types, or an app content row.
 * getItemViewType picks the row kind from the shared list. onCreateDefViewHolder builds the
 * matching view in code, which is why the layout id passed to the base is -1. convert then binds
 * the row and sends switch, expand and one-click taps to the listener. That listener is optional,
 * and taps are ignored until setInformationNumberItemClickListener is called.
 */
package com.selnotro.atwork.modules.setting.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.component.WorkplusSwitchCompat
import com.selnotro.atwork.modules.setting.InformationNumberApp
import com.selnotro.atwork.modules.setting.InformationOneKeyType
import com.selnotro.atwork.modules.setting.component.InformationNumberContentItemView
import com.selnotro.atwork.modules.setting.component.InformationNumberTitleItemView

/**
 * 免打扰设置
 */
class BatchInformationNumberSettingAdapter(dataList: MutableList<InformationNumberApp>): BaseQuickAdapter<InformationNumberApp, BaseViewHolder>(-1, dataList) {

    /**
     * Keeps the same list object passed to the constructor, so getItemViewType reads the same rows
     * the base adapter binds.
     */
    private var dataList: List<InformationNumberApp> = ArrayList()

    private var itemClick: ItemInformationNumberClick? = null

    /**
     * View type codes: content rows use 0, and both title kinds (1 and 2) share the title view.
     */
    private val ITEM_TYPE_CONTENT = 0x0

    private val ITEM_TYPE_CLOSE_NOTIFY = 0x1

    private val ITEM_TYPE_START_NOTIFY = 0x2

    init {
        this.dataList = dataList
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // getItemViewType here returns only 0, 1 or 2. Any other type leaves this null and fails
        // on the !! below.
        var defViewHolder: BaseViewHolder? = null

        when(viewType) {
            ITEM_TYPE_CONTENT -> {
                defViewHolder = InformationNumberContentItemVH(InformationNumberContentItemView(context))
            }
            ITEM_TYPE_CLOSE_NOTIFY, ITEM_TYPE_START_NOTIFY -> {
                defViewHolder = InformationNumberTitleItemVH(InformationNumberTitleItemView(context))
            }
        }
        return defViewHolder!!
    }

    override fun convert(viewHelper: BaseViewHolder, item: InformationNumberApp) {
        if(viewHelper is InformationNumberContentItemVH) {
            viewHelper.informationNumberContentItemView.showView(item)
            // The click handler flips the switch itself and then reports the row's item to the
            // listener.
            viewHelper.informationNumberContentItemView.findViewById<WorkplusSwitchCompat>(R.id.notice_switch_btn).setOnClickNotPerformToggle {
                viewHelper.informationNumberContentItemView.findViewById<WorkplusSwitchCompat>(R.id.notice_switch_btn).toggle()
                itemClick?.onItemContentStatusSwitch(item)
            }
        }else if(viewHelper is InformationNumberTitleItemVH) {
            viewHelper.informationNumberTitleItemView.showTitleView(item)
            viewHelper.informationNumberTitleItemView.findViewById<LinearLayout>(R.id.ll_expand_status).setOnClickListener {
                // The flag is changed on the item in place before the listener is told, so it
                // receives the new state. For example, expanded true becomes false, and the
                // listener gets (false, item.notifyStatus).
                item.expandStatus = !item.expandStatus
                itemClick?.expandItemContent(item.expandStatus, item.notifyStatus)
            }
            viewHelper.informationNumberTitleItemView.findViewById<TextView>(R.id.tv_one_key_func).setOnClickListener {
                // For title rows this is ONE_CLICK_CLOSE_NOTIFY or ONE_CLICK_START_NOTIFY, because
                // only those values reach this view type.
                itemClick?.doOneKeyNotifyStatus(item.oneClickType)
            }
            // The drawable goes in the right-hand slot: a down arrow while expanded and the plain
            // gray arrow while collapsed. It only changes when the row is bound again.
            viewHelper.informationNumberTitleItemView.findViewById<TextView>(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context, if(item.expandStatus) R.mipmap.icon_arrow_down_gray else R.mipmap.icon_arrow_gray),null)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null or any other oneClickType makes the row an app content row.
        return when(dataList[position].oneClickType){
            InformationOneKeyType.ONE_CLICK_CLOSE_NOTIFY -> ITEM_TYPE_CLOSE_NOTIFY
            InformationOneKeyType.ONE_CLICK_START_NOTIFY -> ITEM_TYPE_START_NOTIFY
            else -> ITEM_TYPE_CONTENT
        }
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time.
     */
    fun setInformationNumberItemClickListener(itemClick: ItemInformationNumberClick) {
        this.itemClick = itemClick
    }
}
