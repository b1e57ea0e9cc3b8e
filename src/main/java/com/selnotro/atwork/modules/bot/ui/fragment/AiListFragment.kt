/*
 * Lists the AI assistants a user can open. It first collects the accessible bots from BotManager.
 * It then builds one entry for each assistant in the domain bot settings and adds the other
 * accessible bots that are bound to a model. Tapping an entry opens its chat only when the entry's
 * bot id is among the accessible bots. dataList is shared by reference with the adapter, so every
 * change to it needs notifyDataSetChanged, which runs once the last assistant has been processed.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentAiListBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.BotAssistants
import com.selnotro.atwork.modules.bot.entity.AiBean
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.adpater.HomeListAiRvAdapter
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.base.BasicApplication

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AiListFragment : BackHandledFragment(R.layout.fragment_ai_list) {
    private val binding by binding(FragmentAiListBinding::bind)

    private lateinit var adapter: HomeListAiRvAdapter

    lateinit var progressDialog : ProgressDialogHelper

    /**
     * This is the same list instance the adapter renders, and the position in click callbacks
     * indexes into it.
     */
    private var dataList = arrayListOf<AiBean>()
    /**
     * Filled from the BotManager flow and used in two ways: to decide whether a tap opens a chat,
     * and to supply the extra bots.
     */
    private val accessBots = arrayListOf<App>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         initViews()
         initData()
         registerListener()
    }

    private fun initData() {
        // Each emission appends to accessBots and runs handleSystemData again, which adds entries
        // to dataList again.
        BotManager.queryAllAccessBots().onEach {
            accessBots.addAll(it)
            handleSystemData()
        }.launchIn(lifecycleScope)
    }

    override fun onBackPressed(): Boolean {
         finish()
         return false
    }

    private fun initViews() {
        binding.vTitleBarCommon.titleBarCommonTitle.setText(R.string.ai_kit)
        var mLayoutManager = LinearLayoutManager(context)
        adapter = HomeListAiRvAdapter(dataList)
        binding.rvAis.layoutManager = mLayoutManager
        binding.rvAis.adapter = adapter

        progressDialog = ProgressDialogHelper(context)
    }

    private fun registerListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        // An entry whose botId is not in accessBots only shows a toast, and nothing is opened.
        adapter.setOnItemClickListener { _, _, position ->
                 val data = dataList[position];
                 val app = accessBots.firstOrNull{ it.mAppId == data.botId}
                 if (app ==  null){
                     AtworkToast.showToast(resources.getString(R.string.ai_no_support_tip))
                     return@setOnItemClickListener
                 }

                 doRouteChatDetailView(data)
        }
    }


    private fun doRouteChatDetailView(data: AiBean) {
        // Routing is skipped when the fragment is detached, because context and startActivity need
        // a host.
        if (isAdded) {
            val request = EntrySessionRequest.newChannelChatRequest(SessionType.LightApp, data.botId, data.title)
            // Entering the session registers it first, so its avatar can be set to the entry's
            // avatar before the chat screen opens.
            val session = ChatSessionDataWrap.getInstance().entrySession(request)
            session.avatar = data.avatar;
            var intent = ChatDetailActivity.getIntent(context, data.botId)
            intent.putExtra("return_back", true)
            intent.putExtra("SHOW_SWITCH_AI", true)
            startActivity(intent)
        }
    }


    private fun handleSystemData() {
        val assistants = BasicApplication.sDomainSettings?.botSettings

        // With no bot settings, nothing is added and the adapter is not notified.
        assistants?.let { assistant ->

               assistant.assistants.forEachIndexed{index, item ->
                       initAiBotAndInitData(item)
                      // Other bots are appended only after the last assistant, for example at
                      // index 2 of three. An empty assistants list never reaches this branch, so
                      // no other bots are shown.
                      if (index == assistants.assistants.size - 1){
                               // 其它
                                for (item in accessBots) {
                                    if(item.mBotModelBound){
                                        val data = AiBean()
                                        data.botId = item.mAppId
                                        val icon = item.mainBundle?.mIcon
                                        // Uses the main bundle icon when it is non-empty, and
                                        // otherwise the app avatar.
                                        data.avatar = if(!icon.isNullOrEmpty()) item.mainBundle?.mIcon?: "" else item.mAvatar
                                        data.title = item.title
                                        data.desc = item.mAppIntro

                                        // Skips bots that are already listed as assistants,
                                        // matching them by botId.
                                        if(!dataList.any{it.botId == item.mAppId }){
                                            data.otherBot = true;
                                            dataList.add(data)
                                        }
                                    }
                                }
                          adapter.notifyDataSetChanged()
                      }
               }

        }
    }

    private fun initAiBotAndInitData(it: BotAssistants) {
        // text2Image assistants get no entry.
        if (it.assistantId == "text2Image"){
            return
        }

        val data = AiBean()
        data.botId = it.botId
        data.avatar = ""
        data.title = BotUI.showBotName(it.assistantId, it.botName)

        var intro =  if (it.assistantId == "text2Text" ) "文章润色、文本扩写" else "快速总结文档内容"
        data.desc = BotUI.showBotIntro(it.assistantId, intro)
        // The avatar stays empty, and the entry's local mipmap icon is chosen by assistant type.
        data.icon =  if (it.assistantId == "text2Text" ) R.mipmap.icon_text_text else R.mipmap.icon_document_summarization

        // text2Text is put first. For example, [text2Image, summary, text2Text] yields [text2Text,
        // summary].
        if ( it.assistantId == "text2Text") {
            dataList.add(0, data)
        } else {
            dataList.add(data)
        }
    }
}
