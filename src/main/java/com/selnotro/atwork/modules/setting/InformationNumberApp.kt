package com.selnotro.atwork.modules.setting

import com.selnotro.atwork.infrastructure.model.app.App

/**
 * Rows with either one-click type render as group titles; any other oneClickType, null included,
 * renders as an app row.
 */
class InformationNumberApp {

    /**
     * 应用信息
     */
    var app: App? = null

    /**
     * 应用的一键免打扰类型
     */
    var oneClickType: InformationOneKeyType? = null

    /**
     * 应用的免打扰操作
     */
    var notifyStatus: InformationNotifyStatus = InformationNotifyStatus.CLOSE

    /**
     * 展开收起的状态、 可选值 true = 展开 false = 收起
     */
    var expandStatus = true

}
