/*
 * Decides which action entries the main screen shows in each layout slot (above the chat list, the
 * two title bars and the chat-list and contact-list popup menus), and turns those actions into
 * displayable items. A fixed map gives each slot an ordered list of candidate actions. Each create
 * function filters its slot's list through isLegal, removes actions that another slot already
 * shows, and cuts the result with subListSafely to the slot's itemCount(). The chat-list popup is
 * built last from the leftovers, so it calls the above-list and W6s title-bar builders itself.
 * produce, produceWidget and setAiEntry then map the chosen actions to MainFlowEntryItem titles,
 * images, iconfonts and sizes.
 */
@file:JvmName("MainLayoutFlowEntryFactory")

package com.selnotro.atwork.modules.main.manager

import com.selnotro.atwork.R
import com.velbevan.workplus.ui.iconfont.R as iconfontR
import com.velbevan.workplus.resources.skin.R as skinR
import com.selnotro.atwork.infrastructure.R as infrastructureR
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.bing.BingConfig
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainFlowLayout
import com.selnotro.atwork.modules.privacy.AppstorePrivacy
import com.selnotro.atwork.modules.task.isTaskLegal
import com.selnotro.atwork.utils.VipVersionHelper
import com.w6s.ctxApp

/**
 * Order is priority: the above-chat-list builder keeps leading entries from index 0, and the same
 * list is appended to the chat-list popup candidates.
 */
private val layoutFlowAboveChatListList = arrayListOf(MainFlowEntryAction.FEDERATION,
    MainFlowEntryAction.NEW_BING,
    MainFlowEntryAction.CHATROOM,
    MainFlowEntryAction.CALENDAR,
    MainFlowEntryAction.MEETING_CALL,
    MainFlowEntryAction.VOIP_CALL,
    MainFlowEntryAction.ROBOT
)

/**
 * Built once when this file's class is first touched, so the SEARCH_BAR value is fixed at that
 * moment and ctxApp must already be usable then; a missing key makes the matching builder return
 * null.
 */
private val mainLayoutFlowRelationShip: LinkedHashMap<MainFlowLayout, List<MainFlowEntryAction>?> = linkedMapOf(

    MainFlowLayout.ABOVE_CHAT_LIST to layoutFlowAboveChatListList,

    MainFlowLayout.SEARCH_BAR to getFlowEntryActionSearchBar(),
    MainFlowLayout.IN_TITLE_BAR_W6S to arrayListOf(MainFlowEntryAction.POP_MORE, MainFlowEntryAction.SEARCH, MainFlowEntryAction.ANONYMITY_CHAT, MainFlowEntryAction.AI, MainFlowEntryAction.BOT),
    MainFlowLayout.IN_TITLE_BAR_FEDERATION to arrayListOf(MainFlowEntryAction.SEARCH, MainFlowEntryAction.NEW_DISCUSSION_CHAT),

    MainFlowLayout.IN_CHAT_LIST_POPUP_MORE to arrayListOf(
        MainFlowEntryAction.NEW_DISCUSSION_CHAT,
        MainFlowEntryAction.NEW_CHANNEL,
        MainFlowEntryAction.ADD_FRIEND,
        MainFlowEntryAction.SCAN_QR_CODE,
        MainFlowEntryAction.WORK_STATUS,
        MainFlowEntryAction.TASK,
    ).also {
        // Adds the above-chat-list candidates to this new list, so any of them left out above the
        // chat list (cut by the cap or by the two-item rule) can still appear in the popup.
        it.addAll(layoutFlowAboveChatListList)
    },
    MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE to arrayListOf(
        MainFlowEntryAction.APPLY_TO_JOIN_ORG,
        MainFlowEntryAction.CREATE_NEW_ORG,
        MainFlowEntryAction.NEW_DISCUSSION_CHAT,
        MainFlowEntryAction.ADD_FRIEND
    )
)

/**
 * Returns [SEARCH] only for isRealHcbm customers; null means the search bar has no entries. It is
 * evaluated again on every call.
 */
fun getFlowEntryActionSearchBar(): List<MainFlowEntryAction>? = if (CustomerHelper.isRealHcbm(ctxApp)) {
    arrayListOf(MainFlowEntryAction.SEARCH)
} else {
    null
}

/**
 * Calls the provider once and passes a null list through as null. Each action goes through
 * produce, and actions with no produce branch are dropped; for example [SEARCH, WIDGET] gives one
 * item.
 */
fun createMainFlowEntryItemData(actionProvider: () -> List<MainFlowEntryAction>?): List<MainFlowEntryItem>? {
    return actionProvider.invoke()?.let {
        it.mapNotNull {
            produce(it)
        }
    }
}

/**
 * Widget entries come from AppExtensionManager's home-menu widgets rather than from produce, so
 * this list is never null.
 */
fun createWidgetFlowEntryItemData(): List<MainFlowEntryItem> {
    return produceWidget(MainFlowEntryAction.WIDGET)
}


/**
 * The inner return exits the function directly, so a missing map entry is the only case that
 * reaches the outer null.
 */
fun createMainFlowAboveChatList(): List<MainFlowEntryAction>? {
    return mainLayoutFlowRelationShip[MainFlowLayout.ABOVE_CHAT_LIST]?.let {
        val items = it.filter {
            isLegal(it)
        }
        // Keeps the legal actions from index 0 up to this slot's itemCount().
        val subItems = items.subListSafely(0, MainFlowLayout.ABOVE_CHAT_LIST.itemCount())
        // A single entry is not enough: for example, if only FEDERATION is legal, this returns
        // null and FEDERATION falls through to the chat-list popup instead.
        return if (1 < subItems?.size?:0) {
            subItems
        } else {
            null
        }
    }
}


/**
 * Search-bar actions are collected first so SEARCH is not repeated in the title bar when the
 * search bar already shows it.
 */
fun createMainFlowInTitleBarW6s(): List<MainFlowEntryAction>? {
    val items = ArrayList<MainFlowEntryAction>()

    getFlowEntryActionSearchBar()?.also {
        items.addAll(it)
    }
    // Example: for an isRealHcbm customer the candidates POP_MORE, SEARCH, ANONYMITY_CHAT, AI, BOT
    // lose SEARCH through the de-dup and BOT through isLegal, before the cap applies.
    return mainLayoutFlowRelationShip[MainFlowLayout.IN_TITLE_BAR_W6S]?.let {
        val subItems = ArrayList<MainFlowEntryAction>()
        it.filter {
            isLegal(it) && !items.contains(it)
        }.apply {
            subItems.addAll(this)
        }

        // The inner return leaves the function here, so a missing map entry is the only null path.
        return subItems.subListSafely(0, MainFlowLayout.IN_TITLE_BAR_W6S.itemCount())
    }
}

/**
 * Same steps as the W6s title bar, applied to the federation title-bar candidates SEARCH and
 * NEW_DISCUSSION_CHAT.
 */
fun createMainFlowInTitleBarFederation(): List<MainFlowEntryAction>? {
    val items = ArrayList<MainFlowEntryAction>()

    getFlowEntryActionSearchBar()?.also {
        items.addAll(it)
    }
    return mainLayoutFlowRelationShip[MainFlowLayout.IN_TITLE_BAR_FEDERATION]?.let {
        val subItems = ArrayList<MainFlowEntryAction>()
        it.filter {
            isLegal(it) && !items.contains(it)
        }.apply {
            subItems.addAll(this)
        }

        return subItems.subListSafely(0, MainFlowLayout.IN_TITLE_BAR_FEDERATION.itemCount())
    }
}


/**
 * 消息列表右上角加号入口
 */
fun createMainFlowInChatListPopMore(): List<MainFlowEntryAction>? {
    // Collects everything already visible elsewhere so the popup only shows leftovers; calling
    // both builders here means this list depends on their current results.
    val subItems = ArrayList<MainFlowEntryAction>()

    // A null result (fewer than two legal entries) adds nothing, so those actions stay eligible
    // for the popup.
    createMainFlowAboveChatList()?.also {
        subItems.addAll(it)
    }

    createMainFlowInTitleBarW6s()?.also {
        subItems.addAll(it)
    }

    // The inner return hands back the filtered list in map order; no cap is applied to the popup.
    return mainLayoutFlowRelationShip[MainFlowLayout.IN_CHAT_LIST_POPUP_MORE]?.let {
        it.filter {
            isLegal(it) && !subItems.contains(it)
        }.apply {
            return this
        }
    }
}

/**
 * Only isLegal decides which of the four contact-list popup candidates remain, and their order
 * follows the map.
 */
fun createMainFlowInContactListPopMore(): List<MainFlowEntryAction>? {
    val subItems = ArrayList<MainFlowEntryAction>()

    return mainLayoutFlowRelationShip[MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE]?.let {
        it.filter {
            isLegal(it) && !subItems.contains(it)
        }.apply {
            return this
        }
    }
}


/**
 * 底部弹出框内容是非的筛选逻辑
 */
fun isLegal(action: MainFlowEntryAction): Boolean {
    // Evaluated on every call, so configuration or permission changes take effect the next time a
    // list is built. Actions without a branch (for example SEARCH, POP_MORE, SCAN_QR_CODE,
    // WORK_STATUS) are always legal.
    return when (action) {
        MainFlowEntryAction.VOIP_CALL -> {
            AtworkConfig.VOIP_CONFIG.useAgoraVoipInChatView(ctxApp)
        }
        MainFlowEntryAction.MEETING_CALL -> {
            AtworkConfig.VOIP_CONFIG.wpMeetEnabled()
        }
        MainFlowEntryAction.ADD_FRIEND -> {
            AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat()
                    && AtworkConfig.FRIEND_CONFIG.isFriendOperationEntryLegal()
        }
        MainFlowEntryAction.NEW_BING -> {
            BingConfig.isBingLegal()
        }
        MainFlowEntryAction.CONTACT -> {
            AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactItemInChat()
        }
        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
            AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry()
        }
        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
            DomainSettingsManager.getInstance().handleOrgApplyFeature()
        }
        MainFlowEntryAction.CREATE_NEW_ORG -> {
            DomainSettingsManager.getInstance().handleOrgCreatePermission()
        }

        MainFlowEntryAction.ROBOT -> {
            isRobotLegal()
        }

        MainFlowEntryAction.CALENDAR -> {
            AtworkConfig.CALENDAR_CONFIG.getEnable()
        }

        MainFlowEntryAction.FEDERATION -> {
            FederationManager.isFederationReady(ctxApp)
        }
        MainFlowEntryAction.TASK -> isTaskLegal()
        // BOT is never legal, so it never appears even though it is a W6s title-bar candidate.
        MainFlowEntryAction.BOT -> false
        MainFlowEntryAction.ANONYMITY_CHAT -> isAnonymityChatEnabled()
        MainFlowEntryAction.CHATROOM -> {
            !CustomerHelper.isSePro(ctxApp)
        }
        MainFlowEntryAction.NEW_CHANNEL -> {
            ChannelManager.hasNewChannelPermission()
        }
        MainFlowEntryAction.AI -> {
            AtworkConfig.AI_MAIN_ENABLED && !AppstorePrivacy.isAppStoreTestAccount()
        }
        else -> true
    }
}

/**
 * App-store test accounts never see the robot; other users need all three robot and
 * voice-assistant switches on.
 */
private fun isRobotLegal(): Boolean {
    if (AppstorePrivacy.isAppStoreTestAccount()) {
        return false
    }
    return PersonalShareInfo.getInstance().getOpenRobot(ctxApp)
            && PersonalShareInfo.getInstance().getOpenRobotClick(ctxApp)
            && DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()
}

/**
 * Starts a new item tagged with the action, and each branch's setter chain becomes the result.
 * Actions without a branch return null, which createMainFlowEntryItemData drops.
 */
fun produce(action: MainFlowEntryAction): MainFlowEntryItem? {
    return MainFlowEntryItem.newInstance().setMainFabBottomAction(action).let {
        when (action) {
            MainFlowEntryAction.VOIP_CALL -> {
                it.setTitle(R.string.session_title_voip_voice)
                    .setResBottomId(R.mipmap.icon_voip_conf)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_av)
            }

            MainFlowEntryAction.MEETING_CALL -> {
                it.setTitle(R.string.video_meeting)
                    .setResBottomId(R.mipmap.icon_pop_more_start_meeting)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_meeting)
            }

            MainFlowEntryAction.ADD_FRIEND -> {
                it.setTitle(R.string.add_new_friend)
                    .setResBottomId(R.mipmap.icon_new_friend_pop)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_add_friend)
            }
            MainFlowEntryAction.NEW_BING -> {
                it.setTitle(R.string.bing)
                    .setResBottomId(R.mipmap.icon_start_bing)
                    .setIconfont(iconfontR.string.w6s_skin_icf_common_entry_bing)
            }
            MainFlowEntryAction.CONTACT -> {
                it.setTitle(infrastructureR.string.item_contact)
                    .setResBottomId(R.mipmap.icon_contact_white)
            }
            MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
                it.setTitle(R.string.more_create_discussion_chat)
                    .setResBottomId(R.mipmap.icon_groupchat)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_create_group)
            }
            MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
                it.setTitle(R.string.apply_organization)
                    .setResBottomId(R.mipmap.icon_apply_org)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_create_org)
            }
            MainFlowEntryAction.CREATE_NEW_ORG -> {
                it.setTitle(R.string.create_organization)
                    .setResBottomId(R.mipmap.icon_create_organization)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_join_org)
            }
            MainFlowEntryAction.ROBOT -> {
                it.setTitle(R.string.common_robot)
                    .setResTopId(R.mipmap.icon_robot_blue)
                    .setIconfont(iconfontR.string.w6s_skin_icf_robot)
            }
            MainFlowEntryAction.CALENDAR -> {
                it.setTitle(R.string.calendar_schedule)
                    .setResTopId(R.mipmap.icon_calendar_gray)
                    .setIconfont(iconfontR.string.w6s_skin_icf_schedule_entry)
            }

            MainFlowEntryAction.FEDERATION -> {
                it.setTitle(R.string.federation)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_federation)
                    .setSizeDp(20)
            }

            MainFlowEntryAction.TASK -> {
                it.setTitle(R.string.task)
                    .setIconfont(iconfontR.string.w6s_skin_icf_chat_item_menu_task)
            }
            MainFlowEntryAction.BOT -> {
                it.setTitle(R.string.bot)
                    .setResTopId(R.mipmap.icon_robot_blue)
                    .setIconfont(iconfontR.string.w6s_skin_icf_robot)
            }
            MainFlowEntryAction.ANONYMITY_CHAT -> {
                it.setTitle(R.string.anonymity_chat)
                    .setResTopId(R.mipmap.icon_secret_chat)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_secret_chat)
                    .setSizeDp(20)
            }

            MainFlowEntryAction.CHATROOM -> {
                it.setTitle(ChannelUtil.getChannelName())
                    .setSizeDp(20)
            }

            MainFlowEntryAction.NEW_CHANNEL -> {
                it.setTitle(ChannelUtil.getChannelStr(ctxApp.resources.getString(R.string.channel_new)))
                    .setResBottomId(R.mipmap.icon_channel)
                    .setIconfont(iconfontR.string.w6s_skin_icf_channel)
                    .setSizeDp(20)
            }
            // AI styling depends on the customer, so it is delegated; return@let makes that item
            // the let result directly.
            MainFlowEntryAction.AI -> {
                return@let setAiEntry(it)
            }
            MainFlowEntryAction.SEARCH -> {
                it.setTitle(R.string.action_search)
                    .setResTopId(skinR.mipmap.icon_search)
                    .setIconfont(iconfontR.string.w6s_skin_c_secondary_text_icf_search)
            }
            MainFlowEntryAction.SCAN_QR_CODE -> {
                it.setTitle(R.string.qrcode)
                    .setResBottomId(R.mipmap.w6s_skin_img_nav_scan)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_scan)
            }
            MainFlowEntryAction.POP_MORE -> {
                it.setTitle(R.string.more)
                    .setResBottomId(R.mipmap.w6s_skin_img_nav_popup_more)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_popup_more)
            }
            MainFlowEntryAction.WORK_STATUS -> {
                it.setTitle(R.string.work_status)
                    .setResBottomId(skinR.mipmap.w6s_skin_img_nav_work_status)
                    .setIconfont(iconfontR.string.w6s_skin_icf_nav_work_status)
            }
            else -> null
        }
    }
}

/**
 * Only WIDGET produces items: one per home-menu widget, each with the widget's localized title,
 * its icon as media id and size 20. Any other action, or a null widget list, gives an empty list.
 */
fun produceWidget(action: MainFlowEntryAction): List<MainFlowEntryItem> {
    val items = ArrayList<MainFlowEntryItem>()
    when {
        action == MainFlowEntryAction.WIDGET -> {
            AppExtensionManager.getWidgetByType(AppExtensionManager.WIDGET_HOME_MENU)?.forEach {
                items.add(MainFlowEntryItem.newInstance().setMainFabBottomAction(action).apply {
                    setTitle(it.getI18nTitle()).setWidget(it).setMediaId(it.icon).setSizeDp(20)
                })
            }
        }

        else -> return items
    }
    return items
}

/**
 * Changes and returns the same item it was given. Both branches set the same title and top image;
 * only isWeVGC customers also get an iconfont, at size 20 instead of 22.
 */
fun setAiEntry(dataRaw: MainFlowEntryItem): MainFlowEntryItem {
    return dataRaw.apply {
        if (CustomerHelper.isWeVGC(ctxApp)) {
            setTitle("Ai")
                .setResTopId(R.mipmap.icon_ai_entry)
                .setIconfont(iconfontR.string.w6s_skin_icf_session_nav_ai)
                .setSizeDp(20)
        } else {
            setTitle("Ai")
                .setResTopId(R.mipmap.icon_ai_entry)
                .setSizeDp(22)
        }
    }
}

/**
 * Community builds rely only on the "anonymity" visible-feature flag; all other builds need both
 * domain anonymity settings enabled.
 */
fun isAnonymityChatEnabled(): Boolean {
    return if (VipVersionHelper.isCommunity()) {
        VipVersionHelper.isVisibleFeature("anonymity")
    } else {
        DomainSettingsManager.getInstance().anonymityMsgEnabled()
                    && DomainSettingsManager.getInstance().isAnonymityChatEnabled()
    }
}
