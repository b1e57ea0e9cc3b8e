package com.selnotro.atwork.modules.app.util

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.util.getPositionByIdentifier
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView

/**
 * Material Drawer Slider View 扩展函数
 */

/**
 * 根据drawer item获取其位置
 */
fun MaterialDrawerSliderView.getPosition(drawerItem: IDrawerItem<*>): Int {
    return getPosition(drawerItem.identifier)
}

/**
 * 根据item identifier获取其位置
 */
fun MaterialDrawerSliderView.getPosition(identifier: Long): Int {
    return getPositionByIdentifier(identifier)
}

/**
 * 更新指定的drawer item
 * 会自动查找该item的位置并进行更新
 */
fun MaterialDrawerSliderView.updateItem(drawerItem: IDrawerItem<*>) {
    // The position is looked up by identifier, so the replacement item must carry the same
    // identifier as the item it replaces.
    val position = getPosition(drawerItem)
    updateItemAtPosition(drawerItem, position)
}

/**
 * 在指定位置更新drawer item
 */
fun MaterialDrawerSliderView.updateItemAtPosition(drawerItem: IDrawerItem<*>, position: Int) {
    // If the adapter has no item at this position, nothing is changed.
    if (checkDrawerItem(position, false)) {
        itemAdapter.set(position, drawerItem)
    }
}

/**
 * 检查指定位置的drawer item是否存在
 * @param position 要检查的位置
 * @param includeOffset 未使用
 * @return 该位置存在item时返回true
 */
fun MaterialDrawerSliderView.checkDrawerItem(position: Int, includeOffset: Boolean): Boolean {
    val existingItem = adapter.getItem(position)
    return existingItem != null
}
