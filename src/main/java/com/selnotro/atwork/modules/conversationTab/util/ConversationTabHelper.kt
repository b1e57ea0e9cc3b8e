/*
 * Routes a tap on a conversation tab to the screen it stands for, and checks URLs against the
 * online document edit address. clickConversationTab first matches the tab id against fixed tabs,
 * then falls back to the tab type, reading the values it needs from the tab's settings entries;
 * doc tabs that carry a router are passed on to handleRouteDocCenter. getParamsMap splits a URL's
 * query into key-value pairs and is used by isFileUrl, which, like isLegalRouteUrl, compares a URL
 * with the base online edit URL from DocsCenterConfig. The object keeps no state of its own.
 */
package com.selnotro.atwork.modules.conversationTab.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.Definition
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.queryAppBundle
import com.selnotro.atwork.modules.chat.util.OpenDocHelper
import com.selnotro.atwork.modules.conversationTab.ui.activity.ConversationTabFileActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionModifyActivity
import com.selnotro.atwork.modules.discussion.fragment.DiscussionModifyFragment
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import com.prirator.DocsCenterConfig
import com.prirator.model.Doc
import com.prirator.utli.editDoc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object ConversationTabHelper {

    /**
     * The fixed ids are checked before the type, so a tab whose id is message, group_notice, pin
     * or file never reaches the type branch; the message tab does nothing, and a type not listed
     * below also does nothing.
     */
    fun clickConversationTab(context: FragmentActivity, tab: Tab, session: Session) {
        when (tab.id) {
            "message" -> Unit
            "group_notice" -> {
                // The discussion is looked up by the session identifier and the result comes back
                // through the listener; only on success does the notice editing screen open, and a
                // network failure goes to ErrorHandleUtil instead.
                DiscussionManager.getInstance()
                    .queryDiscussion(context, session.identifier, object : DiscussionAsyncNetService.OnQueryDiscussionListener {
                        override fun onSuccess(discussion: Discussion) {
                            context.startActivity(DiscussionModifyActivity.getIntent(context, discussion, DiscussionModifyFragment.DiscussionModifyType.NOTICE_MODIFY))
                        }

                        override fun networkFail(reason: NetWorkFailReason) {
                            ErrorHandleUtil.handleError(reason)
                        }

                    })
            }
            "pin" -> {
                PinMessagesActivity.startActivity(context, session)
            }
            "file" -> {
                ConversationTabFileActivity.startActivity(context, session.identifier)
            }
            else -> {
                when (tab.type) {
                    "app" -> {
                        // Both ids start empty and stay empty when their keys are absent from
                        // settings; keys other than app_id and entry_id are ignored.
                        var appId = ""
                        var appBundleId = ""
                        tab.settings.forEach {
                            val key = it.key
                            val value = it.value
                            if (key == "app_id") {
                                appId = value
                            }
                            if (key == "entry_id") {
                                appBundleId = value
                            }
                        }


                        // flowOn moves only the lookup to the IO dispatcher. onEach runs in the
                        // collector's context, the activity's scope, so the toast and navigation
                        // stay there. A null result shows a not-found toast. An error in the
                        // lookup or the navigation is logged and also shows the not-found toast.
                        AppManager.getInstance().queryAppBundle(context, appId, appBundleId, PersonalShareInfo.getInstance().getCurrentOrg(context))
                            .flowOn(Dispatchers.IO)
                            .onEach {
                                when(it) {
                                    null -> {
                                        AtworkToast.showToast(context.getString(R.string.app_not_found))
                                    }
                                    else -> {
                                        // A found bundle opens through the common search-result
                                        // click path with an empty keyword, and a fresh
                                        // ServiceOpenAction with its three flags set is built for
                                        // each click.
                                        SearchHelper.handleSearchResultCommonClick(
                                            context,
                                            "",
                                            it,
                                            SearchAction.DEFAULT,
                                            ServiceOpenAction().apply {
                                                openChatDetail = true
                                                back2Main = true
                                                startardMore = true
                                            })
                                    }
                                }
                            }
                            .catch { e ->
                                e.printStackTrace()
                                AtworkToast.showToast(context.getString(R.string.app_not_found))
                            }
                            .launchIn(context.getCoroutineScope())
                    }
                    "doc" -> {
                        // Each field defaults to an empty string; isRouteType turns true only when
                        // a router entry is present, even if that entry's value is empty.
                        var volumeId = ""
                        var volumeType = ""
                        var ownerCode = ""
                        var id = ""
                        var fileType = ""
                        var fileName = ""
                        var parentId = ""
                        var title = ""
                        var router = ""
                        var isRouteType = false
                        tab.settings.forEach {
                            when(it.key) {
                                "id" -> {
                                    id = it.value
                                }
                                "volume_id" -> {
                                    volumeId = it.value
                                }
                                "volume_type" -> {
                                    volumeType = it.value
                                }
                                "owner_code" -> {
                                    ownerCode = it.value
                                }
                                "file_type" -> {
                                    fileType = it.value
                                }
                                "file_name" -> {
                                    fileName = it.value
                                }
                                "router" -> {
                                    router = it.value
                                    isRouteType = true
                                }
                                "parent_id" -> {
                                    parentId = it.value
                                }
                                "title" -> {
                                    title = it.value
                                }
                            }
                        }


                        // fileType fills both fileType and docType, and the display name comes
                        // from file_name here but is replaced below for routed tabs.
                        val doc = Doc()
                        doc.id = id
                        doc.volumeId = volumeId
                        doc.volumeType = volumeType
                        doc.ownerCode = ownerCode
                        doc.docDisplayName = fileName
                        doc.fileType = fileType
                        doc.docType = fileType

                        // For a routed tab the title entry becomes the display name, and parentId
                        // is copied into the Doc only in this case.
                        if (isRouteType) {
                            doc.docDisplayName = title
                            doc.parentId = parentId
                        }

                        // This check comes after the Doc is built but before anything opens, so a
                        // rapid_prototyping file only shows the PC preview tip and opens nothing,
                        // whether routed or not.
                        if (fileType == "rapid_prototyping") {
                            AtworkToast.showToast(ctxApp.getString(R.string.please_pc_preview_tip))
                            return
                        }

                        // Without a router the document is opened for editing in the activity's
                        // lifecycle scope; with one, the router value picks the documents-center
                        // destination.
                        if (!isRouteType) {
                            context.lifecycleScope.editDoc(context, doc)
                        } else {
                            handleRouteDocCenter(context, doc, router)
                        }

                        return
                    }
                    "link" -> {
                        var url = ""

                        // An empty settings list makes the tab do nothing; settings that lack a
                        // url entry still open the web view, with url left as an empty string.
                        if (tab.settings.isEmpty()) {
                            return
                        }

                        tab.settings.forEach {
                            val key = it.key
                            val value = it.value

                            if (key == "url") {
                                url = value
                            }
                        }

                        // The tab's title becomes the web view title.
                        context.startActivity(WebViewActivity.getIntent(context, WebViewControlAction.newAction().setTitle(tab.title).setUrl(url)))
                    }
                    "app_widget" -> {
                        // definition stays null when no definitions entry exists; otherwise it is
                        // the Definition parsed from that entry's JSON text.
                        var appId = ""
                        var appWidgetId = ""
                        var definition: Definition? = null

                        tab.settings.forEach {
                            val key = it.key
                            val value = it.value

                            if ("app_id" == key) {
                                appId = value
                            }

                            if ("app_widget_id" == key) {
                                appWidgetId = value
                            }

                            if ("definitions" == key) {
                                definition = JsonUtil.fromJson(value, Definition::class.java)
                            }
                        }

                        // The widget is built only from these three settings and handed to
                        // AppExtensionManager, which handles the click.
                        val widget = Widget().apply {
                            this.definitions = definition
                            this.appId = appId
                            this.id = appWidgetId
                        }

                        AppExtensionManager.handleWidgetItemClick(context, widget)

                    }
                }
            }
        }
    }


    /**
     * Opens the documents center at a fixed starting index or opens a folder, chosen by router
     * without regard to letter case. Example: router "MyFile" with an empty parentId starts
     * DocsCenterActivity with index 1, while a non-empty parentId opens that folder instead.
     * recent and favourite both pass index 0.
     */
    fun handleRouteDocCenter(context: FragmentActivity, doc: Doc, router: String) {
        when {
            router.equals("recent", true) -> {
                DocsCenterActivity.startActivity(context, 0)
            }  router.equals("favourite", true) -> {
                DocsCenterActivity.startActivity(context, 0)
            } router.equals("myFile", true) -> {
                // an empty parent id means the root of the personal space
                val isPersonSpace = doc.parentId.isEmpty()
                if (isPersonSpace) {
                    DocsCenterActivity.startActivity(context, 1)
                } else {
                    // The message's id is the parent id, not the doc's own id, so openDir is given
                    // the containing folder; isDir is true here because this branch runs only with
                    // a non-empty parentId.
                    val docChatMessage = DocChatMessage()
                    docChatMessage.isDir = doc.parentId.isNotEmpty()
                    docChatMessage.name = doc.docDisplayName
                    docChatMessage.volumeId = doc.volumeId
                    docChatMessage.volumeType = doc.volumeType
                    docChatMessage.ownerCode = doc.ownerCode
                    docChatMessage.parentId = doc.parentId
                    docChatMessage.mDisplayName = docChatMessage.name
                    docChatMessage.id = doc.parentId
                    OpenDocHelper.getInstant().openDir(context, docChatMessage)
                }
            } router.equals("shareSpace", true) -> {
                // an empty volume id means the root of the share space
                val isSharSpace = doc.volumeId.isEmpty()
                if (isSharSpace) {
                    DocsCenterActivity.startActivity(context, 2)
                } else {
                    // Here the test is on volumeId, so with a volume set but an empty parentId the
                    // message is built with isDir false and an empty id.
                    val docChatMessage = DocChatMessage()
                    docChatMessage.isDir = doc.parentId.isNotEmpty()
                    docChatMessage.name = doc.docDisplayName
                    docChatMessage.volumeId = doc.volumeId
                    docChatMessage.volumeType = doc.volumeType
                    docChatMessage.ownerCode = doc.ownerCode
                    docChatMessage.parentId = doc.parentId
                    docChatMessage.mDisplayName = docChatMessage.name
                    docChatMessage.id = doc.parentId
                    OpenDocHelper.getInstant().openDir(context, docChatMessage)
                }
            } else -> {
            // Any other router, including an empty one, builds the same folder message from the
            // doc without checking either id first.
            val docChatMessage = DocChatMessage()
            docChatMessage.isDir = doc.parentId.isNotEmpty()
            docChatMessage.name = doc.docDisplayName
            docChatMessage.volumeId = doc.volumeId
            docChatMessage.volumeType = doc.volumeType
            docChatMessage.ownerCode = doc.ownerCode
            docChatMessage.parentId = doc.parentId
            docChatMessage.mDisplayName = docChatMessage.name
            docChatMessage.id = doc.parentId
            OpenDocHelper.getInstant().openDir(context, docChatMessage)
        }
        }
    }


    // 解析URL
    fun getParamsMap(url: String): HashMap<String, String> {
        val query = url.split("?")[1]
        val paramSplit = query.split("&")
        val paramsMap = HashMap<String, String>()
        for (param in paramSplit) {
            val keyValueSplit = param.split("=")
            paramsMap[keyValueSplit[0]] = keyValueSplit[1]
        }
        return paramsMap
    }


    /**
     * Returns true only when the base online edit URL is configured, the query carries non-empty
     * volume_id, volume_type, owner_code and file_type, and the URL starts with the base and
     * contains only-office or mult-table. Any exception while parsing, such as from a URL without
     * a query, is printed and treated as false.
     */
    fun isFileUrl(url: String): Boolean {
        try {
            val base = DocsCenterConfig.getBaseOnlineEditUrl() ?: return false
            val paramsMap = getParamsMap(url)
            val volumeId = paramsMap["volume_id"] ?: ""
            val volumeType = paramsMap["volume_type"] ?: ""
            val ownerCode = paramsMap["owner_code"] ?: ""
            val fileType = paramsMap["file_type"] ?: ""
            if (volumeId.isEmpty() || volumeType.isEmpty() || fileType.isEmpty() || ownerCode.isEmpty()) {
                return false
            }
            return url.startsWith(base) && (url.contains("only-office") || url.contains("mult-table"))
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Accepts a URL that starts with the configured base and contains recent, favourite, myFile or
     * share-space anywhere in it, path or query alike; a missing base gives false. Unlike
     * isFileUrl it does not parse query parameters.
     */
    fun isLegalRouteUrl(url: String): Boolean {
        val base = DocsCenterConfig.getBaseOnlineEditUrl() ?: return false
        if (!url.startsWith(base)) {
            return false
        }
        if (!url.contains(base)) {
            return false
        }

        return url.contains("recent") || url.contains("favourite") || url.contains("myFile") || url.contains("share-space")
    }
}
