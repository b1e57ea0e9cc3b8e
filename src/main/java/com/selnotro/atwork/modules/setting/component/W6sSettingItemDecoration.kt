/*
 * Adds a 10dp gap above the first item of each group in settingDistributeList, so the groups
 * appear separated in the RecyclerView; every other item gets no top offset.
 */
package com.selnotro.atwork.modules.setting.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.DensityUtil

class W6sSettingItemDecoration(
        private var settingList:List<Any?>,
        private var settingDistributeList:List<List<Any?>>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // An unknown position (-1) yields a null item.
        val position = parent.getChildAdapterPosition(view)
        //获取该子项
        val item = settingList.getOrNull(position)
        //获取该子项所在的群
        val itemGroup = settingDistributeList.find {
            it.contains(item)
        }
        //是否为群组第一个子项
        val firstSubItem = itemGroup?.indexOf(item)?.equals(0)
        // A null result, when no group contains the item, counts as not first.
        if(firstSubItem == true){
            outRect.top = DensityUtil.dip2px(10.0f)
        } else {
            outRect.top = 0
        }
    }
}
