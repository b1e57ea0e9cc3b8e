package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/**
 * The file transfer assistant: the chat of the login user with itself, shown as "文件传输助手"
 * while the domain has file transfer on.
 */
object FileTransferService {

    /** Whether [userId] stands for the file transfer assistant (the login user itself) rather than a person. */
    @JvmStatic
    fun needVariation(userId: String?): Boolean =
        DomainSettingsManager.getInstance().handleChatFileTransferEnabled()
            && !userId.isNullOrEmpty()
            && userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)
}
