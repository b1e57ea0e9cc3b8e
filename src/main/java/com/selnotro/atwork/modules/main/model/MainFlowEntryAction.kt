package com.selnotro.atwork.modules.main.model

/**
 * Entry actions for the main page. Each constant's comment names the page or feature it opens.
 * NEW_BING is a second, newer way to create a group, alongside NEW_DISCUSSION_CHAT.
 */
enum class MainFlowEntryAction {
    /**
     * 打开组织关联列表
     */
    FEDERATION,

    /**
     * 打开日历
     */
    CALENDAR,

    /**
     * 机器人选择列表
     */
    ROBOT,

    /**
     * 用户, 群组搜索页面
     */
    SEARCH,

    /**
     * 发起群聊
     */
    NEW_DISCUSSION_CHAT,

    /**
     * 网络通话
     */
    VOIP_CALL,

    /**
     * 跳转到会议页面
     */
    MEETING_CALL,

    /**
     * 跳转到扫码页面
     */
    SCAN_QR_CODE,

    /**
     * 跳转到创建组织页面
     */
    CREATE_NEW_ORG,

    /**
     * 跳转到"申请加入组织"页面
     */
    APPLY_TO_JOIN_ORG,

    /**
     * 跳转到"添加好友"页面, 添加组织同事
     */
    ADD_FRIEND,

    /**
     * 建群, 新方式
     */
    NEW_BING,

    /**
     * 跳转到"通讯录"页面
     */
    CONTACT,

    /**
     * 工作状态
     */
    WORK_STATUS,

    /**
     * 任务
     */
    TASK,

    /**
     * 机器人
     */
    BOT,

    /**
     * 匿名对话
     */
    ANONYMITY_CHAT,

    /**
     * 群聊
     */
    CHATROOM,

    /**
     * 新建频道
     */
    NEW_CHANNEL,

    /**
     * ai
     */
    AI,

    /**
     * 小部件
     */
    WIDGET,

    /**
     * 更多
     */
    POP_MORE
}
