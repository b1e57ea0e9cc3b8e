package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.model.favorite.Favorite
import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.filePermission.remote.remoteQueryFilePermissionScopeSync
import com.selnotro.atwork.modules.filePermission.remote.remoteQueryFilePermissionUserIdsScopeSync
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * The domain's file permissions: which file actions (upload, preview, download, sending and
 * receiving images) the user may do from where the device is (ip ranges allowed or denied per
 * organisation), and which users may send images to or receive images from whom (the server's
 * user scopes). Results per user are cached for the session.
 */
object FilePermissionManager {

    private const val TAG = "[file-permission]"

    /** Senders whose images the user may (true) or may not (false) receive. */
    @JvmStatic
    val cacheReceiveImagePermissionMap: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** Users the logged-in user may (true) or may not (false) send images to. */
    @JvmStatic
    val cacheReceiveScopeSendImagePermissionMap: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** Keys (organisations) of the send image setting whose users are restricted beyond the receive scope. */
    @JvmStatic
    val cacheExceptReceiveScopeSendImagePermissionMap: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** Keys (organisations) of the receive image setting whose users are restricted beyond the send scope. */
    @JvmStatic
    val cacheExceptSendScopeReceiveImagePermissionMap: MutableMap<String, Boolean> = ConcurrentHashMap()

    /**
     * Whether the user may do [type] here: no enabled setting of the user's organisations in
     * [permissions] denies the device's ip or leaves it outside the allowed ranges. For received
     * images, a sender known to be refused ([message]'s) refuses too. Toasts a refusal when
     * [showErrorToast].
     */
    @JvmStatic
    fun hasPermission(permissions: Map<String, FilePermissionSetting>, type: FilePermissionType, showErrorToast: Boolean, message: ChatPostMessage?): Boolean {
        var allowed = applicableSettings(permissions).all { isIpLegal(it) }
        if (allowed && type == FilePermissionType.RECEIVE_IMAGE && message != null) {
            allowed = cacheReceiveImagePermissionMap[message.from] != false
        }
        if (!allowed && showErrorToast) {
            toast(true)
        }
        return allowed
    }

    /** Tells the user the file action is not permitted (when [show]). */
    @JvmStatic
    fun toast(show: Boolean) {
        if (show) {
            AtworkToast.showResToast(R.string.file_no_permission)
        }
    }

    /** Whether the message is an image: an image message or a file whose name is an image's. */
    @JvmStatic
    fun isImageFileChatMessage(message: ChatPostMessage?): Boolean = when (message) {
        is ImageChatMessage -> true
        is FileTransferChatMessage -> isImageFile(message.name)
        else -> false
    }

    /** Whether [filePath] names an image or a video (by its extension). */
    @JvmStatic
    fun isImageOrVideoFile(filePath: String?): Boolean = isImageFile(filePath) || extensionOf(filePath) in VIDEO_EXTENSIONS

    /** Whether the user may upload files here. */
    @JvmStatic
    fun hasFileUploadPermission(showToast: Boolean): Boolean =
        hasPermission(DomainSettingsManager.getInstance().fileUploadPermission, FilePermissionType.UPLOAD, showToast, null)

    /**
     * Whether the user may send images here, and to [identifier] (a user; empty for no one in
     * particular) when that user is known to be out of the user's send scope.
     */
    @JvmStatic
    fun hasSendImagePermission(showToast: Boolean, identifier: String): Boolean {
        var allowed = hasPermission(DomainSettingsManager.getInstance().sendImagePermission, FilePermissionType.SEND_IMAGE, false, null)
        if (allowed && identifier.isNotEmpty()) {
            allowed = cacheReceiveScopeSendImagePermissionMap[identifier] != false
        }
        if (!allowed) {
            toast(showToast)
        }
        return allowed
    }

    /** Whether sending images is unrestricted: no enabled send image setting applies to the user. */
    @JvmStatic
    fun hasSendImagePermissionSystemEnabled(): Boolean =
        applicableSettings(DomainSettingsManager.getInstance().sendImagePermission).isEmpty()

    /**
     * Whether a send image rule applies to the user, so that images go only to the people it lets
     * through, one by one (whole organisations can't be picked); shows [message] when it does.
     */
    @JvmStatic
    fun hasSetSendImageReceiveRules(showToast: Boolean, message: String): Boolean {
        val hasRules = !hasSendImagePermissionSystemEnabled()
        if (hasRules && showToast) {
            AtworkToast.showToast(message)
        }
        return hasRules
    }

    /** Whether the user may send images to [identifier] (asks the server's scope; cached). */
    @JvmStatic
    fun hasSendImageReceiveScopePermission(identifier: String): Boolean {
        cacheReceiveScopeSendImagePermissionMap[identifier]?.let { return it }
        return runCatching { isWhiteUserByUserSuspend(identifier) }
            .onFailure { LogUtil.e(TAG, "send scope of $identifier unknown: $it") }
            .getOrDefault(true)
            .also { cacheReceiveScopeSendImagePermissionMap[identifier] = it }
    }

    /** Whether an image of [message] may not be opened here; toasts it when [showToast]. */
    @JvmStatic
    fun noPermissionImageReceive(message: ChatPostMessage?, showToast: Boolean): Boolean {
        if (message == null || !isImageFileChatMessage(message)) {
            return false
        }
        val refused = !message.canReceiveImage ||
                !hasPermission(DomainSettingsManager.getInstance().receiveImagePermission, FilePermissionType.RECEIVE_IMAGE, false, message)
        if (refused) {
            toast(showToast)
        }
        return refused
    }

    /**
     * Whether the images of each of [ids] may be received, as (deny check, allow check) maps of
     * user id to allowed; [block] hears them on the main thread. When the check can't be made,
     * everyone is allowed.
     */
    @JvmStatic
    fun checkReceiveImageDenyAndAllowDataPermission(context: Context, ids: List<String?>, block: (Pair<Map<String, Boolean>, Map<String, Boolean>>) -> Unit) {
        val userIds = ArrayList(ids.filterNotNull().distinct())
        GlobalScope.launch(Dispatchers.IO) {
            val result = runCatching {
                denyAndAllow(cacheExceptSendScopeReceiveImagePermissionMap, DomainSettingsManager.getInstance().receiveImagePermission, userIds) { key, setting ->
                    receiveImageDenyAndAllowPermission(key, setting, userIds)
                }
            }.getOrElse { allAllowed(userIds) }
            result.first.forEach { (userId, allowed) -> cacheReceiveImagePermissionMap[userId] = allowed && result.second[userId] != false }
            notifyDenyAndAllowResult(result, block)
        }
    }

    /** Whether images may be sent to all of [ids]; [block] hears it on the main thread (refusal toasted when [showToast]). */
    @JvmStatic
    fun checkSendImageDenyAndAllowDataPermission(context: Context, showToast: Boolean, ids: List<String?>, block: (Boolean) -> Unit) {
        val userIds = ArrayList(ids.filterNotNull().distinct())
        GlobalScope.launch(Dispatchers.IO) {
            val result = runCatching {
                denyAndAllow(cacheExceptReceiveScopeSendImagePermissionMap, DomainSettingsManager.getInstance().sendImagePermission, userIds) { key, setting ->
                    sendImageDenyAndAllowPermission(key, setting, userIds)
                }
            }.getOrElse { allAllowed(userIds) }
            result.handleDenyAndAllowDataPermission(block, showToast)
        }
    }

    /** Marks in each pinned message whether its image may be received; [block] hears when done, on the main thread. */
    @JvmStatic
    fun checkReceiveImageForPinMessagePermissionWorkThread(list: List<PinMessageData>, block: (Boolean) -> Unit) {
        val messages = list.mapNotNull { it.dataMessage as? ChatPostMessage }.filter { isImageFileChatMessage(it) }
        checkReceiveImageDenyAndAllowDataPermission(ctxApp, messages.map { it.from }) { (deny, allow) ->
            messages.forEach { it.canReceiveImage = deny[it.from] != false && allow[it.from] != false }
            block(true)
        }
    }

    /** Marks in each favourite's message whether its image may be received; [block] hears when done, on the main thread. */
    @JvmStatic
    fun checkReceiveImageForFavoriteMessagePermissionWorkThread(list: List<Favorite>, block: (Boolean) -> Unit) {
        val messages = list.mapNotNull { it.dataMessage }.filter { isImageFileChatMessage(it) }
        checkReceiveImageDenyAndAllowDataPermission(ctxApp, messages.map { it.from }) { (deny, allow) ->
            messages.forEach { it.canReceiveImage = deny[it.from] != false && allow[it.from] != false }
            block(true)
        }
    }

    /** The receive image scope of [userIds] under the setting [key]: (not denied, allowed) per user. */
    @JvmStatic
    fun receiveImageDenyAndAllowPermission(key: String, setting: FilePermissionSetting?, userIds: ArrayList<String>): Pair<Map<String, Boolean>, Map<String, Boolean>> =
        scopesOf(FilePermissionType.RECEIVE_IMAGE, setting, userIds)

    /** The send image scope of [userIds] under the setting [key]: (not denied, allowed) per user. */
    @JvmStatic
    fun sendImageDenyAndAllowPermission(key: String, setting: FilePermissionSetting?, userIds: ArrayList<String>): Pair<Map<String, Boolean>, Map<String, Boolean>> =
        scopesOf(FilePermissionType.SEND_IMAGE, setting, userIds)

    /** Whether the logged-in user may exchange files with [userId] (the server's chat file scope). */
    fun isWhiteUserByUserSuspend(userId: String): Boolean =
        remoteQueryFilePermissionScopeSync(ctxApp, scopeUrl(), "chat_file", userId)

    private fun scopesOf(type: FilePermissionType, setting: FilePermissionSetting?, userIds: ArrayList<String>): Pair<Map<String, Boolean>, Map<String, Boolean>> {
        if (setting?.enabled != true || userIds.isEmpty()) {
            return allAllowed(userIds)
        }
        val denied = remoteQueryFilePermissionUserIdsScopeSync(ctxApp, scopeUrl(), type.scope + "_deny", userIds).orEmpty()
        val allowed = remoteQueryFilePermissionUserIdsScopeSync(ctxApp, scopeUrl(), type.scope + "_allow", userIds).orEmpty()
        return userIds.associateWith { denied[it] ?: true } to userIds.associateWith { allowed[it] ?: true }
    }

    private inline fun denyAndAllow(
        configured: Map<String, Boolean>,
        settings: Map<String, FilePermissionSetting>,
        userIds: ArrayList<String>,
        scope: (String, FilePermissionSetting?) -> Pair<Map<String, Boolean>, Map<String, Boolean>>,
    ): Pair<Map<String, Boolean>, Map<String, Boolean>> {
        val key = configured.entries.firstOrNull { it.value }?.key
            ?: settings.keys.firstOrNull { it in userOrgCodes() && settings[it]?.enabled == true }
            ?: return allAllowed(userIds)
        return scope(key, settings[key])
    }

    private fun allAllowed(userIds: List<String>) = userIds.associateWith { true } to userIds.associateWith { true }

    /** The enabled settings of the user's organisations (the current one, or all the user has). */
    private fun applicableSettings(permissions: Map<String, FilePermissionSetting>): List<FilePermissionSetting> {
        val orgCodes = userOrgCodes()
        return permissions.filter { (key, setting) -> setting.enabled && (key in orgCodes || key == AtworkConfig.DOMAIN_ID) }.values.toList()
    }

    private fun userOrgCodes(): Set<String> =
        setOfNotNull(PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)?.takeIf { it.isNotEmpty() })

    /** Allowed from here: no denied range holds the device's ip, and an allowed range (if any) does. */
    private fun isIpLegal(setting: FilePermissionSetting): Boolean {
        val localIp = NetworkStatusUtil.getIpAddress(true).orEmpty()
        val currentIp = CommonShareInfo.getClientIp(ctxApp).orEmpty().ifEmpty { localIp }
        if (!setting.denyIps.isNullOrEmpty()) {
            var deniedLocal = false
            var denied = false
            setting.isLegalIpsDeny(currentIp, localIp, { deniedLocal = it }, { denied = it })
            if (deniedLocal || denied) {
                return false
            }
        }
        if (!setting.allowIps.isNullOrEmpty()) {
            var inAllowed = false
            setting.isLegalIpsAllow(currentIp, localIp) { inAllowed = it }
            return inAllowed
        }
        return true
    }

    private fun scopeUrl(): String = UrlConstantManager.getInstance().filePermissionScope

    private fun extensionOf(name: String?): String = name?.substringAfterLast('.', "")?.lowercase().orEmpty()

    private fun isImageFile(name: String?): Boolean = extensionOf(name) in IMAGE_EXTENSIONS

    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
    private val VIDEO_EXTENSIONS = setOf("mp4", "mov", "3gp", "avi", "mkv", "m4v")
}
