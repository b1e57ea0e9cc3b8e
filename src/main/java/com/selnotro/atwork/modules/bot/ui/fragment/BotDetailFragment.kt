/*
 * Shows a bot's detail page. The Bot parcelable passed in the arguments under DATA_BOT is drawn by
 * BotUI.displayBotInfo into the title, image and description views, and the title bar's back
 * button finishes the screen.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.os.Bundle
import android.view.View

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentBotDetailBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.support.BackHandledFragment

class BotDetailFragment : BackHandledFragment(R.layout.fragment_bot_detail) {

    private val binding by binding(FragmentBotDetailBinding::bind)

    /**
     * Read lazily on first use in initUI. Because of the !!, the fragment throws if the arguments
     * or the DATA_BOT entry are missing.
     */
    private val bot by lazy { arguments?.getParcelable<Bot>("DATA_BOT")!! }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initUI()
        registerListener()
    }

    private fun initUI() {
        binding.vTitleBarCommon.titleBarCommonTitle.setText(R.string.check_detail)

        BotUI.displayBotInfo(bot, binding.tvTitle, binding.ivBot, binding.tvDesc)
    }

    fun registerListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener {
            finish()
        }
    }

    fun initData() {

    }
}
