/*
 * Keeps one in-memory conversation tab configuration plus a per-identifier map of them, and wraps
 * the remote query, add/reset, remove and sort calls for a session's tabs. Each public call builds
 * a single-value flow whose suspend body runs the remote call on Dispatchers.IO. That flow is
 * collected in the context's coroutine scope, updates the shared state and passes the result to a
 * callback on the main thread; a thrown exception gives a null or false callback instead. On
 * success, add, remove and sort replace only tabSettings on mConversationTab, which is the same
 * object stored in the map when a query set it, so both views change together.
 * convertToConversationTab applies pushed JSON to that same object and broadcasts a refresh.
 */
package com.selnotro.atwork.modules.conversationTab.service

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.conversationTab.model.AddOrResetConversationResult
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabAddOrResetRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabRemoveRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.ConversationTabSortRequest
import com.selnotro.atwork.api.sdk.conversationTab.model.Tab
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.ConversationTab
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.extension.foreach
import com.selnotro.atwork.modules.conversationTab.data.remote.remoteAddConversationTabSync
import com.selnotro.atwork.modules.conversationTab.data.remote.remoteQueryConversationTabsSync
import com.selnotro.atwork.modules.conversationTab.data.remote.remoteRemoveConversationTabSync
import com.selnotro.atwork.modules.conversationTab.data.remote.remoteResetConversationTabSync
import com.selnotro.atwork.modules.conversationTab.data.remote.remoteSortConversationTabSync
import com.w6s.ctxApp
import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

object ConversationTabManager {
  /**
   * 这里只存放请求成功后的设置, 即相对于缓存. 初次进入一个群时,
   * !取到缓存的值有可能为空, 因为数据还没请求回来之前的值. 需要由使用处的 callback 处理, 因为 callback 得到的值一定为服务器的值
   */
  var mConversationTab: ConversationTab? = null
    private set
  /**
   * 当前会话 Tab 的数量
   */
  var totalConversationTabCount: Int = 0

  /**
   * Keyed by session identifier; values may be null when a query returned nothing, and each entry
   * is the reference that was current when stored, which convertToConversationTab compares by
   * identity.
   */
  val conversationTabMapDataCache: HashMap<String, ConversationTab?> = hashMapOf()

  /**
   * 更新群 Tab 的数据接口
   * @conversationTab 需要缓存的数据
   * @identifier 同不同会话的 Tab 管理, 可使用传入会话的 identifier
   */
  internal suspend fun setCurrentConversationTab(conversationTab: ConversationTab?, identifier: String) {
    // Counts the tabs as stored; from queryConversationTabListSuspend the message tab is already
    // removed, so a server list of message, docs and files gives 2, while null settings or an
    // empty list give 0.
    totalConversationTabCount = if (conversationTab?.tabSettings?.tabs?.isNotEmpty() == true) {
      conversationTab.tabSettings?.tabs?.size ?: 0
    } else {
      0
    }
    mConversationTab = conversationTab

    (conversationTabMapDataCache)[identifier] = conversationTab
  }

  /**
   * 本地缓存方案的获取当前的群 Tab
   */
  fun getCurrentConversationTabCallback(context: Context, block: (ConversationTab?) -> Unit) {
    // The block runs on whatever dispatcher the context's scope uses; unlike the query and edit
    // callbacks, nothing here switches to the main thread.
    getCoroutineScope(context).launch {
      val tabSetting = getCurrentConversationTabSuspend()
      block(tabSetting)
    }
  }

  suspend fun getCurrentConversationTabSuspend(): ConversationTab? {
    // Returns null with no current tab, and the object unchanged when its settings or tabs are
    // null.
    mConversationTab ?: return null
    mConversationTab?.tabSettings ?: return mConversationTab
    mConversationTab?.tabSettings?.tabs ?: return mConversationTab

    // Filters in place on the shared object, so the map entry holding the same reference also
    // loses any tab whose id is message; calling again yields the same list.
    mConversationTab?.tabSettings?.tabs = mConversationTab?.tabSettings?.tabs?.filter {
      return@filter it.id != "message"
    } ?: emptyList()

    return mConversationTab
  }

  /**
   * 请求群组 Tab 的数据
   * @context 当前上下文
   * @session 会话
   * @block 失败需要外界处理，成功内部会更新本地缓存
   */
  fun queryConversationTabList(
    context: Context,
    session: Session,
    block: (ConversationTab?) -> Unit
  ) {
    val flow = queryConversationTabListFlow(context, session)
    flow.onEach {
      // State is updated before the callback, so a callback reading mConversationTab sees the new
      // value; a null result also clears the current tab, zeroes the count and stores null for the
      // identifier.
      setCurrentConversationTab(conversationTab = it, session.identifier)

      // onEach runs on the scope's dispatcher, which may not be main; posting to uiHandler with
      // zero delay queues the callback instead of running it inline.
      if (isOnMainThread()) {
        block(it)
      } else {
        uiHandler.postDelayed({
          block(it)
        }, 0)
      }
    }.catch {
      // Exceptions from the remote call or from onEach arrive here and become a null callback; the
      // stored state is left as it was.
      getCoroutineScope(context).launch(Dispatchers.Main) {
        block(null)
      }
    }.launchIn(getCoroutineScope(context))
  }


  private fun queryConversationTabListFlow(
    context: Context,
    session: Session
  ): Flow<ConversationTab?> {
    return flow {
      // The flow is cold, so the request starts only when launchIn collects it, once per call.
      emit(queryConversationTabListSuspend(context, session))
    }
  }

  /**
   * 请求会话的 Tab 列表, 并过滤掉消息 Tab
   */
  internal suspend fun queryConversationTabListSuspend(
    context: Context,
    session: Session): ConversationTab? = withContext(Dispatchers.IO) {

    val sessionType = getSessionTypeValue(session)

    val conversationTab = remoteQueryConversationTabsSync(
      context,
      session.identifier,
      sessionType
    )

    // If the remote call returns null or has no settings, the safe calls skip the assignment; when
    // settings exist but tabs are null, tabs become an empty list.
    conversationTab?.tabSettings?.tabs = conversationTab?.tabSettings?.tabs?.filter {
      return@filter it.id != "message"
    } ?: emptyList()

    return@withContext conversationTab

  }

  /**
   * 创建群组 Tab 的数据
   * @context 当前上下文
   * @session 会话
   * @block 失败需要外界处理，成功内部会更新本地缓存
   */
  fun addOrResetConversationTab(
    context: Context,
    session: Session,
    tab: Tab,
    create: Boolean,
    block: (Boolean) -> Unit
  ) {
    val flow = addOrResetConversationTabFlow(context, session, tab, create)
    flow.onEach {
      if (isOnMainThread()) {
        if (it != null) {
          // Only tabSettings is swapped, so the identity link with the map entry survives; since
          // catch sees exceptions from onEach, a throw on this inline branch becomes block(false),
          // but a throw inside the posted runnable is outside the flow.
          mConversationTab?.tabSettings = it.tabSettings!!
          block(true)
        }
      } else {
        uiHandler.postDelayed({
          if (it != null) {
            mConversationTab?.tabSettings = it.tabSettings!!
            block(true)
          }
        }, 0)
      }
    }.catch {
      // Only HttpResultException shows the tip string; every failure then reports false on the
      // main thread.
      if (it is HttpResultException) {
        AtworkToast.showToast(ctxApp.getString(R.string.max_add_conversation_tab_tip))
      }

      getCoroutineScope(context).launch(Dispatchers.Main) {
        block(false)
      }
    }.launchIn(getCoroutineScope(context))
  }

  private fun addOrResetConversationTabFlow(
    context: Context,
    session: Session,
    tab: Tab,
    create: Boolean,
  ): Flow<AddOrResetConversationResult?> {
    return flow {
      emit(addOrResetConversationTabSuspend(context, session, tab, create))
    }
  }

  internal suspend fun addOrResetConversationTabSuspend(
    context: Context,
    session: Session,
    tab: Tab,
    create: Boolean
  ): AddOrResetConversationResult? = withContext(Dispatchers.IO) {
    val sessionType = getSessionTypeValue(session)
    // The same request body serves both endpoints; create chooses add, otherwise reset.
    val request = ConversationTabAddOrResetRequest(tab)

    return@withContext if (create) {
      remoteAddConversationTabSync(context, session.identifier, sessionType, request)
    } else {
      remoteResetConversationTabSync(
        context,
        session.identifier,
        sessionType, request
      )
    }

  }


  /**
   * 删除群组 Tab 的数据
   * @context 当前上下文
   * @session 会话
   * @tabId 需要删除的 Tab id
   * @block 失败需要外界处理，成功内部会更新本地缓存
   */
  fun removeConversationTab(
    context: Context,
    session: Session,
    tabId: String,
    block: (Boolean) -> Unit
  ) {
    val flow = removeConversationTabFlow(context, session, tabId)
    flow.onEach {
      if (isOnMainThread()) {
        if (it != null) {
          // Same update as the add/reset path: the result's settings replace those of the shared
          // current tab.
          mConversationTab?.tabSettings = it.tabSettings!!
          block(true)
        }
      } else {
        uiHandler.postDelayed({
          if (it != null) {
            mConversationTab?.tabSettings = it.tabSettings!!
            block(true)
          }
        }, 0)
      }
    }.catch {
      getCoroutineScope(context).launch(Dispatchers.Main) {
        block(false)
      }
    }.launchIn(getCoroutineScope(context))
  }


  private fun removeConversationTabFlow(
    context: Context,
    session: Session,
    tabId: String,
  ): Flow<AddOrResetConversationResult?> {
    return flow {
      emit(removeConversationTabSuspend(context, session, tabId))
    }
  }

  internal suspend fun removeConversationTabSuspend(
    context: Context,
    session: Session,
    tabId: String
  ): AddOrResetConversationResult? = withContext(Dispatchers.IO) {
    val sessionType = getSessionTypeValue(session)
    // The remove endpoint returns the same result type as add/reset, so success handling matches.
    val request = ConversationTabRemoveRequest(tabId)

    return@withContext remoteRemoveConversationTabSync(context, session.identifier, sessionType, request)
  }

  /**
   * 排序群组 Tab 的数据
   * @context 当前上下文
   * @session 会话
   * @tabIds 排序后的 Tab id 列表
   * @block 失败需要外界处理，成功内部会更新本地缓存
   */
  fun sortConversationTab(
    context: Context,
    session: Session,
    tabIds: List<String?>,
    block: (Boolean) -> Unit
  ) {
    // Null ids are dropped before sending, so a, null, b is sent as a, b.
    val flow = sortConversationTabFlow(context, session, tabIds.filterNotNull())
    flow.onEach {
      if (isOnMainThread()) {
        if (it != null) {
          mConversationTab?.tabSettings = it.tabSettings
          block(true)
        }
      } else {
        uiHandler.postDelayed({
          if (it != null) {
            mConversationTab?.tabSettings = it.tabSettings
            block(true)
          }
        }, 0)
      }
    }.catch {
      // Failure reports false and leaves the current tab order as it was.
      getCoroutineScope(context).launch(Dispatchers.Main) {
        block(false)
      }
    }.launchIn(getCoroutineScope(context))
  }

  private fun sortConversationTabFlow(
    context: Context,
    session: Session,
    tabIds: List<String>,
  ): Flow<ConversationTab?> {
    return flow {
      emit(sortConversationTabSuspend(context, session, tabIds))
    }
  }

  internal suspend fun sortConversationTabSuspend(
    context: Context,
    session: Session,
    tabIds: List<String>
  ): ConversationTab? = withContext(Dispatchers.IO) {
    val sessionType = getSessionTypeValue(session)
    val request = ConversationTabSortRequest().apply {
      // tabs receives a fresh mutable copy, so later changes to the caller's list do not reach the
      // request.
      this.tabs = tabIds.toMutableList()
    }

    return@withContext remoteSortConversationTabSync(context, session.identifier, sessionType, request)
  }
  fun convertToConversationTab(json: String, identifier: String) {
    // JSONObject throws on malformed text; a missing body or conversation_tabs array leaves tabs
    // empty, which still replaces the current tabs if the identity check below passes.
    val bodyJsonObject = JSONObject(json).optJSONObject("body")
    val conversationTabsJsonArray = bodyJsonObject?.optJSONArray("conversation_tabs")

    val tabs = ArrayList<com.selnotro.atwork.infrastructure.model.conversationTab.Tab>()
    conversationTabsJsonArray?.foreach {
      // Each element is re-serialized and mapped to the infrastructure Tab model, not the sdk Tab
      // used by requests.
      tabs.add(JsonUtil.fromJson(it.toString(), com.selnotro.atwork.infrastructure.model.conversationTab.Tab::class.java))
    }

    // With no current tab set, or when it belongs to another session, the parsed tabs are dropped:
    // no count update, no broadcast and no cache entry.
    mConversationTab?.takeIf { conversationTabMapDataCache[identifier] === it }?.let {
      it.tabSettings.tabs = tabs
      // Tabs are stored unfiltered but counted without the message tab: ids message, docs and
      // files store 3 and count 2.
      totalConversationTabCount = tabs.count { tab -> tab.id != "message" }
      // LocalBroadcastManager queues delivery, so receivers run later on the main looper; the
      // following put re-stores the reference already found there.
      LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
      conversationTabMapDataCache.put(identifier, it)
    }
  }

  fun getSessionTypeValue(session: Session): String {
    // Checks run in order and the first match wins; any session that is none of the three maps to
    // the discussion value.
    return when {
      session.isUserType -> ParticipantType.User.stringValue()
      session.isDiscussionType -> ParticipantType.Discussion.stringValue()
      session.isChannelType -> ParticipantType.Channel.stringValue()
      else -> ParticipantType.Discussion.stringValue()
    }
  }
}
