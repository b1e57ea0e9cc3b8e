/*
 * Bot detail screen with no launcher of its own; createFragment builds a new BotDetailFragment on
 * each call.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.bot.ui.fragment.BotDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 机器人/应用号 详情
 * */
class BotDetailActivity: SingleFragmentActivity() {


    companion object {}

    override fun createFragment(): Fragment = BotDetailFragment()


}
