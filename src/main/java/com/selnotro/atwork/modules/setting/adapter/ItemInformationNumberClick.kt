package com.selnotro.atwork.modules.setting.adapter

import com.selnotro.atwork.modules.setting.InformationNotifyStatus
import com.selnotro.atwork.modules.setting.InformationNumberApp
import com.selnotro.atwork.modules.setting.InformationOneKeyType

/** What the rows of the service number notice list tell their screen. */
interface ItemInformationNumberClick {

    /** The switch of an app row was tapped: its notices should flip. */
    fun onItemContentStatusSwitch(item: InformationNumberApp)

    /** A group title was expanded or collapsed; [notifyStatus] names the group. */
    fun expandItemContent(expandStatus: Boolean, notifyStatus: InformationNotifyStatus)

    /** A group title's one-click action was tapped. */
    fun doOneKeyNotifyStatus(oneKeyType: InformationOneKeyType?)
}
