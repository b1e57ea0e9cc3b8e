/*
 * Builds and shows a bottom-anchored dialog that lists AI assistants from the domain bot settings,
 * and reports the chosen bot id to a callback. showDialog inflates and shows the dialog, binds a
 * HomeListAiRvAdapter over a list that buildData then fills, and wires up the close button and
 * item clicks. initAiBotAndInitData turns each assistant setting into an AiBean with an empty
 * avatar and a local icon, so HomeAiListItemView draws the resource instead of loading a media id.
 */
package com.selnotro.atwork.modules.bot.ui.component

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.BotAssistants
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.bot.entity.AiBean
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.adpater.HomeListAiRvAdapter
import com.w6s.base.BasicApplication

object SwitchAiBotBottomPopDialog {

    fun showDialog(context: Context, sessionIdentifier: String, block: (botId: String) -> Unit): Dialog {
        val dialog = Dialog(context, com.velbevan.workplus.ui.component.R.style.DialogTheme)
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_switch_ai_bot, null)
        dialog.setContentView(contentView)

        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)

        // The window is full width with height set by its content, so the list sits across the
        // bottom edge of the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
        val mRecyclerView = dialog.findViewById<RecyclerView>(R.id.rv_bots)
        val dataList = ArrayList<AiBean>()
        val homeListAiAdapter = HomeListAiRvAdapter(dataList)
        mRecyclerView.adapter = homeListAiAdapter
        homeListAiAdapter.notifyDataSetChanged()
        buildData(dataList, homeListAiAdapter)

        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener { dialog.dismiss() }

        // Any selection closes the dialog, but block is called only for a different bot. Picking
        // the bot whose id equals sessionIdentifier just dismisses the dialog.
        homeListAiAdapter.setOnItemClickListener { _, _, position ->
            dataList[position].run {
                dialog.dismiss()
                if (this.botId != sessionIdentifier) {
                    block.invoke(this.botId)
                }
            }
        }
        return dialog
    }

    /**
     * A missing domain settings object or a missing assistants list leaves dataList empty.
     * Assistants with a null or empty botId are skipped and never reach initAiBotAndInitData.
     */
    fun buildData(dataList: ArrayList<AiBean>, adapter: HomeListAiRvAdapter) {
        val botSettings = BasicApplication.sDomainSettings?.botSettings
        AppManager.getInstance().appList

        botSettings?.assistants?.forEach {
            if (it.botId.isNotNullAndEmpty()) {
                initAiBotAndInitData(it, dataList)
            }
        }
    }

    private fun initAiBotAndInitData(botSettings: BotAssistants, dataList: ArrayList<AiBean>) {
        // 过滤少文生图
        if (botSettings.assistantId != "text2Image") {
            // Only assistants whose id is not text2Image get here. text2Text gets the text icon
            // and the first fallback intro; every other id gets the document-summary icon and the
            // second fallback intro.
            val bean = AiBean()
            bean.botId = botSettings.botId
            bean.avatar = ""
            // The name comes from BotUI.showBotName, which is given both the assistantId and the
            // configured botName.
            bean.title = BotUI.showBotName(
                botSettings.assistantId,
                botSettings.botName
            )
            bean.desc = BotUI.showBotIntro(
                botSettings.assistantId,
                if (botSettings.assistantId == "text2Text") "文章润色、文本扩写" else "快速总结文档内容"
            )
            bean.icon = if (botSettings.assistantId == "text2Text") R.mipmap.icon_text_text else R.mipmap.icon_document_summarization
            dataList.add(bean)
        }
    }
}
