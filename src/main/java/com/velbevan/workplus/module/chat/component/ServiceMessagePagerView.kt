/*
 * Shows a service app's message history as a list, with an optional header of message tags used as
 * a filter. startLoadMessageData creates the list adapter over messageList and asks ServiceMainVM
 * for the tag list and the first history page. observerData turns the view model's LiveData into
 * UI. The tag list adds the filter header once. The message list refills messageList in place and
 * refreshes the adapter. A tag click rebuilds queryRequest, clears the view model's list and
 * reloads, so queryRequest is the state shared by the observers, the tag listener and load-more.
 */
package com.velbevan.workplus.module.chat.component

import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import com.velbevan.workplus.module.chat.vm.ServiceMainVM
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.api.sdk.message.model.QueryMessageHistoryRequest
import com.selnotro.atwork.databinding.ViewServiceMainPagerBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.chat.adapter.MessageHistoryAdapter
import com.w6s.ctxApp
import com.w6s.model.MessageTags

class ServiceMessagePagerView(val fragment: ServiceMainFragment, private val serviceMainVM: ServiceMainVM, private val app: AppBundles?) :
    LinearLayout(fragment.requireContext()), BaseQuickAdapter.RequestLoadMoreListener {

    val binding: ViewServiceMainPagerBinding = inflate(
        ViewServiceMainPagerBinding::inflate
    )

    /**
     * Set by startLoadMessageData; while null, the tag listener falls back to empty ids.
     */
    private var appBundles: AppBundles? = null
    /**
     * Replaced on every tag click; the message observer and load-more read it, so they depend on
     * startLoadMessageData having run.
     */
    private lateinit var queryRequest: QueryMessageHistoryRequest
    private var currentMsgTag: MessageTags? = null
    /**
     * The same list instance is given to the adapter, so the observer clears and refills it rather
     * than replacing it.
     */
    private val messageList = ArrayList<ChatPostMessage>()

    private var messageHistoryAdapter: MessageHistoryAdapter? = null

    fun startLoadMessageData(appBundles: AppBundles) {
        this.appBundles = appBundles
        // The adapter receives the constructor's app, while the requests below use the appBundles
        // passed to this method.
        messageHistoryAdapter = MessageHistoryAdapter(fragment, messageList, app).apply {
            setOnLoadMoreListener(this@ServiceMessagePagerView, binding.rvMessageList)
        }
        binding.rvMessageList.adapter = messageHistoryAdapter
        serviceMainVM.loadMessageTagList(appBundles)
        queryRequest = QueryMessageHistoryRequest(
            orgId = appBundles.mOrgId,
            appId = appBundles.appId
        )
        serviceMainVM.loadHistoryMessage(ctxApp, queryRequest, messageHistoryAdapter)
    }

    fun observerData() {
        serviceMainVM.messageTagList.observe(fragment.viewLifecycleOwner) {
            // The intro text is set on every emission, including an empty tag list.
            fragment.binding.vTopView.tvIntro.text = appBundles?.mIntro
            if (it.isEmpty()) {
                return@observe
            }
            // Any existing header view stops a second tag header from being added on later
            // emissions.
            if (messageHistoryAdapter?.headerLayoutCount!! >= 1) {
                return@observe
            }
            ServiceTagFlowHeader(fragment.requireContext(), object : ServiceTagFlowHeader.OnMessageTagClickListener {
                override fun clickMessageTag(messageTag: MessageTags) {
                    // clicking the selected tag again clears the filter
                    currentMsgTag = if (currentMsgTag?.tagId == messageTag.tagId) {
                        null
                    } else {
                        messageTag
                    }
                    if (fragment != null) {
                        fragment.currentMsgTag = currentMsgTag
                    }
                    // Empty strings are used when appBundles is unset, and an empty tagId when the
                    // selection was just cleared, which gives an unfiltered query.
                    val appId = appBundles?.appId ?: ""
                    val orgId = appBundles?.mOrgId ?: ""
                    val messageTagId = currentMsgTag?.tagId ?: ""
                    queryRequest = QueryMessageHistoryRequest(
                        orgId = orgId,
                        appId = appId,
                        tagId = messageTagId
                    )
                    // Clears the old results first, so results for the new filter do not append to
                    // the previous filter's list.
                    serviceMainVM.resetMsgList()
                    serviceMainVM.loadHistoryMessage(fragment.requireContext(), queryRequest, messageHistoryAdapter)
                }

            }).apply {
                // A shallow copy into the ArrayList type the header expects; the header sets
                // isChecked on these same MessageTags objects.
                val data = java.util.ArrayList<MessageTags>()
                data.addAll(it)
                updateServiceTagList(data)
            }.also {
                messageHistoryAdapter?.addHeaderView(it)
                // Scrolls to the top so the newly added header is visible.
                binding.rvMessageList.scrollToPosition(0)

            }
        }

        serviceMainVM.messageList.observe(fragment.viewLifecycleOwner) {
            messageList.clear()
            messageList.addAll(it)
            // The UnknownChatMessage placeholder is added only when both the local and remote
            // queries have finished with no messages, so no empty state appears while loading.
            if (queryRequest.isQueryLocalFinish && queryRequest.isQueryRemoteFinish &&
                ListUtil.isEmpty(messageList)
            ) messageList.add(UnknownChatMessage())
            messageHistoryAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Requests the next page only when the adapter's shouldLoadMore is set; in every case it then
     * ends the load-more state and turns load-more off.
     */
    override fun onLoadMoreRequested() {
        messageHistoryAdapter?.run {
            if (shouldLoadMore) {
                serviceMainVM.loadHistoryMessage(fragment.requireContext(), queryRequest, messageHistoryAdapter)
            }
            loadMoreEnd(true)
            setEnableLoadMore(false)
        }
    }
}
