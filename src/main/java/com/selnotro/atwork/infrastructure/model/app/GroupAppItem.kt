package com.selnotro.atwork.infrastructure.model.app

/** A row of the grouped app list: a group title (type 0) or the apps of that group (type 1). */
class GroupAppItem(
    var title: String = "",
    var type: Int = TYPE_TITLE,
    var appBundles: MutableList<AppBundles> = mutableListOf(),
) {
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_APPS = 1
    }
}
